/*
 * Holds one share line of a cost: company, department, cost center, share percent and amount, and
 * the name of the user it is shared to. It also has an audit amount and a flag for showing it in
 * the audit view.
 */
package cn.dranevex.android.cloudrefund.bean;

import java.io.Serializable;

public class CostShareDetail extends BaseBean implements Serializable {

    private String company_name;
    private String depart_name;
    private String cost_center;
    /**
     * Percent and money are kept as text; nothing here parses or checks that they add up.
     */
    private String share_percent;
    private String share_money;
    private String share_uname;

    /**
     * Primitive double, so an unset audit amount reads as 0.0 and cannot be told apart from a real
     * zero.
     */
    private double audit_money;
    /**
     * 此条分摊的审批显示标记，默认 false
     */
    private boolean show_audit = false;

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getDepart_name() {
        return depart_name;
    }

    public void setDepart_name(String depart_name) {
        this.depart_name = depart_name;
    }

    public String getCost_center() {
        return cost_center;
    }

    public void setCost_center(String cost_center) {
        this.cost_center = cost_center;
    }

    public String getShare_percent() {
        return share_percent;
    }

    public void setShare_percent(String share_percent) {
        this.share_percent = share_percent;
    }

    public String getShare_money() {
        return share_money;
    }

    public void setShare_money(String share_money) {
        this.share_money = share_money;
    }

    public String getShare_uname() {
        return share_uname;
    }

    public void setShare_uname(String share_uname) {
        this.share_uname = share_uname;
    }

    public double getAudit_money() {
        return audit_money;
    }

    public void setAudit_money(double audit_money) {
        this.audit_money = audit_money;
    }

    public boolean isShow_audit() {
        return show_audit;
    }

    public void setShow_audit(boolean show_audit) {
        this.show_audit = show_audit;
    }
}
