/*
 * Holds one cost entry (amount, type, place, date, project, attached images, currency and audit
 * fields) as a greenDAO entity. The project and the image list are loaded lazily. getProject loads
 * the project by projectId through CostProjectDao, and getBill_list queries CostImageItemDao by
 * nativeId. Both use the attached DaoSession, or BaseApp's session when none is attached. delete,
 * update and refresh work only after __setDaoSession has been given a non-null session; otherwise
 * they throw DaoException. apply_currency is parsed from apply_currency_json with fastjson on
 * first read and then cached.
 */
package cn.dranevex.android.cloudrefund.bean;

import android.text.TextUtils;

import cn.dranevex.android.cloudrefund.BaseApp;
import cn.dranevex.android.cloudrefund.cache.db.dao.CostBeanDao;
import cn.dranevex.android.cloudrefund.cache.db.dao.CostImageItemDao;
import cn.dranevex.android.cloudrefund.cache.db.dao.CostProjectDao;
import cn.dranevex.android.cloudrefund.cache.db.dao.DaoSession;

import com.alibaba.fastjson.JSON;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;
import java.util.List;

public class CostBean extends BaseBean implements Serializable{
    /**
     * These two public fields are set by neither constructor and are not printed by toString.
     */
    public String image_remark;
    public String image_reason;
    /**
     * Transient, so a deserialized bean arrives with no session or DAO. getProject and
     * getBill_list then fall back to BaseApp's session, but delete, update and refresh throw until
     * __setDaoSession is called again.
     */
    transient private DaoSession daoSession;
    transient private CostBeanDao myDao;
    private String cid;
    /**
     * getBill_list passes this value to the image-item query, so changing it after the list is
     * cached has no effect until resetBill_list.
     */
    private String nativeId;
    private String remark;
    private String address;
    private String date;
    private Double num;
    private String cost_type;           // 明细的类型
    private boolean isSelected;
    private long createTime;
    private boolean isDelete;
    private String active_table;

    private String imgId;               // 图片在服务器上存储的id
    private String rm_imgId;
    private String userId;

    /**
     * Stored separately from bill_list; nothing in this class keeps it equal to the list's size.
     */
    private long bill_count;

    private String version;

    /**
     * Foreign key for project; project caches the loaded entity, and project__resolvedKey records
     * which projectId that cache was loaded for.
     */
    private String projectId; // 通用项目
    private CostProject project;
    private String project__resolvedKey;

    private String cost_type_name;
    private String address_name;

    private List<CostInvoiceBean> invoice;
    private List<CostImageItem> bill_list;

    private String fromStruct;
    private String currency_type;

    // 以下字段与币种相关
    boolean foreign_currency = false;
    // 申请时的币种，由 apply_currency_json 解析得到
    private Currency apply_currency;
    // 申请币种的json
    private String apply_currency_json;
    // 申请时的原始金额
    private String apply_money_original;
    // 审核时用到的币种
    private Currency audit_currency;
    // 审核时的原始金额
    private String audit_money_original;
    // 申请时所换算的汇率
    private String exchange_rate;

    private boolean shared;
    boolean with_order = false;

    public CostBean() {
    }

    public CostBean(String nativeId) {
        this.nativeId = nativeId;
    }

    public CostBean(String cid, String nativeId, CostProject project, String remark,
                    String address, String date, Double num, String cost_type) {
        this.cid = cid;
        this.nativeId = nativeId;
        this.project = project;
        this.remark = remark;
        this.address = address;
        this.date = date;
        this.num = num;
        this.cost_type = cost_type;
    }

    /**
     * createTime and isDelete arrive boxed and are unboxed into primitive fields, so passing null
     * for either throws NullPointerException.
     */
    public CostBean(String cid, String nativeId, String remark, String address,
            String date, Double num, String cost_type, Long createTime, String active_table,
            String cost_type_name, String address_name, Boolean isDelete, String imgId, String userId,
            String rm_imgId, String projectId, String apply_currency_json, String apply_money_original,
            String exchange_rate) {
        this.cid = cid;
        this.nativeId = nativeId;
        this.remark = remark;
        this.address = address;
        this.date = date;
        this.num = num;
        this.cost_type = cost_type;
        this.createTime = createTime;
        this.active_table = active_table;
        this.cost_type_name = cost_type_name;
        this.address_name = address_name;
        this.isDelete = isDelete;
        this.imgId = imgId;
        this.userId = userId;
        this.rm_imgId = rm_imgId;
        this.projectId = projectId;
        this.apply_currency_json = apply_currency_json;
        this.apply_money_original = apply_money_original;
        this.exchange_rate = exchange_rate;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    /* 审批相关 begin */
    private String audit_remark;// 明细审批时填写的同意或驳回的理由（说明）
    private String audit_num;// 明细审批时填写的明细实际的值
    private boolean show_audit;// 是否显示明细审批
    /* 审批相关 end */

    public boolean isShow_audit() {
        return show_audit;
    }

    public void setShow_audit(boolean show_audit) {
        this.show_audit = show_audit;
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

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: myDao becomes null and the DAO convenience methods
        // throw.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getCostBeanDao() : null;
    }

    public String getCost_type_name() {
        return cost_type_name;
    }

    public void setCost_type_name(String cost_type_name) {
        this.cost_type_name = cost_type_name;
    }

    public String getAddress_name() {
        return address_name;
    }

    public void setAddress_name(String address_name) {
        this.address_name = address_name;
    }

    /**
     * Reads the project field directly rather than getProject, so printing never triggers a
     * database load and shows null if the project is not yet resolved.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName()).append(" => ");
        sb.append("cid=").append(cid);
        sb.append(", ").append("nativeId=").append(nativeId);
        sb.append(", ").append("remark=").append(remark);
        sb.append(", ").append("address=").append(address);
        sb.append(", ").append("date=").append(date);
        sb.append(", ").append("num=").append(num);
        sb.append(", ").append("cost_type=").append(cost_type);
        sb.append(", ").append("active_table=").append(active_table);
        sb.append(", ").append("project=").append(project);
        return sb.toString();
    }

    public List<CostInvoiceBean> getInvoice() {
        return invoice;
    }

    public void setInvoice(List<CostInvoiceBean> invoice) {
        this.invoice = invoice;
    }

    public final String getCid() {
        return cid;
    }

    public final void setCid(String cid) {
        this.cid = cid;
    }

    public String getNativeId() {
        return nativeId;
    }

    public void setNativeId(String id) {
        this.nativeId = id;
    }

    public final String getRemark() {
        return remark;
    }

    public final void setRemark(String remark) {
        this.remark = remark;
    }

    public final String getAddress() {
        return address;
    }

    public final void setAddress(String address) {
        this.address = address;
    }

    public final String getDate() {
        return date;
    }

    public final void setDate(String date) {
        this.date = date;
    }

    public final Double getNum() {
        return num;
    }

    public final void setNum(Double num) {
        this.num = num;
    }

    public final String getCost_type() {
        return cost_type;
    }

    public final void setCost_type(String cost_type) {
        this.cost_type = cost_type;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public String getActive_table() {
        return active_table;
    }

    public void setActive_table(String active_table) {
        this.active_table = active_table;
    }

    public void setBill_list(List<CostImageItem> bill_list) {
        this.bill_list = bill_list;
    }

    public String getImgId() {
        return imgId;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    public String getRm_imgId() {
        return rm_imgId;
    }

    public void setRm_imgId(String rm_imgId) {
        this.rm_imgId = rm_imgId;
    }

    public String getProjectId() {
        return this.projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    /** To-one relationship, resolved on first access. */
    public CostProject getProject() {
        // Once project is non-null it is returned as is, even if setProjectId later changed
        // projectId; only setProject or clearing project forces a fresh load.
        if (project != null) {
            return project;
        }

        final String __key = this.projectId;
        // Compares string references, not contents, so an equal projectId held in a different
        // String object still causes a reload. A load that found nothing leaves project null with
        // the key recorded, and later calls with the same reference skip the query and return
        // null.
        if (project__resolvedKey == null || project__resolvedKey != __key) {
            if (daoSession == null) {
                daoSession = BaseApp.getInstance().getDaoSession();
            }
            CostProjectDao targetDao = daoSession.getCostProjectDao();
            CostProject projectNew = targetDao.load(__key);
            // The query runs outside the lock; only the pair assignment is synchronized, so
            // project and project__resolvedKey are always updated together.
            synchronized (this) {
                project = projectNew;
                project__resolvedKey = __key;
            }
        }
        return project;
    }

    /**
     * To-one relationship, returned entity is not available due to setting it to null or to a difference entity reference.
     * You might need to refresh this entity.
     */
    public void setProject(CostProject newProject) {
        synchronized (this) {
            project = newProject;
            // Keeps the foreign key and resolved key in step with the new project, so getProject
            // returns it without querying; null clears all three.
            projectId = project == null ? null : project.getId();
            project__resolvedKey = projectId;
        }
    }

    public List<CostImageItem> getBill_list() {

        // The query runs without the lock, and the inner check keeps whichever list was stored
        // first if two threads load at once. The cached list is reused until resetBill_list clears
        // it.
        if (bill_list == null) {
            if (daoSession == null) {
                daoSession = BaseApp.getInstance().getDaoSession();
            }
            CostImageItemDao targetDao = daoSession.getCostImageItemDao();
            List<CostImageItem> bill_listNew = targetDao._queryCostBean_Bill_list(nativeId);
            synchronized (this) {
                if (bill_list == null) {
                    bill_list = bill_listNew;
                }
            }
        }
        return bill_list;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetBill_list() {
        // Only drops the cache; the next getBill_list call re-runs the query using the current
        // nativeId.
        bill_list = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is set only by __setDaoSession or setMyDao; the same guard is repeated in update
        // and refresh.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public String getImgIdFromBillList() {
        String result = "";
        // Reads the bill_list field, not getBill_list, so it returns "" when the images were never
        // loaded or set.
        if (bill_list != null && bill_list.size() > 0) {
            for (CostImageItem item : bill_list) {
                // Blank or whitespace-only ids are skipped, but accepted ids are appended
                // untrimmed. For server ids "a", " ", "b" the loop builds "a,b,", and the next
                // step cuts it to "a,b".
                if (item.getServer_id() != null && !"".equals(item.getServer_id().trim())) {
                    result += (item.getServer_id() + ",");
                }
            }
            if (!"".equals(result)) {
                result = result.substring(0, result.length() - 1);
            }
        }
        return result;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getBill_count() {
        return bill_count;
    }

    public void setBill_count(long bill_count) {
        this.bill_count = bill_count;
    }

    public final String getFromStruct() {
        return fromStruct;
    }

    public final void setFromStruct(String fromStruct) {
        this.fromStruct = fromStruct;
    }

    public String getCurrency_type() {
        return currency_type;
    }

    public void setCurrency_type(String currency_type) {
        this.currency_type = currency_type;
    }

    /**
     * Same field as setDelete; both setters exist side by side.
     */
    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public DaoSession getDaoSession() {
        return this.daoSession;
    }

    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public CostBeanDao getMyDao() {
        return this.myDao;
    }

    public void setMyDao(CostBeanDao myDao) {
        // Sets the DAO independently of daoSession, so the two can refer to different sessions.
        this.myDao = myDao;
    }

    public String getProject__resolvedKey() {
        return this.project__resolvedKey;
    }

    public void setProject__resolvedKey(String project__resolvedKey) {
        // Affects getProject only while project is null; then a different reference from projectId
        // forces a reload.
        this.project__resolvedKey = project__resolvedKey;
    }

    public Currency getApply_currency() {
        // Parsed once; after that, changing apply_currency_json does not change the cached value
        // unless setApply_currency(null) clears it first.
        if(apply_currency == null && !TextUtils.isEmpty(getApply_currency_json())){
            apply_currency = JSON.parseObject(getApply_currency_json(), Currency.class);
        }
        return this.apply_currency;
    }

    public void setApply_currency(Currency apply_currency) {
        this.apply_currency = apply_currency;
    }

    public Currency getAudit_currency() {
        return this.audit_currency;
    }

    public void setAudit_currency(Currency audit_currency) {
        this.audit_currency = audit_currency;
    }

    public String getApply_money_original() {
        return this.apply_money_original;
    }

    public void setApply_money_original(String apply_money_original) {
        this.apply_money_original = apply_money_original;
    }

    public String getAudit_money_original() {
        return this.audit_money_original;
    }

    public void setAudit_money_original(String audit_money_original) {
        this.audit_money_original = audit_money_original;
    }

    public String getExchange_rate() {
        return this.exchange_rate;
    }

    public void setExchange_rate(String exchange_rate) {
        this.exchange_rate = exchange_rate;
    }

    public boolean isForeign_currency() {
        return foreign_currency;
    }

    public void setForeign_currency(boolean foreign_currency) {
        this.foreign_currency = foreign_currency;
    }

    public String getApply_currency_json() {
        return this.apply_currency_json;
    }

    public void setApply_currency_json(String apply_currency_json) {
        this.apply_currency_json = apply_currency_json;
    }

    public boolean isWith_order() {
        return with_order;
    }

    public void setWith_order(boolean with_order) {
        this.with_order = with_order;
    }
}
