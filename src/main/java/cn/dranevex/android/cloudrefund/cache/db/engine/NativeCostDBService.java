/*
 * Keeps the current user's cost records in the greenDAO CostBean table, with every list, count and
 * single-record lookup scoped to UserInfo.getUid() except getNativeCost. The lazily created
 * singleton takes its DAO from the app's shared DaoSession. Its constructor then moves any older
 * cost list, stored as JSON in a per-user SharedPreferences entry, into the table and blanks that
 * entry. Writes use insert-or-replace, so a record whose key already exists overwrites the stored
 * row. Removal is either a soft delete flag set by cid or a hard delete by native id.
 */
package cn.dranevex.android.cloudrefund.cache.db.engine;

import android.text.TextUtils;

import cn.dranevex.android.cloudrefund.BaseApp;
import cn.dranevex.android.cloudrefund.bean.CostBean;
import cn.dranevex.android.cloudrefund.bean.UserInfo;
import cn.dranevex.android.cloudrefund.cache.db.dao.CostBeanDao;
import cn.dranevex.android.cloudrefund.cache.db.dao.DaoSession;
import cn.dranevex.android.cloudrefund.cache.sp.SP;
import cn.dranevex.android.cloudrefund.cache.sp.SPDao;
import cn.dranevex.android.cloudrefund.common.Constants;

import com.alibaba.fastjson.JSON;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class NativeCostDBService {
    private DaoSession daoSession;
    private CostBeanDao costBeanDao;

    /**
     * Built on the first getInstance call; the migration in the constructor runs only at that
     * moment, for whichever uid is current then.
     */
    private static NativeCostDBService instance;

    /**
     * Cache that loadDatas replaces with a fresh list on each call; flagNativeDataToDelete edits
     * it in place.
     */
    private List<CostBean> listCosts;

    /**
     * Prefix of generated native ids, giving values of the form native_cost_ followed by a random
     * UUID string.
     */
    private static final String NAME_S = "native_cost_";

    private NativeCostDBService(){
        daoSession = BaseApp.getInstance().getDaoSession();
        costBeanDao = daoSession.getCostBeanDao();

        // Must follow the DAO assignment above, because the migration saves through costBeanDao.
        getOldDatas();
    }

    public static NativeCostDBService getInstance(){
        if (instance == null){
            instance = new NativeCostDBService();
        }
        return instance;
    }

    /**
     * Queries the table again on every call and returns a new list object; a list handed out
     * earlier does not see later changes.
     */
    public List<CostBean> getNativeDatas(){
        loadDatas();
        return listCosts;
    }

    private List<CostBean> loadDatas(){
        // Only rows whose UserId equals the current uid, newest CreateTime first.
        listCosts = costBeanDao.queryBuilder().where(CostBeanDao.Properties.UserId.eq(UserInfo.getUid()))
                .orderDesc(CostBeanDao.Properties.CreateTime).list();
        // Falls back to an empty list so callers can iterate without a null check.
        if (listCosts == null)
            listCosts = new ArrayList<>();
        return listCosts;
    }

    /**
     * Returns 0 when there is no uid or when the count query throws, so a failure looks the same
     * as an empty table.
     */
    public long getCount(){
        long count = 0;
        try {
            if (!TextUtils.isEmpty(UserInfo.getUid())) {
                count = costBeanDao.queryBuilder().where(CostBeanDao.Properties.UserId.eq(UserInfo.getUid())).count();
            }
        }catch (Exception e){
        }
        return count;
    }

    /*
     * 从SharedPreferences中读取老数据，并存放到本地数据库
     */
    void getOldDatas(){
        //从SharedPreferences中获取所有老数据
        String jsonStr = SPDao.getSharedPreferences(SP.NATIVE_COST_SP + UserInfo.getUid(),
                Constants.NATIVE_COSTS, "");
        // An absent entry reads as the "" default and skips the whole block. Otherwise the entry
        // is blanked afterwards, even when parsing produced no usable records.
        if(!"".equals(jsonStr)){
            //将获取到的老数据json字符串转换为json
            List<CostBean> listNativeCosts = JSON.parseArray(jsonStr, CostBean.class);
            if(listNativeCosts !=null	&& listNativeCosts.size() > 0 ){
                // Walks backwards so that remove(i) only shifts entries already visited. For
                // example, with three entries where index 2 has no cid, index 2 is removed first,
                // then indices 1 and 0 are checked unchanged.
                for(int i = listNativeCosts.size() - 1; i > -1; --i){
                    // Entries without a cid are dropped; every kept entry is stamped with the
                    // current uid so loadDatas will find it.
                    if(TextUtils.isEmpty(listNativeCosts.get(i).getCid())){
                        //移除错误数据
                        listNativeCosts.remove(i);
                    }else{
                        //设置userID
                        listNativeCosts.get(i).setUserId(UserInfo.getUid());
                    }
                }
                //将老数据存入到数据库中
                saveCostLists(listNativeCosts);
            }

            //清空老数据的缓存
            SPDao.saveSharedPreferences(SP.NATIVE_COST_SP + UserInfo.getUid(),
                    Constants.NATIVE_COSTS, "");
        }
    }

    /**
     * Stamps the uid and keeps an existing native id, generating one only when it is empty.
     * Re-adding the same cost therefore replaces its row instead of adding a second one. The
     * location argument plays no part.
     */
    public void addNativeDatas(CostBean cost, int location){
        cost.setUserId(UserInfo.getUid());	//设置用户ID
        cost.setNativeId(TextUtils.isEmpty(cost.getNativeId())?
                getNativeCid():cost.getNativeId());
        daoSession.insertOrReplace(cost);
    }

    /**
     * A fresh UUID on each call, so two new costs never receive the same generated id.
     */
    private String getNativeCid(){
        return NAME_S + UUID.randomUUID().toString();
    }

    public void flagNativeDataToDelete(String cid){
        // Reloads first so the flag lands on the current rows, even when cid turns out to be
        // empty.
        getNativeDatas();	// reload listCosts

        if(cid == null	|| cid.equals(""))
            return;


        // Only the first in-memory entry with this cid is flagged; the database change is made
        // separately below.
        for(int i = 0; i < listCosts.size(); ++i){
            if(cid.equals(listCosts.get(i).getCid())){
                listCosts.get(i).setDelete(true);
                break;
            }
        }

        // Passes cid and true to the DAO's updateCostByCid, so the stored rows change even when no
        // cached entry matched.
        costBeanDao.updateCostByCid(cid, true);
    }

    /**
     * 保存费用列表数据
     * @param costList 费用列表数据
     */
    public void saveCostLists(List<CostBean> costList){
        // One transaction for the whole list; rows whose key already exists are overwritten.
        costBeanDao.insertOrReplaceInTx(costList);
    }

    /**
     * 保存一个费用
     * @param cost 待报销费用
     */
    public void saveNativeCost(CostBean cost){
        costBeanDao.insertOrReplace(cost);
    }

    /**
     * 根据native_id删除一个本地费用
     */
    public synchronized void removeDataByNativeId(String nativeId) {
        // The native id is the table's primary key; deleting a missing key changes nothing.
        costBeanDao.deleteByKey(nativeId);
    }

    /**
     * 根据local_cost_id获取一个本地费用项
     */
    public CostBean getNativeCost(String local_cost_id) {
        QueryBuilder<CostBean> queryBuilder = costBeanDao.queryBuilder();
        // Not limited to the current user. greenDAO's unique() returns null when no row matches
        // and throws when more than one does.
        return queryBuilder.where(CostBeanDao.Properties.NativeId.eq(local_cost_id)).build().unique();
    }
}
