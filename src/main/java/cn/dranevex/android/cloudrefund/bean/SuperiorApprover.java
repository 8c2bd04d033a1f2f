/*
 * Holds the id, name and email of one approver above the user as three separate strings, with no
 * checks. There is no equals override, so two instances are equal only when they are the same
 * object.
 */
package cn.dranevex.android.cloudrefund.bean;

/**
 * 用户的一位上级审批人。
 */
public class SuperiorApprover {

    private String nextApproverId;
    private String nextApproverName;
    private String nextApproverEmail;

    public String getNextApproverId() {
        return nextApproverId;
    }

    public void setNextApproverId(String nextApproverId) {
        this.nextApproverId = nextApproverId;
    }

    public String getNextApproverName() {
        return nextApproverName;
    }

    public void setNextApproverName(String nextApproverName) {
        this.nextApproverName = nextApproverName;
    }

    public String getNextApproverEmail() {
        return nextApproverEmail;
    }

    public void setNextApproverEmail(String nextApproverEmail) {
        this.nextApproverEmail = nextApproverEmail;
    }
}
