/*
 * Kinds of messages the app handles, with formatType turning an integer code into one of them.
 */
package cn.dranevex.android.cloudrefund.manager;

public enum MessageType {
    /**
     * 财务审批
     */
    FinancialAudit, 
    /**
     * 退单
     */
    RefundBack, 
    /**
     * 审批通过
     */
    AuditPass, 
    /**
     * 到账提醒
     */
    BillArrive, 
    /**
     * 系统通知
     */
    System, 
    /**
     * 单据核查
     */
    Remind, 
    /**
     * 记录报销,付款
     */
    Extend,
    /**
     * 授权
     */
    Authorize,
    /**
     * 支付
     */
    Pay,
    /**
     * 放单核查
     */
    Express_Checked,
    /**
     * 代领
     */
    Substituting,
    /**
     * 申请已批准
     */
    Approved,
    /**
     * 差旅报销:机票退票
     */
    Travelticketrefund,
    /**
     * 差旅报销:审批已通过
     */
    Examinationpassed,
    /**
     * 费用报销:理赔退款申请
     */
    Claimsrefundapplication,
    /**
     * Returned by formatType for code 16.
     */
    MESSAGE_FBT_ORDER;
    
    public static MessageType formatType(Integer type) {
	MessageType messageType;
	// Codes 1 to 16 map one to one, but not in declaration order (5 is Remind, 7 is System). Any
	// other code falls back to System, and a null type throws NullPointerException when it is
	// unboxed for the switch.
	switch (type) {
	case 1:
	    messageType = FinancialAudit;
	    break;
	case 2:
	    messageType = RefundBack;
	    break;
	case 3:
	    messageType = AuditPass;
	    break;
	case 4:
	    messageType = BillArrive;
	    break;
	case 5:
	    messageType = Remind;
	    break;
	case 6:
	    messageType = Extend;
	    break;
	case 7:
	    messageType = System;
	    break;
	case 8:
	    messageType = Authorize;
	    break;
	case 9:
	    messageType = Pay;
	    break;
	case 10:
	    messageType = Express_Checked;
	    break;
	case 11:
	    messageType = Substituting;
	    break;
	case 12:
	    messageType = Approved;
	    break;
	 case 13:
	    messageType = Travelticketrefund;
	    break;
	 case 14:
	    messageType = Examinationpassed;
	    break;
	 case 15:
	    messageType = Claimsrefundapplication;
	    break;
	 case 16:
	    messageType = MESSAGE_FBT_ORDER;
	    break;
	default:
	    messageType = System;
	    break;
	}
	return messageType;
    }
}
