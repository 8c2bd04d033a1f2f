/*
 * Sends the create, update, submit, withdraw and detail requests for claim application forms.
 * save, update and submit serialize the whole ClaimApplyFormParamBean to one JSON string under the
 * "order" key and differ only in the RequestInterface constant they use. withdraw and detail send
 * plain fields. Every reply except detail's is parsed as a full ClaimApplyFormBean, while detail
 * unwraps the body of a ClaimApplyForm. All requests go through the inherited doHttpRequest with
 * an anonymous ResponseStrOperation as parser.
 */
package cn.dranevex.android.cloudrefund.network.model;

import android.content.Context;

import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.ClaimApplyForm;
import cn.dranevex.android.cloudrefund.common.HttpConstants;
import cn.dranevex.android.cloudrefund.common.HttpConstants.RequestInterface;
import cn.dranevex.android.cloudrefund.network.bean.ClaimApplyFormBean;
import cn.dranevex.android.cloudrefund.network.bean.ClaimApplyFormParamBean;
import cn.dranevex.android.cloudrefund.network.presenter.BaseHttp;
import cn.dranevex.android.cloudrefund.network.presenter.ResponseStrOperation;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 报销申请单相关网络请求
 */
public class ClaimApplyFormModel extends BaseHttp {

    /**
     * Callback first, then context, matching the superclass argument order.
     */
    public ClaimApplyFormModel(ViewCallBack mViewCallback, Context context) {
        super(mViewCallback, context);
    }

    /**
     * 撤回
     *
     * @param oid 报销申请单id
     */
    public void withdraw(String oid) {
        final Map<String, String> params = new HashMap<String, String>();
        // Only the form id is sent; a null oid is still put into the map as a null value.
        params.put("oid", oid);

        final RequestInterface mRequestInterface = HttpConstants.RequestInterface.ORDER_REVOKE;

        ResponseStrOperation mOperation = new ResponseStrOperation() {

            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                // The full ClaimApplyFormBean is returned, not an inner body, so callers receive
                // the wrapper fields as well.
                return JSON.parseObject(responseInfo.result,
                        ClaimApplyFormBean.class);
            }
        };

        doHttpRequest(params, mRequestInterface, mOperation);
    }

    /**
     * 单独保存
     *
     * @param claimApplyFormParamBean
     */
    public void save(ClaimApplyFormParamBean claimApplyFormParamBean) {
        Map<String, String> mParams = new HashMap<>();
        // fastjson flattens the parameter bean to a single JSON text, so every field the bean
        // exposes travels inside this one form value rather than as separate keys.
        mParams.put("order", JSON.toJSONString(claimApplyFormParamBean));

        // ORDER_ADD is the only difference from update and submit, which build the same "order"
        // value.
        final RequestInterface mRequestInterface = HttpConstants.RequestInterface.ORDER_ADD;

        ResponseStrOperation mOperation = new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                return JSON.parseObject(responseInfo.result,
                        ClaimApplyFormBean.class);
            }
        };

        doHttpRequest(mParams, mRequestInterface, mOperation);
    }

    /**
     * 单独更新
     *
     * @param claimApplyFormParamBean
     */
    public void update(ClaimApplyFormParamBean claimApplyFormParamBean) {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("order", JSON.toJSONString(claimApplyFormParamBean));

        // Uses ORDER_UPDATE with the same "order" JSON payload as save.
        final RequestInterface mRequestInterface = HttpConstants.RequestInterface.ORDER_UPDATE;

        ResponseStrOperation mOperation = new ResponseStrOperation() {

            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                return JSON.parseObject(responseInfo.result,
                        ClaimApplyFormBean.class);
            }
        };

        doHttpRequest(mParams, mRequestInterface, mOperation);
    }

    /**
     * 提交申请单
     *
     * @param claimApplyFormParamBean
     */
    public void submit(ClaimApplyFormParamBean claimApplyFormParamBean) {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("order", JSON.toJSONString(claimApplyFormParamBean));

        // Sends the same payload as save and update to the ORDER_SAVE_SUBMIT interface.
        final RequestInterface mRequestInterface = HttpConstants.RequestInterface.ORDER_SAVE_SUBMIT;

        ResponseStrOperation mOperation = new ResponseStrOperation() {

            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                return JSON.parseObject(responseInfo.result,
                        ClaimApplyFormBean.class);
            }
        };

        doHttpRequest(mParams, mRequestInterface, mOperation);
    }


    /**
     * 报销申请单详情
     *
     * @param oid           报销申请单id
     * @param applicationno 报销申请单编号
     * @param actionType    操作类型
     */
    public void detail(String oid, String applicationno, String actionType) {
        // oid, applicationno and actionType are all put unconditionally, so a null argument is
        // sent as a null map value instead of being left out.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("oid", oid);
        params.put("applicationno", applicationno);
        params.put("actionType", actionType);
        final RequestInterface mRequestInterface = HttpConstants.RequestInterface.ORDER_SEARCH;

        ResponseStrOperation mOperation = new ResponseStrOperation() {

            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                ClaimApplyForm bean = JSON.parseObject(responseInfo.result,
                        ClaimApplyForm.class);
                // Only the body of the ClaimApplyForm reply is returned; getBody is called without
                // a null check, so the reply must parse to an object.
                return bean.getBody();
            }
        };
        doHttpRequest(params, mRequestInterface, mOperation);
    }
}
