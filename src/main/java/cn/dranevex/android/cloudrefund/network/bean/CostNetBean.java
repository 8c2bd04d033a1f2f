/*
 * Holds one cost entry as a serializable data object: place, date, amount, cost type, project,
 * remarks, audit values, attached image items, original-currency amounts and rate, flags, invoices
 * and two image refusal reasons. Apart from the accessors, its one piece of logic is toCostBean().
 * That method copies these values into a new CostBean, flattening the nested address and cost type
 * into separate codes and names and adding a native id taken from StringUtils.getUUID().
 */
package cn.dranevex.android.cloudrefund.network.bean;

import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.City;
import cn.dranevex.android.cloudrefund.bean.CostBean;
import cn.dranevex.android.cloudrefund.bean.CostImageItem;
import cn.dranevex.android.cloudrefund.bean.CostInvoiceBean;
import cn.dranevex.android.cloudrefund.bean.CostProject;
import cn.dranevex.android.cloudrefund.bean.CostTypeActive;
import cn.dranevex.android.cloudrefund.bean.Currency;
import cn.dranevex.android.cloudrefund.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class structure. Adding,
 * removing or changing fields changes that id and makes earlier serialized instances fail to
 * deserialize.
 */
@SuppressWarnings("serial")
public class CostNetBean extends BaseBean implements Serializable {
    private String cid;
    private City address;
    private String date;
    /**
     * num is a boxed Double and may be null, unlike the primitive bill_count and the boolean
     * flags, which default to 0 and false.
     */
    private Double num;
    private CostTypeActive cost_type;
    private String active_table;

    private CostProject project;
    private String remark;
    private String audit_remark;
    private String audit_num;
    private List<CostImageItem> list;
    private boolean show_audit;
    private boolean shared;
    private String version;
    /**
     * bill_count is a long kept apart from list, so it is neither derived from nor checked against
     * the number of image items.
     */
    private long bill_count;//影像数

    /**
     * The original-currency amounts and the exchange rate are held as strings, not numbers, so any
     * arithmetic on them needs parsing elsewhere.
     */
    private String apply_money_original;//原币申请金额
    private String audit_money_original;//原币审批金额
    private String exchange_rate;//汇率
    private String currency_type;//当前费用原币类型：人民币为：CNY   其他的币种为：HKD  USD  JPY 等等
    private Currency apply_currency;//原币申请内容
    private Currency audit_currency;//原币审批内容
    /**
     * foreign_currency and with_order have package access, so other classes in this package can
     * set them directly without the setters; both start false.
     */
    boolean foreign_currency=false;//是否原币
    private boolean money_changed;
    boolean with_order = false;//是否来自于订单
    private List<CostInvoiceBean> invoice;//发票信息

    public List<CostInvoiceBean> getInvoice() {
        return invoice;
    }

    public void setInvoice(List<CostInvoiceBean> invoice) {
        this.invoice = invoice;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isShow_audit() {
        return show_audit;
    }

    public void setShow_audit(boolean show_audit) {
        this.show_audit = show_audit;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public City getAddress() {
        return address;
    }

    public void setAddress(City address) {
        this.address = address;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Double getNum() {
        return num;
    }

    public void setNum(Double num) {
        this.num = num;
    }

    public CostTypeActive getCost_type() {
        return cost_type;
    }

    public void setCost_type(CostTypeActive cost_type) {
        this.cost_type = cost_type;
    }

    public String getActive_table() {
        return active_table;
    }

    public void setActive_table(String active_table) {
        this.active_table = active_table;
    }

    public CostProject getProject() {
        return project;
    }

    public void setProject(CostProject project) {
        this.project = project;
    }

    public String getAudit_remark() {
        return audit_remark;
    }

    public void setAudit_remark(String audit_remark) {
        this.audit_remark = audit_remark;
    }

    public String getAudit_num() {
        return audit_num;
    }

    public void setAudit_num(String audit_num) {
        this.audit_num = audit_num;
    }


    public List<CostImageItem> getList() {
        return list;
    }

    public void setList(List<CostImageItem> list) {
        this.list = list;
    }

    public boolean isMoney_changed() {
        return money_changed;
    }

    public void setMoney_changed(boolean money_changed) {
        this.money_changed = money_changed;
    }

    public long getBill_count() {
        return bill_count;
    }

    public void setBill_count(long bill_count) {
        this.bill_count = bill_count;
    }

    public String getApply_money_original() {
        return apply_money_original;
    }

    public void setApply_money_original(String apply_money_original) {
        this.apply_money_original = apply_money_original;
    }

    public String getAudit_money_original() {
        return audit_money_original;
    }

    public void setAudit_money_original(String audit_money_original) {
        this.audit_money_original = audit_money_original;
    }

    public String getExchange_rate() {
        return exchange_rate;
    }

    public void setExchange_rate(String exchange_rate) {
        this.exchange_rate = exchange_rate;
    }

    public String getCurrency_type() {
        return currency_type;
    }

    public void setCurrency_type(String currency_type) {
        this.currency_type = currency_type;
    }

    public boolean isForeign_currency() {
        return foreign_currency;
    }

    public void setForeign_currency(boolean foreign_currency) {
        this.foreign_currency = foreign_currency;
    }

    public Currency getApply_currency() {
        return apply_currency;
    }

    public void setApply_currency(Currency apply_currency) {
        this.apply_currency = apply_currency;
    }

    public Currency getAudit_currency() {
        return audit_currency;
    }

    public void setAudit_currency(Currency audit_currency) {
        this.audit_currency = audit_currency;
    }

    public boolean isWith_order() {
        return with_order;
    }

    public void setWith_order(boolean with_order) {
        this.with_order = with_order;
    }

    /**
     * Copies this object's values into a new CostBean, flattening the nested address and cost type
     * into separate code/id and name values. Only currency_type and money_changed are not carried
     * over.
     */
    public CostBean toCostBean() {
        CostBean costBean = new CostBean();
        costBean.setActive_table(getActive_table());
        // A missing address becomes empty strings for both code and name: an address of null gives
        // setAddress("") and setAddress_name(""), so the CostBean never receives null here.
        costBean.setAddress(getAddress() == null ? "" : getAddress().getCode());
        costBean.setAddress_name(getAddress() == null ? "" : getAddress().getName());
        costBean.setBill_list(getList());
        costBean.setBill_count(getBill_count());
        costBean.setCid(getCid());
        // A missing cost type, by contrast, gives null for both id and name rather than an empty
        // string.
        costBean.setCost_type(getCost_type() == null ? null : getCost_type().getId());
        costBean.setCost_type_name(getCost_type() == null ? null : getCost_type().getName());
        // getCode() is inherited from BaseBean, so the code value held there is carried into the
        // converted cost.
        costBean.setCode(getCode());
        costBean.setDate(getDate());
        // fromStruct is set only when a cost type exists; otherwise CostBean keeps whatever its
        // own default is.
        if (getCost_type() != null) {
            costBean.setFromStruct(getCost_type().getFromStruct());
        }
        costBean.setNum(getNum());
        // The native id is not stored in this object; it is obtained from StringUtils.getUUID()
        // each time toCostBean() runs.
        costBean.setNativeId(StringUtils.getUUID());
        costBean.setProject(getProject());
        costBean.setRemark(getRemark());
        costBean.setAudit_num(getAudit_num());
        costBean.setAudit_remark(getAudit_remark());
        costBean.setShow_audit(isShow_audit());
        costBean.setShared(isShared());
        costBean.setVersion(getVersion());
        costBean.setNum(num);
        costBean.setApply_currency(apply_currency);
        costBean.setAudit_currency(audit_currency);
        costBean.setApply_money_original(apply_money_original);
        costBean.setAudit_money_original(audit_money_original);
        costBean.setExchange_rate(exchange_rate);
        costBean.setForeign_currency(foreign_currency);
        costBean.setWith_order(with_order);
        costBean.setInvoice(getInvoice());
        // imageReason and imageRemark have no accessors; they are public fields copied straight
        // into CostBean's public image_reason and image_remark.
        costBean.image_reason = imageReason;
        costBean.image_remark = imageRemark;

        return costBean;
    }

    /**
     * Declared after toCostBean() but, as fields, usable anywhere in the class; both are public,
     * so callers read and write them directly.
     */
    public String imageReason;  //影像不完整 拒绝原因1
    public String imageRemark; //影像不完整 拒绝原因2
}
