/*
 * Holds one claim application as a plain data object: an id, application number, status code,
 * reason, amount and creation time, three lists of attachment entries, the insured person and
 * product as nested objects, the chosen insurance types and a show type. Each field is a String,
 * list or nested object with a matching getter and setter. No method validates or converts
 * anything, so whatever is set is returned as is, including null. The six STATE_ constants give
 * the known status codes for the state field.
 */
package cn.dranevex.android.cloudrefund.network.bean;

import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.ClaimApplyFormServerUrl;
import cn.dranevex.android.cloudrefund.bean.InsuranceTypeBean;
import cn.dranevex.android.cloudrefund.bean.InsuredDetail;
import cn.dranevex.android.cloudrefund.bean.InsuredProductBean;

import java.util.List;

public class ClaimApplyFormBean extends BaseBean {
    /**
     * The status codes are strings, not numbers, so compare state with equals(), e.g.
     * STATE_SUBMITTED.equals(getState()), which also copes with a null state; == on strings
     * compares references. setState() accepts any string, so nothing here keeps state within these
     * six values.
     */
    public static final String STATE_UNCOMMITTED = "0";//未提交
    public static final String STATE_SUBMITTED = "1";//已提交
    public static final String STATE_TO_AUDIT = "2";//待签呈审批
    public static final String STATE_SUCCESS = "3";//签呈审批成功
    public static final String STATE_CALL_BACK = "4";//签呈被驳回
    public static final String STATE_AUDIT_ING = "5";//签呈审批中

    private String oid;
    private String applicationno;
    private String state;
    private String applyreason;
    /**
     * The amount is held as text, so any arithmetic needs parsing by the caller; this class does
     * no number checking.
     */
    private String money;
    private String creationtime;
    private List<ClaimApplyFormServerUrl> requisitionurl;
    private List<ClaimApplyFormServerUrl> caseurl;
    private List<ClaimApplyFormServerUrl> invoiceurl;
    /**
     * Unlike ClaimApplyFormParamBean, which carries only insurantid and productid strings, this
     * bean holds the insured person and product as whole objects.
     */
    private InsuredDetail insurant;
    private InsuredProductBean product;
    private List<InsuranceTypeBean> insurance;
    private String showtype;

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

    public String getCreationtime() {
        return creationtime;
    }

    public void setCreationtime(String creationtime) {
        this.creationtime = creationtime;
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

    public InsuredDetail getInsurant() {
        return insurant;
    }

    public void setInsurant(InsuredDetail insurant) {
        this.insurant = insurant;
    }

    public List<InsuranceTypeBean> getInsurance() {
        return insurance;
    }

    public void setInsurance(List<InsuranceTypeBean> insurance) {
        this.insurance = insurance;
    }

    public InsuredProductBean getProduct() {
        return product;
    }

    public void setProduct(InsuredProductBean product) {
        this.product = product;
    }

    public String getShowtype() {
        return showtype;
    }

    public void setShowtype(String showtype) {
        this.showtype = showtype;
    }
}
