/*
 * Lazily created singleton for cost image records. Each record links to one cost through
 * local_cost_id. It saves images with that link set, queries them by cost or by the image's own
 * local id, checks upload state, and replaces a cost's whole image set by deleting and then
 * inserting.
 */
package cn.dranevex.android.cloudrefund.cache.db.engine;

import cn.dranevex.android.cloudrefund.BaseApp;
import cn.dranevex.android.cloudrefund.bean.CostImageItem;
import cn.dranevex.android.cloudrefund.cache.db.dao.CostImageItemDao;
import cn.dranevex.android.cloudrefund.cache.db.dao.DaoSession;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * 报销图片相关
 */
public class CostImageDBService {

    private DaoSession daoSession;
    private CostImageItemDao costImageDao;
    private static CostImageDBService instance;

    private CostImageDBService() {
        daoSession = BaseApp.getInstance().getDaoSession();
        costImageDao = daoSession.getCostImageItemDao();
    }

    public static CostImageDBService getInstance() {
        if (instance == null) {
            instance = new CostImageDBService();
        }
        return instance;
    }

    /**
     * 保存每笔报销明细图片 对应一笔cost明细
     */
    public long saveItem(CostImageItem item) {
        // Returns the row id that insertOrReplace reports for the written row.
        return costImageDao.insertOrReplace(item);
    }

    public void saveItems(List<CostImageItem> items, String nativeId) {
        // A null or empty list does nothing: nothing is relinked and nothing is written.
        if (items != null && items.size() > 0) {
            for (CostImageItem item : items) {
                // Every item is relinked to nativeId before the single transaction, whatever link
                // it had before.
                item.setLocal_cost_id(nativeId);
            }
            costImageDao.insertOrReplaceInTx(items);
        }
    }

    public List<CostImageItem> getCostImageItemsByLocalCostId(String localCostId) {
        // Passes the cost id to the DAO's _queryCostBean_Bill_list query.
        return costImageDao._queryCostBean_Bill_list(localCostId);
    }

    /**
     * 已废弃，始终返回null
     */
    @Deprecated
    public List<CostImageItem> getExpireItems(long cutTime) {
        return null;
    }

    /**
     * 删除所有Image
     */
    public void deleteAll() {
        costImageDao.deleteAll();
    }

    /**
     * 按cost的id删除该cost的全部图片
     */
    public void deleteByCostNativeId(String costNativeId) {
        // A bulk SQL delete. Because entities are not detached, objects for these rows can stay in
        // the session cache after the rows are gone.
        costImageDao.queryBuilder().where(CostImageItemDao.Properties.Local_cost_id.eq(costNativeId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public List<CostImageItem> getItemsByLocalId(String localCostId) {
        QueryBuilder<CostImageItem> qb = costImageDao.queryBuilder();
        return qb.where(CostImageItemDao.Properties.Local_cost_id.eq(localCostId)).list();
    }

    public boolean isAllUploadByCostUpload(String localCostId) {
        QueryBuilder<CostImageItem> qb = costImageDao.queryBuilder();
        // The two where calls are ANDed, and the result is true when no image of this cost has an
        // upload_state other than 0. For example, states 0,0 count 0 and give true; states 0,1
        // count 1 and give false. A cost with no images also gives true.
        return qb.where(CostImageItemDao.Properties.Local_cost_id.eq(localCostId))
                .where(CostImageItemDao.Properties.Upload_state.notEq(0)).count() == 0;
    }

    public CostImageItem getImageItem(String uploadId) {
        QueryBuilder<CostImageItem> qb = costImageDao.queryBuilder();
        // unique returns null when no row matches and throws when more than one matches.
        return qb.where(CostImageItemDao.Properties.Local_id.eq(uploadId)).build().unique();
    }

    /**
     * 更新图片
     */
    public void updateItems(List<CostImageItem> additems, String localCostId) {

        // 删除当前本地id的全部图片
        costImageDao.queryBuilder().where(CostImageItemDao.Properties.Local_cost_id.eq(localCostId))
                .buildDelete().executeDeleteWithoutDetachingEntities();

        // 再插入当前的all images
        saveItems(additems, localCostId);
    }

}
