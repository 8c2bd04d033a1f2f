/*
 * Header record of one trip application: cause, time range, status, approver details, cost project
 * and several flags. Fields marked serialize = false are still filled when JSON is parsed, because
 * fastjson's deserialize flag keeps its default, but they are left out when this object is
 * written. isSigning reads the current uid through UserInfo, so its answer depends on the login
 * values that UserInfo.init stored.
 */
package cn.dranevex.android.cloudrefund.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class TripApplyDetail implements Serializable {
    private String id;

    private String trip_cause;

    private String trip_time_begin;

    private String trip_time_end;

    /**
     * This and the later fields annotated serialize = false are one-way: they are read from
     * incoming JSON and omitted from outgoing JSON.
     */
    @JSONField(serialize = false)
    private int type;

    @JSONField(serialize = false)
    private String addr_leave;

    @JSONField(serialize = false)
    private String addr_dest;

    //外出申请状态
    private int status;

    @JSONField(serialize = false)
    private String apply_name;

    private boolean updateFlag;

    @JSONField(serialize = false)
    private String last_operator;

    private String nextApproverId;

    private boolean signed = false;

    /**
     * isLastApprover treats 0 as the final approver, and 0 is also what this field holds when the
     * JSON lacks it.
     */
    private int approver_role;

    private String approver_email;

    private String approver_uname;

    //是否关联报销单
    private boolean refund_related;
    //是否生成票单
    private boolean ticket_booked;

    //是否展示审批流程卡片
    @JSONField(serialize = false)
    private boolean show_flow;

    /**
     * May be null; getProjectName guards this case.
     */
    private CostProject project;

    @JSONField(serialize = false)
    private boolean canceled;

    private int opstatus;

    private String travelCode;

    /**
     * Public field with no getter or setter, so it is accessed directly.
     */
    public String costcenter;

    public String costorgnum;     //成本中心代码-------出差所对应成本中心的费用代码

    @JSONField(serialize = false)
    private String version;

    public TripApplyDetail() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * A null cause reads as "", so display code needs no null check; the other string getters
     * return null as stored.
     */
    public String getTrip_cause() {
        return null == trip_cause ? "" : trip_cause;
    }

    public void setTrip_cause(String trip_cause) {
        this.trip_cause = trip_cause;
    }

    public String getTrip_time_begin() {
        return trip_time_begin;
    }

    public void setTrip_time_begin(String trip_time_begin) {
        this.trip_time_begin = trip_time_begin;
    }

    public String getTrip_time_end() {
        return trip_time_end;
    }

    public String getTravelCode() {
        return travelCode;
    }

    public void setTravelCode(String travelCode) {
        this.travelCode = travelCode;
    }

    public void setTrip_time_end(String trip_time_end) {
        this.trip_time_end = trip_time_end;
    }

    public int getOpstatus() {
        return opstatus;
    }

    public void setOpstatus(int opstatus) {
        this.opstatus = opstatus;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAddr_leave() {
        return addr_leave;
    }

    public void setAddr_leave(String addr_leave) {
        this.addr_leave = addr_leave;
    }

    public String getAddr_dest() {
        return addr_dest;
    }

    public void setAddr_dest(String addr_dest) {
        this.addr_dest = addr_dest;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getApply_name() {
        return apply_name;
    }

    public void setApply_name(String apply_name) {
        this.apply_name = apply_name;
    }

    public boolean isUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(boolean updateFlag) {
        this.updateFlag = updateFlag;
    }

    public String getLast_operator() {
        return last_operator;
    }

    public void setLast_operator(String last_operator) {
        this.last_operator = last_operator;
    }

    public String getNextApproverId() {
        return nextApproverId;
    }

    public void setNextApproverId(String nextApproverId) {
        this.nextApproverId = nextApproverId;
    }

    public boolean isSigned() {
        return signed;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    public int getApprover_role() {
        return approver_role;
    }

    public void setApprover_role(int approver_role) {
        this.approver_role = approver_role;
    }

    public String getApprover_email() {
        return approver_email;
    }

    public void setApprover_email(String approver_email) {
        this.approver_email = approver_email;
    }

    public String getApprover_uname() {
        return approver_uname;
    }

    public void setApprover_uname(String approver_uname) {
        this.approver_uname = approver_uname;
    }

    public boolean isRefund_related() {
        return refund_related;
    }

    public void setRefund_related(boolean refund_related) {
        this.refund_related = refund_related;
    }

    public boolean isTicket_booked() {
        return ticket_booked;
    }

    public void setTicket_booked(boolean ticket_booked) {
        this.ticket_booked = ticket_booked;
    }

    public boolean isShow_flow() {
        return show_flow;
    }

    public void setShow_flow(boolean show_flow) {
        this.show_flow = show_flow;
    }

    public CostProject getProject() {
        return project;
    }

    public void setProject(CostProject project) {
        this.project = project;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * True only for approver_role 0. Because an int defaults to 0, a detail parsed without
     * approver_role also counts as the last approver.
     */
    @JSONField(serialize = false)
    public boolean isLastApprover() {
        return approver_role == 0;
    }

    /**
     * Needs a non-empty stored uid that differs from nextApproverId: uid "u1" with nextApproverId
     * "u2" or null gives true, nextApproverId "u1" gives false, and no stored uid always gives
     * false. Each call reads the preference store twice through UserInfo.getUid().
     */
    @JSONField(serialize = false)
    public boolean isSigning() {
        return !TextUtils.isEmpty(UserInfo.getUid()) && !UserInfo.getUid().equals(nextApproverId);
    }

    /**
     * Returns "" rather than null when no project is set.
     */
    @JSONField(serialize = false)
    public String getProjectName() {
        return getProject() != null ? getProject().getName() : "";
    }

}
