/*
 * Names of SharedPreferences files and keys, held as interface fields, which Java makes implicitly
 * public static final. The outer fields hold file names and a few top-level keys. The nested SPKey
 * holds the keys for user, session and approver values. Some names are combined with other values
 * by their callers. NativeCostDBService, for one, appends the uid to NATIVE_COST_SP to get a
 * separate file per user.
 */
package cn.dranevex.android.cloudrefund.cache.sp;

public interface SP {

    String SP_NAME = "cr";
    String MAIN_GRID_MENU_FILE = "main_grid_menu_file";

    /*
     *费用列表查询条件
     */
    String SP_NAME_COST_CURRENCY = "costCurrency";	//币种查询条件
    String SP_NAME_COST_PROJECT = "costProject";	//项目查询条件
    String SP_NAME_COST_CITY_ACTIVE_RECENTLY = "costCityActiveRecently";	//城市查询最近使用活动条件
    String SP_NAME_COST_ICITY_ACTIVE_RECENTLY = "costICityActiveRecently";	//国际城市查询最近使用活动条件
    String SP_NAME_COST_TYPE_ACTIVE_RECENTLY = "costTypeActiveRecently";	//费用类型查询最近使用活动条件
    String SP_NAME_COST_TYPE_ACTIVE = "costTypeActive";						//费用类型当前活动条件
    String SP_NAME_APPROVAL_RECENTLY = "approvalSearchRecently";			//审批查询条件

    /*
     * DAO
     */
    String APP_SP = "app_sp";
    String KEY_CLEAR_IMAGE_CACHE_MILLIS = "clear_image_cache_millis";
    String PROJECT_KEY = "project_key";
    String TYPE_KEY = "type_key";
    /**
     * Prefix of the per-user file. A uid of "42" gives the file nativeCostJson42, in which
     * NativeCostDBService reads and blanks the key Constants.NATIVE_COSTS.
     */
    String NATIVE_COST_SP = "nativeCostJson";
    String NATIVE_PAIZHUAN_SP = "nativePaizhuanStr";
    String SP_LOGIN_ALIAS = "nativeAlias";
    /**
     * Same string as SPKey.UPGRADE; the two only clash if both are used as keys in the same file.
     */
    String SP_UPGRADE = "upgrade";
    String SP_BANNERS = "banners";
    String KEY_BANNERS = "keyBanners";

    /**
     * 携程账单
     */
    String CTRIP_ORDER = "ctrip_order";

    /**
     * Keys read as SP.SPKey.NAME; the public and static modifiers are implicit for a nested
     * interface.
     */
    public static interface SPKey {
        String UID = "uid";
        String JSESSIONID = "JSESSIONID";
        String UNAME = "uname";
        String URI = "request_url";
        String ROLES = "roles";
        /**
         * Equal to the outer SP_UPGRADE value.
         */
        String UPGRADE = "upgrade";
        String UPGRADE_IGNORE = "ignore";
        String EMAIL = "email";
        String PASSPORTFIRSTNAME = "passportfirstname";
        String PASSPORTLASTNAME = "passportlastname";
        String USER_NAME = "username";
        String PHONE_NUM = "phone_num";

        /**
         * 存储密码
         */
        String PASSWORD = "password";

        /**
         * 存储加密后的密码
         */
        String PASSWORD_ENCRYPT = "password_encrypt";

        String LOGON_FIRST = "logon_first";
        //个人信息
        String USERS = "users";
        String COMPANY_ID = "company_id";
        String EMPLOYEE_ID = "employee_id";
        //主页主题菜单
        String MAIN_GRID_MENU = "main_grid_menu";
        //记录签呈的审批人添加
        String NEXT_APPROVER_ID = "next_approver_id";
        /**
         * Name and email keys stored alongside NEXT_APPROVER_ID for the same approver.
         */
        String NEXT_APPROVER_NAME = "next_approver_name";
        String NEXT_APPROVER_EMAIL = "next_approver_email";

        //记录出差申请的审批人添加
        String TRIP_NEXT_APPROVER_ID = "trip_next_approver_id";
        /**
         * Trip counterparts of the NEXT_APPROVER keys, with distinct strings so the two approver
         * sets do not overwrite each other.
         */
        String TRIP_NEXT_APPROVER_NAME = "trip_next_approver_name";
        String TRIP_NEXT_APPROVER_EMAIL = "trip_next_approver_email";

        //用来缓存ctrip订单
        String KEY_CTRIP_ORDER = "key_ctrip_order";

        //费用中心
        String  KEY_COST_CENTER = "KEY_COST_CENTER";

        String BASE_CURRENCY = "base_currency";

        //用户隶属部门
        String DEPARTMENT_NAME = "department_name";

        //用户隶属公司
        String COMPANY_BELONG_NAME = "company_belong_name";
    }

}
