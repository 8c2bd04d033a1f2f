/*
 * Holds a user profile carried as a LoginBean body: ids, name, email, a role value, a base
 * currency, company and department data, passport names, two sets of next-approver details and
 * cost centers. All fields but one are package-private, each with a getter and setter;
 * userCostCenters is a public field with no accessors.
 */
package cn.dranevex.android.cloudrefund.bean;

import java.util.List;

public class LoginUser {
    /**
     * These fields have no access modifier, so other classes in this package can read and write
     * them directly, bypassing the accessors.
     */
    String uid;
    String uname;
    String email;
    /**
     * The trip_next_approver_ fields and the next_approver_ fields form two separate approver
     * sets, each with its own id, name and email.
     */
    String trip_next_approver_id;
    /**
     * A primitive int, so it reads 0 when never set; nothing in this class interprets its values.
     */
    int roles;
    String trip_next_approver_name;
    String trip_next_approver_email;
    /**
     * Currency resolves to this package's own type, since java.util.Currency is not imported.
     */
    Currency base_currency;
    String next_approver_id;
    String next_approver_name;
    String next_approver_email;
    String company_id;
    String jsid;

    String employeeId;//工号
    String phoneNum;//电话号码
    String companyBelongName; //公司名称
    String departmentName;//部门名称
    String passportFirstName;
    String passportLastName;

    /**
     * Public and not initialized here, so it is null until assigned.
     */
    public List<CostCenter> userCostCenters;

    /**
     * This accessor pair and those for email, next_approver_id, next_approver_name, company_id and
     * uid are final; the remaining accessors can be overridden in a subclass.
     */
    public final String getJsid() {
        return jsid;
    }

    public final void setJsid(String jsid) {
        this.jsid = jsid;
    }

    public final String getEmail() {
        return email;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final String getNext_approver_id() {
        return next_approver_id;
    }

    public final void setNext_approver_id(String next_approver_id) {
        this.next_approver_id = next_approver_id;
    }

    public final String getNext_approver_name() {
        return next_approver_name;
    }

    public final void setNext_approver_name(String next_approver_name) {
        this.next_approver_name = next_approver_name;
    }

    public final String getCompany_id() {
        return company_id;
    }

    public final void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public final String getUid() {
        return uid;
    }

    public final void setUid(String uid) {
        this.uid = uid;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getCompanyBelongName() {
        return companyBelongName;
    }

    public void setCompanyBelongName(String companyBelongName) {
        this.companyBelongName = companyBelongName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }
    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getNext_approver_email() {
        return next_approver_email;
    }

    public void setNext_approver_email(String next_approver_email) {
        this.next_approver_email = next_approver_email;
    }

    public Currency getBase_currency() {
        return base_currency;
    }

    public void setBase_currency(Currency base_currency) {
        this.base_currency = base_currency;
    }

    public String getPassportFirstName() {
        return passportFirstName;
    }

    public void setPassportFirstName(String passportFirstName) {
        this.passportFirstName = passportFirstName;
    }

    public String getPassportLastName() {
        return passportLastName;
    }

    public void setPassportLastName(String passportLastName) {
        this.passportLastName = passportLastName;
    }

    /**
     * The trip approver accessors are independent of the next_approver_ ones; setting one set
     * leaves the other unchanged.
     */
    public String getTrip_next_approver_id() {
        return trip_next_approver_id;
    }

    public void setTrip_next_approver_id(String trip_next_approver_id) {
        this.trip_next_approver_id = trip_next_approver_id;
    }

    public String getTrip_next_approver_name() {
        return trip_next_approver_name;
    }

    public void setTrip_next_approver_name(String trip_next_approver_name) {
        this.trip_next_approver_name = trip_next_approver_name;
    }

    public String getTrip_next_approver_email() {
        return trip_next_approver_email;
    }

    public void setTrip_next_approver_email(String trip_next_approver_email) {
        this.trip_next_approver_email = trip_next_approver_email;
    }

    public int getRoles() {
        return roles;
    }

    public void setRoles(int roles) {
        this.roles = roles;
    }
}
