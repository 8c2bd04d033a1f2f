/*
 * Flag values sent under IntentKeys.OP_FLAG; jumpInToWebViewActivity switches on the four FBT_*
 * values to choose a loading URL, and ticketToken sends CTRIP.
 */
package cn.dranevex.android.cloudrefund.common;

/**
 * Intent传递的常量
 */
public class IntentValues {
    public static final String CALENDAR_APPLICATION_FROM = "CALENDAR_APPLICATION_FROM";
    //订酒店
    public static final String CALENDEAR_BOOK_HOTEL = "CALENDEAR_BOOK_HOTEL";
    //携程
    public static final String CTRIP = "ctrip";
    //分贝通
    public static final String FBT_HOME = "FBT_HOME";
    public static final String FBT_ORDER_LIST = "fenbeitong_order_list";
    public static final String FBT_AIR_TICKET_BOOK = "FBT_AIR_TICKET_BOOK";
    public static final String FBT_HOTEL_BOOK = "FBT_HOTEL_BOOK";
    //联系我们
    public static final String CONTACT_US = "CONTACT_US";
    public static final String CONTACT_US_WITHOUT_QRCODE = "CONTACT_US_WITHOUT_QRCODE";
}
