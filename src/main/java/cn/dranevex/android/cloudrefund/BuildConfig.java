package cn.dranevex.android.cloudrefund;

public final class BuildConfig {
    public static final String APPLICATION_ID = "cn.dranevex.android.cloudrefund";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "baidu";
    public static final int VERSION_CODE = 9026;
    public static final String VERSION_NAME = "3.8.3";
    public static final boolean DEBUG = false;
    public static final String HOST_URL = "https://api.refund.example";
    public static final boolean LOG_DEBUG = false;

}
