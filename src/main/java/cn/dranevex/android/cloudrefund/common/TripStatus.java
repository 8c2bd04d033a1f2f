/*
 * Turns trip status codes into localized strings read through the application context.
 */
package cn.dranevex.android.cloudrefund.common;

import cn.dranevex.android.cloudrefund.BaseApp;
import cn.dranevex.android.cloudrefund.R;

public class TripStatus {

    public static final int APPROVE_REJECT = -2; //审批被拒绝
    /**
     * UNLOOK and UNSUBMIT share 0, so a case written with either label matches the same code.
     */
    public static final int UNLOOK = 0;
    public static final int UNSUBMIT = 0;
    public static final int WAIT_APPROVE = 10;//待审批
    public static final int APPROVE_THROUGH = 20;//审批通过

    /**
     * 0 gives not submitted, 10 gives waiting approval, 20 gives approved, and -2 gives returned
     * to staff. Any other code, such as -1, gives an empty string.
     */
    public static String getTripStatus(int tripStatus) {
        String status = "";
        switch (tripStatus) {
            case UNSUBMIT:
                status = BaseApp.getAppContext().getString(R.string.trip_state_not_submit);
                break;
            case WAIT_APPROVE:
                status = BaseApp.getAppContext().getString(R.string.trip_state_wait_approval);
                break;
            case APPROVE_THROUGH:
                status = BaseApp.getAppContext().getString(R.string.trip_state_approval_pass);
                break;
            case APPROVE_REJECT:
                status = BaseApp.getAppContext().getString(R.string.trip_state_return_staff);
                break;
            default:
                status = "";
                break;
        }
        return status;
    }


    /**
     * Only -2 shows the returned text. 10, 20 and every other code, including 0, fall to approval
     * passed, so unlike getTripStatus there is no empty-string case.
     */
    public static String getApprovalStatus(int approvalStatus) {
        String status = "";
        switch (approvalStatus) {
            case WAIT_APPROVE:
            case APPROVE_THROUGH:
                status = BaseApp.getAppContext().getString(R.string.trip_state_approval_pass);
                break;
            case APPROVE_REJECT:
                status = BaseApp.getAppContext().getString(R.string.trip_state_approval_return);
                break;
            default:
                status =  BaseApp.getAppContext().getString(R.string.trip_state_approval_pass);
                break;
        }
        return status;
    }

}
