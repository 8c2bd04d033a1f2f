/*
 * Wraps the greenDAO CostProjectDao from the app's shared DaoSession behind a lazily created
 * singleton. Every method hands its call straight to the DAO with no caching and no extra checks.
 * The methods cover a full-table load, lookups by code or id, a raw query, insert-or-replace of
 * one project or a batch, and deletes of one row or the whole table.
 */
package cn.dranevex.android.cloudrefund.cache.db.engine;

import cn.dranevex.android.cloudrefund.BaseApp;
import cn.dranevex.android.cloudrefund.bean.CostProject;
import cn.dranevex.android.cloudrefund.cache.db.dao.CostProjectDao;
import cn.dranevex.android.cloudrefund.cache.db.dao.DaoSession;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class ProjectDBService {
    private DaoSession daoSession;
    private CostProjectDao costProjectDao;

    private ProjectDBService() {
        daoSession = BaseApp.getInstance().getDaoSession();
        costProjectDao = daoSession.getCostProjectDao();
    }

    /**
     * 单例模式
     */
    private static volatile ProjectDBService instance = null;

    /**
     * 创建单例实体方法
     *
     * @return ProjectDBService单例实体
     */
    public static ProjectDBService getInstance() {
        // Double-checked locking: the outer check avoids taking the lock once the instance exists.
        // The inner check stops two threads that both passed the outer check from each building an
        // instance. The volatile field makes other threads see a fully constructed object.
        if (instance == null) {
            synchronized (ProjectDBService.class) {
                if (instance == null) {
                    instance = new ProjectDBService();
                }
            }
        }
        return instance;
    }

    public List<CostProject> loadAllProject() {
        return costProjectDao.loadAll();
    }

    /**
     * Loads every project row just to decide; true when at least one exists.
     */
    public boolean isExitData() {
        List<CostProject> list = loadAllProject();
        if (list != null && list.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 根据项目编码查询项目
     *
     * @param code 项目编码
     * @return 查询到的项目
     */
    public CostProject getProjectByCode(String code) {
        QueryBuilder<CostProject> queryBuilder = costProjectDao.queryBuilder();
        // unique() gives null when no project has this code and throws when several do.
        return queryBuilder.where(CostProjectDao.Properties.Code.eq(code)).unique();
    }

    /**
     * 查询项目
     *
     * @param sql           SQL文
     * @param field 传递的参数
     * @return 项目列表
     */
    public List<CostProject> queryProject(String sql, String... field) {
        // greenDAO appends sql after its own SELECT ... FROM clause, so sql carries the WHERE
        // part; the field values bind to ? placeholders in order.
        return costProjectDao.queryRaw(sql, field);
    }

    /**
     * 更新或插入项目
     *
     * @param city 项目
     * @return 新增项目的行号
     */
    public long saveCity(CostProject city) {
        // Returns the row id from insertOrReplace; an existing key is overwritten rather than
        // duplicated.
        return costProjectDao.insertOrReplace(city);
    }

    /**
     * 更新或插入项目列表
     *
     * @param projects 新增项目列表
     */
    public void saveProjectLists(List<CostProject> projects) {
        // One transaction for the whole list.
        costProjectDao.insertOrReplaceInTx(projects);
    }

    /**
     * 删除所有项目信息
     */
    public void deleteAllProject() {
        // Empties the whole project table, with no filter.
        costProjectDao.deleteAll();
    }

    /**
     * 删除项目
     *
     * @param city 项目
     */
    public void deleteCity(CostProject city) {
        costProjectDao.delete(city);
    }

    public CostProject getProjectByID(String id) {
        QueryBuilder<CostProject> queryBuilder = costProjectDao.queryBuilder();
        // Same lookup as getProjectByCode but matched on Id, with the same null-or-throw behaviour
        // of unique().
        return queryBuilder.where(CostProjectDao.Properties.Id.eq(id)).unique();
    }


}
