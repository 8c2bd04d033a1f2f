/*
 * Operation codes for trip applications, mapped to request endpoints and to a show flag.
 */
package cn.dranevex.android.cloudrefund.common;

public class TravelOperation {

    public static final String OPERATE_KEY = "operate_key";
    public static final String KEY_FROM_REFUND_SHOW = "key_from_refund_show";
    public static final int CREATE = 0;
    public static final int UN_SUBMIT = 1;
    public static final int HAS_SUBMIT = 2;
    public static final int WAIT_APPROVAL = 3;
    public static final int APPROVALED = 4;

    //是否关联报销单
    public static final int RELATE_REFUND = 0;
    public static final int CANCEL_RELATE_REFUND = 1;

    /**
     * CREATE (0) and any unknown code fall to the default and use the same request as UN_SUBMIT.
     * For example, 3 gives TRIP_APPLY_GOT_WAIT_APPROVAL.
     */
    public static HttpConstants.RequestInterface getHttpUrl(int operation) {
        HttpConstants.RequestInterface requestInterface;
        switch (operation) {
            case UN_SUBMIT:
                requestInterface = HttpConstants.RequestInterface.TRIP_APPLY_GOT_UN_SUBMIT;
                break;
            case HAS_SUBMIT:
                requestInterface = HttpConstants.RequestInterface.TRIP_APPLY_GOT_SUBMIT;
                break;
            case WAIT_APPROVAL:
                requestInterface = HttpConstants.RequestInterface.TRIP_APPLY_GOT_WAIT_APPROVAL;
                break;
            case APPROVALED:
                requestInterface = HttpConstants.RequestInterface.TRIP_APPLY_GOT_APPROVAL;
                break;
            default:
                requestInterface = HttpConstants.RequestInterface.TRIP_APPLY_GOT_UN_SUBMIT;
                break;
        }
        return requestInterface;
    }
    /**
     * True for HAS_SUBMIT, WAIT_APPROVAL, APPROVALED and any larger code; false for CREATE,
     * UN_SUBMIT and negatives.
     */
    public static boolean isShow(int operation) {

        return operation > UN_SUBMIT;
    }
}
