/*
 * Lists the two refund operations the app tells apart by value.
 */
package cn.dranevex.android.cloudrefund.enum4finger;

public enum RefundOpEnum {

    SUBMIT_REFUND,//提交退款单
    APPROVER_REFUND;//审批退款单

}
