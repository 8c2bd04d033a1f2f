/*
 * Stores one image attached to a cost entry as a greenDAO entity. It keeps the local path, server
 * id and url, file size, upload and delete status codes, and local_cost_id, which points to the
 * owning cost. delete, update and refresh need a non-null session from __setDaoSession, else they
 * throw DaoException. equals and hashCode use only local_id and server_id. fileName is a plain
 * public field outside the persisted constructor.
 */
package cn.dranevex.android.cloudrefund.bean;

import cn.dranevex.android.cloudrefund.cache.db.dao.CostImageItemDao;
import cn.dranevex.android.cloudrefund.cache.db.dao.DaoSession;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;

public class CostImageItem implements Serializable {

    /**
     * Without a setter call, delete_state and upload_state start at 0. For a bean from the
     * no-argument constructor, that equals DELETE_STATE_SUCCESS and UPLOAD_STATE_SUCCESS.
     */
    public static final int DELETE_STATE_SUCCESS = 0;
    public static final int DELETE_STATE_FAIL = 1;

    public static final int UPLOAD_STATE_SUCCESS = 0;
    public static final int UPLOAD_STATE_ON = 1;
    public static final int UPLOAD_STATE_FAIL = 2;

    /**
     * Transient, so a deserialized item is detached until __setDaoSession is called.
     */
    transient private DaoSession daoSession;
    transient private CostImageItemDao myDao;

    private String local_id;

    // 本地路径
    private String local_path;

    // 服务器上的id
    private String server_id;

    // 服务器存储地址
    private String server_url;

    // 文件总大小
    private String file_total_size;

    private boolean is_upload_initial;

    // 删除状态，见 DELETE_STATE_*
    private int delete_state;

    // 上传状态，见 UPLOAD_STATE_*
    private int upload_state;

    // 所属外键ID
    private String local_cost_id;

    /**
     * Kept as a String here, unlike the long createTime in CostBean.
     */
    private String createTime;

    /**
     * is_upload_initial is unboxed into a primitive, so a null argument throws
     * NullPointerException.
     */
    public CostImageItem(String local_id, String local_path, String server_id, String server_url,
            String file_total_size, Boolean is_upload_initial, int delete_state, int upload_state,
            String createTime, String local_cost_id) {
        this.local_id = local_id;
        this.local_path = local_path;
        this.server_id = server_id;
        this.server_url = server_url;
        this.file_total_size = file_total_size;
        this.is_upload_initial = is_upload_initial;
        this.delete_state = delete_state;
        this.upload_state = upload_state;
        this.createTime = createTime;
        this.local_cost_id = local_cost_id;
    }

    public CostImageItem() {
    }

    public CostImageItem(String local_id) {
        this.local_id = local_id;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null, which the delete, update and refresh guards reject.
        myDao = daoSession != null ? daoSession.getCostImageItemDao() : null;
    }

    public String getLocal_id() {
        return local_id;
    }

    public void setLocal_id(String local_id) {
        this.local_id = local_id;
    }

    public String getLocal_path() {
        return local_path;
    }

    public void setLocal_path(String local_path) {
        this.local_path = local_path;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getServer_url() {
        return server_url;
    }

    public void setServer_url(String server_url) {
        this.server_url = server_url;
    }

    public String getFile_total_size() {
        return file_total_size;
    }

    public void setFile_total_size(String file_total_size) {
        this.file_total_size = file_total_size;
    }

    public int getDelete_state() {
        return delete_state;
    }

    public void setDelete_state(int delete_state) {
        this.delete_state = delete_state;
    }

    public int getUpload_state() {
        return upload_state;
    }

    public void setUpload_state(int upload_state) {
        this.upload_state = upload_state;
    }

    public String getLocal_cost_id() {
        return local_cost_id;
    }

    public void setLocal_cost_id(String local_cost_id) {
        this.local_cost_id = local_cost_id;
    }

    public boolean is_upload_initial() {
        return is_upload_initial;
    }

    /**
     * Leaves local_id and server_id null, so under equals any two items built this way are equal
     * whatever their url or fileName.
     */
    public CostImageItem(String server_url, String fileName) {
        this.server_url = server_url;
        this.fileName = fileName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setIs_upload_initial(boolean is_upload_initial) {
        this.is_upload_initial = is_upload_initial;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Any non-CostImageItem, including null, is unequal.
        if (!(o instanceof CostImageItem)) return false;

        CostImageItem that = (CostImageItem) o;

        // Ids are compared null-safely: two null local_ids match. An item with local_id "1" and
        // null server_id equals another with the same values.
        if (getLocal_id() != null ? !getLocal_id().equals(that.getLocal_id()) : that.getLocal_id() != null)
            return false;
        return !(getServer_id() != null ? !getServer_id().equals(that.getServer_id()) : that.getServer_id() != null);

    }

    @Override
    public int hashCode() {
        // Combines the same two ids as equals, as 31 * hash(local_id) + hash(server_id), with null
        // counting as 0. Both null gives 0.
        int result = getLocal_id() != null ? getLocal_id().hashCode() : 0;
        result = 31 * result + (getServer_id() != null ? getServer_id().hashCode() : 0);
        return result;
    }

    /**
     * Not part of equals, hashCode or the persisted constructor.
     */
    public String fileName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
