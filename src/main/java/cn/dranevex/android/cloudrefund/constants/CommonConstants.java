/*
 * Holds one shared URL string constant, referenced by name elsewhere.
 */
package cn.dranevex.android.cloudrefund.constants;

public class CommonConstants {

    //携程回调完成后返回的地址
    public static final String CTRIP_CALL_BACK_FINISHED_URL = "https://ct.ctrip.com/m/";
}
