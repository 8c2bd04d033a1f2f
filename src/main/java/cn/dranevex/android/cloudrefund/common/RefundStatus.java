/*
 * Maps server status codes for refund forms and their approvals to localized strings, read through
 * the application context.
 */
package cn.dranevex.android.cloudrefund.common;

import cn.dranevex.android.cloudrefund.BaseApp;
import cn.dranevex.android.cloudrefund.R;

public class RefundStatus {


    /**
     * 报销单状态  0：未提交 11:待审批 12:审批通过
     * -2:撤回给员工修改（审批拒绝）-1:报销单修改中 10:待审批（报销待审批） 20:待财务审核 30:待票据核对（待复核） 40:已复核
     * 41:财务审核退回单据 70:已报销(已付款)
     */
    public static String getRefundStatus(String refundStatus) {
        // Null or empty input counts as code 0, not submitted. Other input goes through
        // Integer.valueOf, which throws NumberFormatException for text such as "abc" or " 10".
        // Codes 10 and 11 share the waiting-approval text, -2 and -1 share returned-to-staff, and
        // 40 and 70 both show reviewed. An unlisted code such as "99" gives an empty string.
        String status = "";
        int refundSta = 0;
        if (refundStatus==null || "".equals(refundStatus)) {
            refundSta = 0;
        }else {
            refundSta = Integer.valueOf(refundStatus);
        }

        switch (refundSta) {
            case 0:
                status = BaseApp.getAppContext().getString(R.string.refund_state_not_submit);
                break;
            case 10:
            case 11:
                status = BaseApp.getAppContext().getString(R.string.refund_state_wait_approval);
                break;
            case 20:
                status = BaseApp.getAppContext().getString(R.string.refund_state_wait_finance_audit);
                break;
            case 30:
                status = BaseApp.getAppContext().getString(R.string.refund_state_wait_finance_review);
                break;
            case 40:
                status = BaseApp.getAppContext().getString(R.string.refund_state_reviewed);
                break;
            case 41:
                status = BaseApp.getAppContext().getString(R.string.refund_state_return_auditor);
                break;
            case -2:
            case -1:
                status = BaseApp.getAppContext().getString(R.string.refund_state_return_staff);
                break;
            case 12:
                status = BaseApp.getAppContext().getString(R.string.refund_state_approval_pass);
                break;
            case 70:
                status = BaseApp.getAppContext().getString(R.string.refund_state_reviewed);
                break;
            default:
                status = "";
                break;
        }
        return status;
    }


     /**
      * Unlike getRefundStatus, null or empty input returns an empty string directly. Codes 10, 11,
      * 12 and 20 all show approval passed, and -2 and -1 show returned. Any other code, including
      * 0, gives an empty string. Non-numeric input throws NumberFormatException.
      */
     public static String getApprovalStatus(String  approvalStatus) {
        String status = "";
        if (approvalStatus==null || "".equals(approvalStatus)) {
            return status;
        }

        int approvalSta = Integer.valueOf(approvalStatus);
        switch (approvalSta) {
            case 10:
            case 11:
            case 12:
            case 20:
                status = BaseApp.getAppContext().getString(R.string.refund_state_approval_pass);
                break;
            case -2:
            case -1:
                status = BaseApp.getAppContext().getString(R.string.refund_state_approval_return);
                break;
            default:
                status = "";
                break;
        }
        return status;
    }

}
