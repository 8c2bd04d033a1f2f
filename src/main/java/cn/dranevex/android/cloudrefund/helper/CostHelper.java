/*
 * Groups expense records by the part of their cost type name before the first "-", builds summary
 * groups with summed amounts, and converts between grouped and flat forms. It also removes records
 * by id, joins ids and reads a notice field from JSON. A lazily created singleton holds the
 * grouping map, which getCostListObjList clears and refills on every call, so the map only
 * reflects the latest call. removeCostBeanAndGetCostListObjList chains removal and regrouping,
 * transfer2CostListObjList turns server groups into local groups, and transfer2CostBeanList
 * flattens groups back into one list.
 */
package cn.dranevex.android.cloudrefund.helper;

import android.text.TextUtils;
import android.util.Log;

import cn.dranevex.android.cloudrefund.bean.CostBean;
import cn.dranevex.android.cloudrefund.bean.CostExpandList;
import cn.dranevex.android.cloudrefund.bean.CostListObj;
import cn.dranevex.android.cloudrefund.network.bean.CostNetBean;
import cn.dranevex.android.cloudrefund.utils.ListUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 处理CostBean的相关工具类
 */
public class CostHelper {
    /**
     * volatile so the double-checked lock in getInstance cannot hand out a partly constructed
     * instance to another thread.
     */
    private static volatile CostHelper mInstance = null;
    public final static String TAG = "CostHelper";
    private Map<String, List<CostBean>> mCostHashMap;

    private CostHelper() {
    }

    public static CostHelper getInstance() {

        if (mInstance == null) {
            synchronized (CostHelper.class) {
                if (mInstance == null) {
                    mInstance = new CostHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns null for a null or empty input rather than an empty list. Groups come out in HashMap
     * iteration order, not input order, and each group's list holds the same CostBean objects as
     * the input. Example: "Travel-Air" with 100 and "Travel-Rail" with 50 yield one group "Travel"
     * with total 150.
     */
    public List<CostListObj> getCostListObjList(List<CostBean> costBeans) {
        if (mCostHashMap == null) {
            mCostHashMap = new HashMap<>();
        } else {
            mCostHashMap.clear();
        }

        List<CostListObj> costListObjs = null;
        if (!ListUtil.isEmpty(costBeans)) {
            for (CostBean costBean : costBeans) {
                // split drops trailing empty strings, so a name such as "-" gives an empty array
                // and is skipped by the length check; a name with no "-" becomes its own group.
                String[] typeNames = costBean.getCost_type_name().split("-");
                if (typeNames.length > 0) {

                    String typeName = typeNames[0];

                    if (mCostHashMap.containsKey(typeName)) {
                        mCostHashMap.get(typeName).add(costBean);
                    } else {
                        List<CostBean> newList = new ArrayList<>();
                        newList.add(costBean);
                        mCostHashMap.put(typeName, newList);
                    }
                }
            }

            // Any exception from the conversion is logged and leaves the result null.
            try {
                costListObjs = transferListObjList(mCostHashMap);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "!!!!!transferListObjList 异常！！！！！！！！！！");
            }

        }

        return costListObjs;
    }

    /**
     * Each map entry becomes one CostListObj named by the key, with total_money summed from getNum
     * of its beans and the entry's list attached as is.
     */
    private List<CostListObj> transferListObjList(Map<String, List<CostBean>> map) throws Exception {
        if (map == null) {
            throw new Exception("mCostHashMap 不可为空");
        }
        Iterator<Map.Entry<String, List<CostBean>>> it = map.entrySet().iterator();
        List<CostListObj> costListObjs = new ArrayList<>();
        while (it.hasNext()) {
            Map.Entry<String, List<CostBean>> entry = it.next();
            CostListObj costListObj = new CostListObj();
            costListObj.setName(entry.getKey());
            double totalNum = 0;
            for (CostBean costBean : entry.getValue()) {
                totalNum += costBean.getNum();
            }
            costListObj.setTotal_money(totalNum);
            costListObj.setList(entry.getValue());
            costListObjs.add(costListObj);
        }
        return costListObjs;
    }

    /**
     * Removes every bean whose cid equals cid, in place, so the caller's list is changed and that
     * same list is returned. Null or empty input returns null, and nothing here throws explicitly.
     */
    public List<CostBean> removeCostBean(List<CostBean> targetList, String cid) throws Exception {

        List<CostBean> ret = null;

        if (!ListUtil.isEmpty(targetList)) {
            Iterator<CostBean> iterator = targetList.iterator();
            CostBean bean;
            while (iterator.hasNext()) {
                bean = iterator.next();
                if (bean.getCid().equals(cid)) {
                    iterator.remove();
                }
            }
            ret = targetList;
        }

        return ret;
    }

    /**
     * Removing the last remaining bean empties the list, and getCostListObjList then returns null
     * rather than an empty list. Null is also returned when an exception is caught.
     */
    public List<CostListObj> removeCostBeanAndGetCostListObjList(List<CostBean> targetList, String cid) {
        List<CostListObj> costListObjs = null;
        try {
            List<CostBean> tmp = removeCostBean(targetList, cid);
            costListObjs = getCostListObjList(tmp);
        } catch (Exception ex) {
            Log.d(TAG, "removeCostBeanAndGetCostListObjList--&&----" + ex.getMessage());
            ex.printStackTrace();
        }
        return costListObjs;
    }


    /**
     * Joins cids with commas and drops the final comma: cids "7" and "9" build "7,9," and return
     * "7,9". Returns null for null or empty input.
     */
    public String getCids(List<CostBean> costBeans) {
        String ret = null;
        if (!ListUtil.isEmpty(costBeans)) {
            StringBuilder sbuilder = new StringBuilder();
            for (CostBean bean : costBeans) {
                sbuilder.append(bean.getCid() + ",");
            }
            ret = sbuilder.substring(0, sbuilder.length() - 1);
        }
        return ret;
    }

    /**
     * CostExpandList --> CostListObj
     *
     */
    public List<CostListObj> transfer2CostListObjList(List<CostExpandList> costExpandLists) {
        // Copies name and total_money from each server group as given, without re-summing, and
        // converts each CostNetBean through toCostBean; null or empty input returns null.
        List<CostListObj> list2Ret = null;

        if (!ListUtil.isEmpty(costExpandLists)) {
            list2Ret = new ArrayList<>();
            for (CostExpandList costExpandList : costExpandLists) {
                CostListObj costListObj = new CostListObj();
                costListObj.setName(costExpandList.getName());
                costListObj.setTotal_money(costExpandList.getTotal_money());
                List<CostBean> list = new ArrayList<>();
                // When the server group has no beans, setList is never called, yet the group is
                // still added to the result.
                if (!ListUtil.isEmpty(costExpandList.getList())) {
                    for (CostNetBean costNetBean : costExpandList.getList()) {
                        CostBean costBean = costNetBean.toCostBean();
                        list.add(costBean);
                        // A group with an empty name takes the prefix before "-" of the first bean
                        // whose cost type name is non-empty; once set, later beans do not change
                        // it.
                        if (TextUtils.isEmpty(costListObj.getName())) {
                            String typeNames = costBean.getCost_type_name();
                            if (!TextUtils.isEmpty(typeNames)) {
                                String[] names = typeNames.split("-");
                                if (names.length > 0) {
                                    costListObj.setName(names[0]);
                                }
                            }
                        }
                    }
                    costListObj.setList(list);
                }
                list2Ret.add(costListObj);
            }
        }
        return list2Ret;
    }

    /**
     * 将CostListObj集合解析成拍平的CostBean集合
     */
    public List<CostBean> transfer2CostBeanList(List<CostListObj> costListObjs) {
        // Concatenates the group lists in order. Returns null for null or empty input, and an
        // empty list when every group is empty.
        List<CostBean> totalList = null;
        if (!ListUtil.isEmpty(costListObjs)) {
            totalList = new ArrayList<>();
            for (CostListObj costListObj : costListObjs) {
                List<CostBean> tmp = costListObj.getList();
                if (!ListUtil.isEmpty(tmp)) {
                    totalList.addAll(tmp);
                }
            }
        }
        return totalList;
    }

    /**
     * {"name":"hello","desc":"world","errorBox":"驳回提示"}
     * 这样的数据格式  "errorBox":"驳回提示"  就是返回的参数notice字段的值
     */
    public String parseNoticeFiled(String rejectNote) {
        // Returns the errorBox value, or null when the note is empty or lacks that key. The parse
        // result is cast to JSONObject, so the note must be a JSON object.
        String resultStr = null;
        if (!TextUtils.isEmpty(rejectNote)) {
            JSONObject jsonObject = (JSONObject) JSON.parse(rejectNote);
            if (jsonObject.containsKey("errorBox")) {
                resultStr = jsonObject.getString("errorBox");
            }
        }
        return resultStr;
    }
}
