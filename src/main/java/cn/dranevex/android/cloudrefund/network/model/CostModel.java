/*
 * Sends expense requests: fetch one cost, optionally at a given version; page through the cost
 * list by last id; add, update and delete a cost; and fetch share details. Add and update both
 * build their payload with buildOperationParams, serialize that map to one JSON string under
 * "cost" and add a force flag. Add also sends hidden and, when present, a repeatId taken from the
 * bean's native id. Every request goes through the inherited doHttpRequest, and only the
 * single-cost fetch converts its reply, turning the body into a CostBean.
 */
package cn.dranevex.android.cloudrefund.network.model;

import android.content.Context;
import android.text.TextUtils;

import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.CostBean;
import cn.dranevex.android.cloudrefund.bean.CostOperationBean;
import cn.dranevex.android.cloudrefund.bean.CostShareListBean;
import cn.dranevex.android.cloudrefund.common.HttpConstants;
import cn.dranevex.android.cloudrefund.common.HttpConstants.RequestInterface;
import cn.dranevex.android.cloudrefund.network.bean.CostListBean;
import cn.dranevex.android.cloudrefund.network.bean.GetCostBean;
import cn.dranevex.android.cloudrefund.network.presenter.BaseHttp;
import cn.dranevex.android.cloudrefund.network.presenter.ResponseStrOperation;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.HashMap;
import java.util.Map;

public class CostModel extends BaseHttp {

    public CostModel(ViewCallBack mViewCallback, Context mContext) {
        super(mViewCallback, mContext);
    }

    /**
     * Delegates with a null version, so the version key is left out.
     */
    public void getCost(String cid) {
        getCostByVersion(cid, null);
    }

    public void getCostByVersion(String cid, String version) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("cid", cid);
        // Version is added only when non-empty, so null and "" both leave it out.
        if (!TextUtils.isEmpty(version)) {
            params.put("version", version);
        }
        final RequestInterface mRequestInterface = HttpConstants.RequestInterface.GET_COST_NEW;
        ResponseStrOperation mOperation = new ResponseStrOperation() {

            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                GetCostBean bean = JSON
                        .parseObject(responseInfo.result, GetCostBean.class);

                // The body is converted with toCostBean, so callers receive a CostBean rather than
                // the GetCostBean wrapper.
                return bean.getBody().toCostBean();
            }

        };

        doHttpRequest(params, mRequestInterface, mOperation);
    }

    /**
     * 拉列表
     */
    public void getCostList(String last_id) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("page_size", String.valueOf(30));// 每页30个
        // A null or empty last_id becomes "0", which getFirstPageList relies on by passing null. A
        // non-empty id such as "57" is sent as is.
        last_id = TextUtils.isEmpty(last_id) ? "0" : last_id;
        params.put("last_id", last_id + "");
        final RequestInterface mRequestInterface = HttpConstants.RequestInterface.COST_LIST;

        ResponseStrOperation mOperation = new ResponseStrOperation() {

            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                return JSON.parseObject(responseInfo.result,
                        CostListBean.class);
            }
        };

        doHttpRequest(params, mRequestInterface, mOperation);
    }

    public void getFirstPageList() {
        getCostList(null);
    }

    /**
     * force is sent as its decimal string, so 1 becomes "1". The cost map is nested as JSON text,
     * not sent as separate form fields.
     */
    public void updateCost(CostBean costBean, int force) {
        Map<String, String> map = buildOperationParams(costBean);

        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("cost", JSON.toJSONString(map));
        mParams.put("force", String.valueOf(force));

        final RequestInterface mRequestInterface = HttpConstants.RequestInterface.COST_UPDATE;

        ResponseStrOperation mOperation = new ResponseStrOperation() {

            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                CostOperationBean mBean = JSON.parseObject(responseInfo.result,
                        CostOperationBean.class);

                return mBean;
            }
        };

        doHttpRequest(mParams, mRequestInterface, mOperation);
    }

    public void addCost(CostBean costBean, int force) {
        // Shorthand that sends hidden as 0.
        addCost(costBean, force, 0);
    }

    public void addCost(CostBean costBean, int force, int hidden) {
        Map<String, String> map = buildOperationParams(costBean);
        // The bean's native id is sent as repeatId only when non-empty, and it goes inside the
        // JSON cost object, not beside force and hidden.
        String repeatId = costBean.getNativeId();
        if (!TextUtils.isEmpty(repeatId)) {
            map.put("repeatId", repeatId);
        }

        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("cost", JSON.toJSONString(map));
        mParams.put("force", String.valueOf(force));
        mParams.put("hidden", String.valueOf(hidden));

        final RequestInterface mRequestInterface = HttpConstants.RequestInterface.COST_ADD;

        ResponseStrOperation mOperation = new ResponseStrOperation() {

            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                return JSON.parseObject(responseInfo.result,
                        CostOperationBean.class);
            }
        };

        doHttpRequest(mParams, mRequestInterface, mOperation);
    }

    public void deleteCost(String cid) {
        final Map<String, String> params = new HashMap<String, String>();
        // A null cid leaves the map empty, while an empty string is still sent, since this check
        // is not TextUtils.isEmpty.
        if (cid != null) {
            params.put("cid", cid);
        }

        final RequestInterface mRequestInterface = HttpConstants.RequestInterface.COST_DELETE;
        ResponseStrOperation mOperation = new ResponseStrOperation() {

            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                return JSON.parseObject(responseInfo.result,
                        CostOperationBean.class);
            }
        };

        doHttpRequest(params, mRequestInterface, mOperation);
    }


    /**
     * 获取费用分享详情
     *
     * @param cid
     * @param version
     */
    public void getShareDetail(String cid, String version) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("cid", cid);
        if (!TextUtils.isEmpty(version)) {
            params.put("version", version);
        }
        final RequestInterface mRequestInterface = HttpConstants.RequestInterface.GET_COST_SHARE_DETAIL;
        ResponseStrOperation mOperation = new ResponseStrOperation() {

            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                return JSON.parseObject(responseInfo.result,
                        CostShareListBean.class);
            }
        };

        doHttpRequest(params, mRequestInterface, mOperation);
    }

    /**
     * Package-private helper shared by updateCost and addCost that copies the bean into a string
     * map. cid, the project's id and active_table are added only when present; the remaining
     * fields are put unconditionally. When the map is later turned into JSON, fastjson's default
     * serialization leaves out entries whose value is null.
     */
    Map<String, String> buildOperationParams(CostBean costBean) {
        Map<String, String> params = new HashMap<String, String>();
        String cid = costBean.getCid();
        if (!TextUtils.isEmpty(cid)) {
            params.put("cid", cid);
        }

        if (costBean.getProject() != null) {
            params.put("project", costBean.getProject().getId());
        }

        if (!TextUtils.isEmpty(costBean.getActive_table())) {
            params.put("active_table", costBean.getActive_table());
        }

        params.put("remark", costBean.getRemark());
        params.put("address", costBean.getAddress());
        params.put("date", costBean.getDate());
        // num goes through String.valueOf, so it is always sent as text.
        params.put("num", String.valueOf(costBean.getNum()));
        params.put("cost_type", costBean.getCost_type());
        params.put("imgId", costBean.getImgId());
        params.put("rm_imgId", costBean.getRm_imgId());
        params.put("apply_money_original", costBean.getApply_money_original()
        );

        params.put("exchange_rate", costBean.getExchange_rate());
        params.put("currency_type", costBean.getCurrency_type());
        if (costBean.getInvoice() != null) {
            // invoice is serialized to JSON text and then nested as a string value inside the cost
            // JSON. A null invoice becomes "", so the key is always present.
            params.put("invoice",
                    JSONArray.toJSONString(costBean.getInvoice()));
        } else {
            params.put("invoice", "");
        }

        return params;
    }

}
