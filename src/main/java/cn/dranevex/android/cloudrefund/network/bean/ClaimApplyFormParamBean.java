/*
 * Holds a claim application's values as strings and lists, naming the insured person and product
 * only by id, and defines equality over that content. equals() compares the fields one by one,
 * null-safely, so two instances holding the same values count as equal. The getters and setters do
 * no checking.
 */
package cn.dranevex.android.cloudrefund.network.bean;

import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.ClaimApplyFormServerUrl;
import cn.dranevex.android.cloudrefund.bean.InsuranceTypeBean;

import java.util.List;

public class ClaimApplyFormParamBean extends BaseBean {
    /**
     * oid is the only field equals() leaves out, so two beans that differ only in oid compare as
     * equal.
     */
    private String oid;//签呈id编号（保存）
    private String applicationno;//申请编号（提交）
    private String state;//状态（保存）
    private String applyreason;//申请理由
    /**
     * money is compared as text, so "100" and "100.00" make two beans unequal even though the
     * amounts agree.
     */
    private String money;//金额
    private List<ClaimApplyFormServerUrl> requisitionurl;//签呈
    private List<ClaimApplyFormServerUrl> caseurl;//诊断书或病例
    private List<ClaimApplyFormServerUrl> invoiceurl;//发票
    private String insurantid;//被保人id
    private String productid;//产品id号
    private List<InsuranceTypeBean> insurance;//保险种类

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getApplicationno() {
        return applicationno;
    }

    public void setApplicationno(String applicationno) {
        this.applicationno = applicationno;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getApplyreason() {
        return applyreason;
    }

    public void setApplyreason(String applyreason) {
        this.applyreason = applyreason;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public List<ClaimApplyFormServerUrl> getRequisitionurl() {
        return requisitionurl;
    }

    public void setRequisitionurl(List<ClaimApplyFormServerUrl> requisitionurl) {
        this.requisitionurl = requisitionurl;
    }

    public List<ClaimApplyFormServerUrl> getCaseurl() {
        return caseurl;
    }

    public void setCaseurl(List<ClaimApplyFormServerUrl> caseurl) {
        this.caseurl = caseurl;
    }

    public List<ClaimApplyFormServerUrl> getInvoiceurl() {
        return invoiceurl;
    }

    public void setInvoiceurl(List<ClaimApplyFormServerUrl> invoiceurl) {
        this.invoiceurl = invoiceurl;
    }

    public String getInsurantid() {
        return insurantid;
    }

    public void setInsurantid(String insurantid) {
        this.insurantid = insurantid;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public List<InsuranceTypeBean> getInsurance() {
        return insurance;
    }

    public void setInsurance(List<InsuranceTypeBean> insurance) {
        this.insurance = insurance;
    }

    /**
     * Returns true for the same reference, and false for null or any other runtime class, so a
     * subclass instance never equals a plain one. Otherwise it requires all ten fields other than
     * oid to match. Each field is compared null-safely: two nulls match, but null against a value
     * does not, so a null requisitionurl never equals an empty list. List fields use List.equals,
     * which is order-sensitive and relies on the element classes' own equals(); for example [a, b]
     * and [b, a] differ.
     */
    @Override
    public boolean equals(Object o) {
        boolean isEquals = false;
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ClaimApplyFormParamBean that = (ClaimApplyFormParamBean) o;
        // && short-circuits, so the checks stop at the first differing field; the order of the
        // checks changes only how soon it stops, not the result.
        isEquals = (applicationno != null ? applicationno.equals(that.applicationno) : that.applicationno == null) &&
                (state != null ? state.equals(that.state) : that.state == null) &&
                (applyreason != null ? applyreason.equals(that.applyreason) : that.applyreason == null) &&
                (money != null ? money.equals(that.money) : that.money == null) &&
                (requisitionurl != null ? requisitionurl.equals(that.requisitionurl) : that.requisitionurl == null) &&
                (caseurl != null ? caseurl.equals(that.caseurl) : that.caseurl == null) &&
                (invoiceurl != null ? invoiceurl.equals(that.invoiceurl) : that.invoiceurl == null) &&
                (insurantid != null ? insurantid.equals(that.insurantid) : that.insurantid == null) &&
                (productid != null ? productid.equals(that.productid) : that.productid == null) &&
                (insurance != null ? ((List) insurance).equals(that.insurance) : that.insurance == null);
        return isEquals;
    }

}
