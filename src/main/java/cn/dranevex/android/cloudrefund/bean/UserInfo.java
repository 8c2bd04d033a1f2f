/*
 * Static facade over SPDao preference storage for the logged-in user. init copies the login
 * response's fields into the "cr" store, and the getters read them back, giving null or 0 when a
 * key is absent. clear empties "cr" and resets menu and currency state. The former uid
 * ("smart_user_sp") and the company id ("company_sp") also live outside "cr", so they survive
 * clear. The password is kept only as Des3Util.encode output, and restoreUserInfo records the user
 * name, the password and a comma-joined list of names that have logged in.
 */
package cn.dranevex.android.cloudrefund.bean;

import android.text.TextUtils;

import cn.dranevex.android.cloudrefund.BaseApp;
import cn.dranevex.android.cloudrefund.cache.sp.SPDao;
import cn.dranevex.android.cloudrefund.utils.encrypt.Des3Util;

import com.alibaba.fastjson.JSON;

import org.apache.http.client.CookieStore;

public class UserInfo {

    /**
     * A store separate from "cr", so clear() leaves its values in place.
     */
    private static final String USER_SP = "smart_user_sp";

    /**
     * getFormerUid reads this copy back; it is kept under smart_user_sp, so it outlives clear(),
     * unlike the uid in "cr".
     */
    public static final void saveUidAsFormerUid(String uid) {
        SPDao.saveSharedPreferences(USER_SP, "uid", uid);
    }

    public static String getFormerUid() {
        return SPDao.getSharedPreferences(USER_SP, "uid", null);
    }
    /**
     * init writes the company id both here and under "cr", and only this copy survives clear().
     */
    public static final void saveMyCompanyId(String companyId){
        SPDao.saveSharedPreferences("company_sp", "company_id", companyId);
    }
    public static final String getMyCompanyId(){
        return SPDao.getSharedPreferences("company_sp","company_id",null);
    }
    /**
     * Reads the uid that init saved in "cr", not the former uid; returns null before init or after
     * clear().
     */
    public static final String getUid() {
        return SPDao.getSharedPreferences("cr", "uid", null);
    }

    public static final String getEmail() {
        return SPDao.getSharedPreferences("cr", "email", null);
    }

    /**
     * Returns 0 when no roles value is stored.
     */
    public static final int getRoles() {
        return SPDao.getSharedPreferences("cr", "roles", 0);
    }

    public static final String getNext_approver_name() {
        return SPDao.getSharedPreferences("cr", "next_approver_name", null);
    }

    public static final String getNext_approver_id() {
        return SPDao.getSharedPreferences("cr", "next_approver_id", null);
    }

    public static final String getNext_approval_email() {
        return SPDao.getSharedPreferences("cr", "next_approver_email", null);
    }

    public static final String getJSessionId() {
        return SPDao.getSharedPreferences("cr", "JSESSIONID", null);
    }
    public static final String getPhoneNum(){
        return SPDao.getSharedPreferences("cr", "phone_num", null);
    }
    public static final String getCompanyBelongName(){
        return SPDao.getSharedPreferences("cr", "company_belong_name", null);
    }
    public static final String getDepartmentName(){
        return SPDao.getSharedPreferences("cr", "department_name", null);
    }
    public static final String getEmployeeId(){
        return SPDao.getSharedPreferences("cr", "employee_id", null);
    }
    public static final String getUname(){
        return SPDao.getSharedPreferences("cr", "uname", null);
    }
    public static final String getTrip_next_approver_name() {
        return SPDao.getSharedPreferences("cr", "trip_next_approver_name", null);
    }

    public static final String getTrip_next_approver_id() {
        return SPDao.getSharedPreferences("cr", "trip_next_approver_id", null);
    }

    public static final String getTrip_next_approval_email() {
        return SPDao.getSharedPreferences("cr", "trip_next_approver_email", null);
    }

    public static final String getPassportFirstName() {
        return SPDao.getSharedPreferences("cr", "passportfirstname", null);
    }

    public static final String getPassportLastName() {
        return SPDao.getSharedPreferences("cr", "passportlastname", null);
    }

    public static final void savePassportFirstName(String firstname) {
        SPDao.saveSharedPreferences("cr", "passportfirstname", firstname);
    }
    public static final void savePassportLastName(String lastName) {
        SPDao.saveSharedPreferences("cr", "passportlastname", lastName);
    }

    /**
     * init saves the currency as a JSON string; a missing or empty string gives null instead of
     * being handed to the parser.
     */
    public static final Currency getBaseCurrency() {
        String currencyStr = SPDao.getSharedPreferences("cr", "base_currency", null);

        return !TextUtils.isEmpty(currencyStr) ? JSON.parseObject(currencyStr, Currency.class) : null;
    }

    /**
     * bean and bean.getBody() must be non-null, since every field is read through them. Each value
     * is written under its own "cr" key, and the getters below read those keys back.
     */
    public static void init(LoginBean bean) {
        String uid = bean.getBody().getUid();
        SPDao.saveSharedPreferences("cr", "uid", uid);

        String email = bean.getBody().getEmail();
        SPDao.saveSharedPreferences("cr", "email", email);

        int roles = bean.getBody().getRoles();
        SPDao.saveSharedPreferences("cr", "roles", roles);

        String next_approver_name = bean.getBody().getNext_approver_name();
        SPDao.saveSharedPreferences("cr", "next_approver_name", next_approver_name);

        String next_approver_id = bean.getBody().getNext_approver_id();
        SPDao.saveSharedPreferences("cr", "next_approver_id", next_approver_id);

        String next_approver_email = bean.getBody().getNext_approver_email();
        SPDao.saveSharedPreferences("cr", "next_approver_email", next_approver_email);

        // Saved twice: under "cr", which clear() empties, and through saveMyCompanyId under
        // "company_sp", which it does not.
        String company_id = bean.getBody().getCompany_id();
        SPDao.saveSharedPreferences("cr", "company_id", company_id);
        saveMyCompanyId(company_id);

        // Stored under the key JSESSIONID, which getJSessionId reads.
        String jsid = bean.getBody().getJsid();
        SPDao.saveSharedPreferences("cr", "JSESSIONID", jsid);

        String phoneNum = bean.getBody().getPhoneNum();
        SPDao.saveSharedPreferences("cr","phone_num",phoneNum);

        String companyBelongName = bean.getBody().getCompanyBelongName();
        SPDao.saveSharedPreferences("cr","company_belong_name",companyBelongName);

        String departmentName = bean.getBody().getDepartmentName();
        SPDao.saveSharedPreferences("cr","department_name",departmentName);

        String employeeId = bean.getBody().getEmployeeId();
        SPDao.saveSharedPreferences("cr","employee_id",employeeId);

        String uname = bean.getBody().getUname();
        SPDao.saveSharedPreferences("cr","uname",uname);

        // Serialized to JSON here, so that getBaseCurrency can parse it back into a Currency.
        SPDao.saveSharedPreferences("cr", "base_currency", JSON.toJSONString(bean.getBody().getBase_currency()));

        String trip_next_approver_id = bean.getBody().getTrip_next_approver_id();
        SPDao.saveSharedPreferences("cr", "trip_next_approver_id", trip_next_approver_id);

        String trip_next_approver_name = bean.getBody().getTrip_next_approver_name();
        SPDao.saveSharedPreferences("cr", "trip_next_approver_name", trip_next_approver_name);

        String trip_next_approver_email = bean.getBody().getTrip_next_approver_email();
        SPDao.saveSharedPreferences("cr", "trip_next_approver_email", trip_next_approver_email);

        String passportFirstName = bean.getBody().getPassportFirstName();
        SPDao.saveSharedPreferences("cr", "passportfirstname", passportFirstName);

        String passportLastName = bean.getBody().getPassportLastName();
        SPDao.saveSharedPreferences("cr", "passportlastname", passportLastName);
    }

    /**
     * Only the "cr" store is emptied, and that also removes the saved username, password and
     * "users" list written by restoreUserInfo; smart_user_sp and company_sp keep their values.
     * SPDao.clearMainGridMenu and BaseApp's cleanBase_currency are then called as well.
     */
    public static void clear() {
        SPDao.clearSp("cr");
        SPDao.clearMainGridMenu();
        BaseApp.getInstance().cleanBase_currency();
    }

    public static final CookieStore getCookieStore() {
        return null;
    }

    /**
     * Returns null when nothing is stored, the decoded text on success, and "" when decoding
     * throws.
     */
    public static String getPassword() {
        String password = null;
        try {
            String pwd = SPDao.getSharedPreferences("cr", "password", null);
            if (!TextUtils.isEmpty(pwd)) {
                password = Des3Util.decode(pwd);
            }
        } catch (Exception e) {
            e.printStackTrace();
            password = "";
        }
        return password;
    }

    /**
     * If encoding throws, the exception is printed and any previously stored password stays
     * unchanged.
     */
    public static void savePassword(String password) {

        try {
            SPDao.saveSharedPreferences("cr", "password", Des3Util.encode(password));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes null to both "password" and "password_encrypt"; this class reads only "password".
     */
    public static void clearPassword() {
    	 SPDao.saveSharedPreferences("cr", "password", null);
         SPDao.saveSharedPreferences("cr", "password_encrypt", null);
    }
    
    /**
     * Returns defaultName when no username has been saved.
     */
    public static String getUserName(String defaultName) {
        return SPDao.getSharedPreferences("cr", "username", defaultName);
    }

    public static void saveUserName(String userName) {
        SPDao.saveSharedPreferences("cr", "username", userName);
    }

    /**
     * Saves the name and password, then appends the name to the comma-separated "users" list
     * unless it is already there.
     */
    public static void restoreUserInfo(final String userName, String password) {
        saveUserName(userName);
        savePassword(password);

        String users = SPDao.getSharedPreferences("cr", "users", "");
        // A comma is added to both ends so that only whole entries match: with users ",alice,bob",
        // the check looks for ",bob," in ",alice,bob," and finds it, while ",bo," is not found.
        boolean hasLogined = (users + ",").contains("," + userName + ",");
        if (!hasLogined) {
            // Starting from "", the first login stores ",alice" and the next stores ",alice,bob",
            // so the list always begins with a comma.
            StringBuilder sb = new StringBuilder(users);
            sb.append(",").append(userName);
            SPDao.saveSharedPreferences("cr", "users", sb.toString());
        }
    }
}
