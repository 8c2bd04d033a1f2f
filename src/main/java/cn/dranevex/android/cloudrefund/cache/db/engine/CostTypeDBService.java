/*
 * Lazily created singleton over the cost type table, which stores a tree through parentId. Loading
 * builds the root rows, whose parent id is "0", and attaches their direct children. Saving walks
 * children recursively inside one transaction. It also offers lookup by id, raw queries, counts
 * and deletes.
 */
package cn.dranevex.android.cloudrefund.cache.db.engine;

import cn.dranevex.android.cloudrefund.BaseApp;
import cn.dranevex.android.cloudrefund.bean.CostTypeActive;
import cn.dranevex.android.cloudrefund.cache.db.dao.CostTypeActiveDao;
import cn.dranevex.android.cloudrefund.cache.db.dao.DaoSession;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class CostTypeDBService {
    private DaoSession daoSession;
    private CostTypeActiveDao costTypeActiveDao;
    /**
     * volatile is needed for the double-checked locking below.
     */
    private volatile static CostTypeDBService instance;

    private CostTypeDBService() {
        daoSession = BaseApp.getInstance().getDaoSession();
        costTypeActiveDao = daoSession.getCostTypeActiveDao();
    }

    public static CostTypeDBService getInstance() {
        if (instance == null) {
            synchronized (CostTypeDBService.class) {
                if (instance == null) {
                    instance = new CostTypeDBService();
                }
            }
        }
        return instance;
    }

    /**
     * Attaches children to root rows only, at the cost of one query per root. For example, root A
     * with child B, which has child C: A gets [B], and this method never sets B's children.
     */
    public List<CostTypeActive> loadAllCostType() {
        List<CostTypeActive> list = findListByParentId("0");
        for (CostTypeActive type : list) {
            type.setChildren(findListByParentId(type.getId()));
        }
        return list;
    }

    public boolean isExitData() {
        // Counts all rows; any positive count means data exists.
        long count = costTypeActiveDao.count();
        if (count > 0) {
            return true;
        }
        return false;
    }

    /**
     * 根据parentId找到list
     */
    private List<CostTypeActive> findListByParentId(String parentId) {
        QueryBuilder<CostTypeActive> qb = costTypeActiveDao.queryBuilder();
        // Returns an empty list when nothing matches, so the loop in loadAllCostType is safe on an
        // empty table.
        return qb.where(CostTypeActiveDao.Properties.ParentId.eq(parentId)).list();
    }

    /**
     * 找到指定
     */
    public CostTypeActive findById(String Id) {
        QueryBuilder<CostTypeActive> qb = costTypeActiveDao.queryBuilder();
        // unique gives null for an unknown id and throws if two rows share the id.
        return qb.where(CostTypeActiveDao.Properties.Id.eq(Id)).build().unique();
    }


    public List<CostTypeActive> queryType(String where, String... params) {
        // greenDAO appends where to its own SELECT over this table, and params fill the ?
        // placeholders in order. So where must start with a clause such as WHERE.
        return costTypeActiveDao.queryRaw(where, params);
    }

    public long saveType(CostTypeActive type) {
        return costTypeActiveDao.insertOrReplace(type);
    }


    public void saveTypeLists(final List<CostTypeActive> list) {
        // Running inside runInTx makes every level commit together. If one insert throws, the
        // whole save rolls back.
        costTypeActiveDao.getSession().runInTx(new Runnable() {
            public void run() {
                insertList(list);
            }
        });
    }

    /**
     * Goes depth first: each parent is written before its children, and recursion depth equals
     * tree depth. Children keep whatever parentId they already carry.
     */
    private void insertList(List<CostTypeActive> list) {
        for (CostTypeActive type : list) {
            costTypeActiveDao.insertOrReplace(type);
            if (type.getChildren() != null && type.getChildren().size() > 0) {
                insertList(type.getChildren());
            }
        }
    }

    public CostTypeActive getCostTypeActive(String id) {
        QueryBuilder<CostTypeActive> qb = costTypeActiveDao.queryBuilder();
        // Same query as findById, with the same null-or-throw result of unique.
        return qb.where(CostTypeActiveDao.Properties.Id.eq(id)).build().unique();
    }

    public boolean getHasCostTypeActive() {
        // A COUNT query; a nonzero count means cached types exist.
        long countCache = costTypeActiveDao.queryBuilder().count();
        return countCache != 0;
    }

    /**
     * 清空所有类别
     */
    public void deleteAllType() {
        costTypeActiveDao.deleteAll();
    }

    public void deleteType(CostTypeActive type) {
        // Deletes the row whose key matches this entity's key.
        costTypeActiveDao.delete(type);
    }

    public String findFormat(String cost_code) {
        CostTypeDBService instance = CostTypeDBService.getInstance();
        // Looks up through the singleton, not this. An unknown code gives "" instead of null.
        CostTypeActive activeType = instance.findById(cost_code);
        return activeType != null ? activeType.getFromStruct() : "";
    }

    public CostTypeActive getCostType(String costCode) {
        // Uses the same lookup as findById.
        return getInstance().findById(costCode);
    }
}
