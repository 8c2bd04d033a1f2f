/*
 * Claim states, each pairing a string code from "0" to "5" with a Chinese display label; the two
 * getters only read those fixed values.
 */
package cn.dranevex.android.cloudrefund.common;

public enum ClaimStatus {
    DELETE("0", "删除"),
    UN_SUBMIT("1", "未提交"),
    APPROVAL("2", "待审核"),
    APPROVED("3", "通过"),
    RETURNED("4", "退回"),
    APPROVING("5", "审核中");

    private String stateCode;
    private String descDef;

    private ClaimStatus(String state, String descDef) {
        this.stateCode = state;
        this.descDef = descDef;
    }

    public String getStateCode() {
        return stateCode;
    }

    public String getDescDef() {
        return descDef;
    }
}
