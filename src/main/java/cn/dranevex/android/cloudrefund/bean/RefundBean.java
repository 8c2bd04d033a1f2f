/*
 * Models one refund form: identifiers, dates, remarks, amounts held as strings, approval and
 * payment fields, and a list of CostExpandList lines. Besides the accessors it offers three
 * derived checks. isLastApprover reads approver_role, isSigning compares the current user id from
 * UserInfo with nextApproverId, and isUnApproved parses the status code. The class is
 * Serializable, so when a bean is serialized, the cost list and every object it holds must also be
 * serializable.
 */
package cn.dranevex.android.cloudrefund.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class RefundBean extends BaseBean implements Serializable {

    /**
     * These three fields are public and have no accessors, so callers read and write them
     * directly.
     */
    public String costcenter;
    public String costorgnum;
    /**
     * Integer rather than int, so refundType and imageBack below start as null, and unboxing
     * either one while it is unset throws NullPointerException.
     */
    private Integer refundType;
    private String tripapply_id;
    public Integer imageBack;
    private String rid;
    private String name;
    private String date;
    private String remark;
    /**
     * Amounts are held as strings, so any arithmetic on them needs parsing first.
     */
    private String total_money;
    private String audit_money;
    private String type;
    private boolean remedy;
    private String father_rid;
    private boolean show_audit;
    private String version;
    private String reason;
    private String last_operate_date;
    private String uname;
    private String tripapply_ids;
    /**
     * 最后一个审批角色名称
     */
    private String last_operate_name;
    /**
     * 状态码
     */
    private String status;
    /**
     * isSigning compares this value against the current uid.
     */
    private String nextApproverId;
    /**
     * 开票时间
     */
    private String billReceiveTime;
    private String opstatus;
    private String flowStatus;

    /**
     * 是否完美签署
     */
    private boolean signed;
    /**
     * 当前状态流转的onwer,与status结合使用
     */
    private String showType;

    private String approver_uname;
    private String approver_email;
    private int approver_role;
    private boolean money_changed;
    private boolean pay_show;
    private String pay_money;
    /**
     * 付款状态
     */
    private int pay_status = 0;

    //constructor
    public RefundBean() {
        super();
    }

    /**
     * Construct from params
     *
     * @param rid
     * @param name
     * @param date
     * @param remark
     * @param cost_list
     */
    public RefundBean(String rid, String name, String date, String remark, List<CostExpandList> cost_list) {
        // total_money starts as the string "0". The given list is stored as the same reference, so
        // later changes to the caller's list show through getList, and every other field keeps its
        // default.
        super();
        this.rid = rid;
        this.name = name;
        this.date = date;
        this.remark = remark;
        this.total_money = "0";
        this.setList(cost_list);
    }

    public String getTripapply_ids() {
        return tripapply_ids;
    }

    public void setTripapply_ids(String tripapply_ids) {
        this.tripapply_ids = tripapply_ids;
    }

    public boolean isMoney_changed() {
        return money_changed;
    }

    public void setMoney_changed(boolean money_changed) {
        this.money_changed = money_changed;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getLast_operate_name() {
        return last_operate_name;
    }

    public void setLast_operate_name(String last_operate_name) {
        this.last_operate_name = last_operate_name;
    }

    /**
     * Several accessors are final, so subclasses cannot override the handling of rid, name, date,
     * remark, reason, last_operate_date or status.
     */
    public final String getRid() {
        return rid;
    }

    public final void setRid(String rid) {
        this.rid = rid;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getDate() {
        return date;
    }

    public final void setDate(String date) {
        this.date = date;
    }

    public final String getRemark() {
        return remark;
    }

    public final void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTotal_money() {
        return total_money;
    }

    public void setTotal_money(String total_money) {
        this.total_money = total_money;
    }

    public String getAudit_money() {
        return audit_money;
    }

    public void setAudit_money(String audit_money) {
        this.audit_money = audit_money;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isRemedy() {
        return remedy;
    }

    public void setRemedy(boolean remedy) {
        this.remedy = remedy;
    }

    public String getFather_rid() {
        return father_rid;
    }

    public void setFather_rid(String father_rid) {
        this.father_rid = father_rid;
    }

    public boolean isShow_audit() {
        return show_audit;
    }

    public void setShow_audit(boolean show_audit) {
        this.show_audit = show_audit;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public final String getReason() {
        return reason;
    }

    public final void setReason(String reason) {
        this.reason = reason;
    }

    public final String getLast_operate_date() {
        return last_operate_date;
    }

    public final void setLast_operate_date(String last_operate_date) {
        this.last_operate_date = last_operate_date;
    }

    public final String getStatus() {
        return status;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getFlowStatus() {
        return flowStatus;
    }

    public void setFlowStatus(String flowStatus) {
        this.flowStatus = flowStatus;
    }

    public String getOpstatus() {
        return opstatus;
    }

    public void setOpstatus(String opstatus) {
        this.opstatus = opstatus;
    }

    public String getNextApproverId() {
        return nextApproverId;
    }

    public void setNextApproverId(String nextApproverId) {
        this.nextApproverId = nextApproverId;
    }

    /**
     * Declared among the accessors but it is an ordinary instance field. It stays null unless set
     * by the constructor or by setList.
     */
    private List<CostExpandList> list;
    public List<CostExpandList> getList() {
        return list;
    }

    public void setList(List<CostExpandList> list) {
        this.list = list;
    }

    public boolean isSigned() {
        return signed;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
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

    public int getApprover_role() {
        return approver_role;
    }

    public void setApprover_role(int approver_role) {
        this.approver_role = approver_role;
    }

    public int getPay_status() {
        return pay_status;
    }

    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }

    public boolean isPay_show() {
        return pay_show;
    }

    public void setPay_show(boolean pay_show) {
        this.pay_show = pay_show;
    }

    public String getPay_money() {
        return pay_money;
    }

    public void setPay_money(String pay_money) {
        this.pay_money = pay_money;
    }

    public String getTripapply_id() {
        return tripapply_id;
    }

    public void setTripapply_id(String tripapply_id) {
        this.tripapply_id = tripapply_id;
    }

    public String getBillReceiveTime() {
        return billReceiveTime;
    }

    public void setBillReceiveTime(String billReceiveTime) {
        this.billReceiveTime = billReceiveTime;
    }

    /**
     * True only when approver_role is 0. Because the field defaults to 0, a bean whose role was
     * never set also counts as the last approver.
     */
    public boolean isLastApprover() {
        return approver_role == 0;
    }

    /**
     * True when UserInfo has a non-empty uid that differs from nextApproverId. Example: uid "7"
     * with nextApproverId "9" or null gives true, uid "7" with nextApproverId "7" gives false, and
     * an empty or null uid always gives false.
     */
    public boolean isSigning() {
        return (!TextUtils.isEmpty(UserInfo.getUid()))
                && (!UserInfo.getUid().equals(nextApproverId));
    }

    public boolean isUnApproved()
    {
        // Returns true only for status codes 10 and 11, so "10" gives true and "12" gives false.
        // The status is parsed up to twice, and short-circuiting skips the second parse when the
        // first matches. A null, empty or non-numeric status throws NumberFormatException.
        return 10 == Integer.parseInt(getStatus()) || 11 == Integer.parseInt(getStatus());
    }
}
