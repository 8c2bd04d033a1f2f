/*
 * String constants named as Intent keys. Interface fields are implicitly public static final, so
 * callers read them as IntentKey.KEY_CLAIM_ID.
 */
package cn.dranevex.android.cloudrefund.common;

public interface IntentKey {
    String KEY_ACTION_TYPE = "action_type";
    String KEY_ACTION_INVOICE_SCAN = "action_bill_scan";
    String KEY_ACTION_INVOICE_BEAN = "action_invoice_bean";
    String KEY_CLAIM_EDIT_FLAG = "from_claim_edit"; //理赔状态修改标志
    String KEY_CLAIM_ID = "claim_id"; // 理赔号
    String KEY_APPLICATION_NO = "application_no";
    String KEY_INSURED_PERSON_RESULT = "insured_person";
}
