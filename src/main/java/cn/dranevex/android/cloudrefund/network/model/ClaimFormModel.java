/*
 * Issues the claim form list, delete, cancel and submit requests. Each method puts its parameters
 * into a string map, selects a RequestInterface constant and passes both, with a fastjson-based
 * ResponseStrOperation, to the inherited doHttpRequest. The list reply is kept as a
 * ClaimFormsBean, while the delete, cancel and submit replies are read only as a plain BaseBean.
 */
package cn.dranevex.android.cloudrefund.network.model;

import android.content.Context;

import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.common.HttpConstants;
import cn.dranevex.android.cloudrefund.common.HttpConstants.RequestInterface;
import cn.dranevex.android.cloudrefund.network.bean.ClaimFormsBean;
import cn.dranevex.android.cloudrefund.network.presenter.BaseHttp;
import cn.dranevex.android.cloudrefund.network.presenter.ResponseStrOperation;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.HashMap;
import java.util.Map;

public class ClaimFormModel extends BaseHttp {

    public ClaimFormModel(ViewCallBack mViewCallback, Context mContext) {
        super(mViewCallback, mContext);
    }

    /**
     * getClaimFormLost sends this as "30"; it is public and static, so it is readable without an
     * instance.
     */
    public static final int COUNT = 30;// 每页请求的数量

    /**
     * 拉单据列表
     *
     * @param status       状态
     * @param current_page 第几页
     */
    public void getClaimFormLost(String status, int current_page) {
        final Map<String, String> params = new HashMap<String, String>();
        // Page number and size are turned into strings by concatenation, so page 3 is sent as "3"
        // and COUNT as "30".
        params.put("current_page", current_page + "");
        params.put("page_size", COUNT + "");// 每页30个
        // The status argument travels unchanged under the key "state", even when null.
        params.put("state", status);
        final RequestInterface mRequestInterface = HttpConstants.RequestInterface.APPLICATION_FORMS_LIST;
        ResponseStrOperation mOperation = new ResponseStrOperation() {

            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                return JSON.parseObject(responseInfo.result,
                        ClaimFormsBean.class);
            }
        };

        doHttpRequest(params, mRequestInterface, mOperation);
    }

    /**
     * 删除报销申请单
     *
     * @param oid
     */
    public void deleteClaimForm(String oid) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("oid", oid);

        final RequestInterface mRequestInterface = HttpConstants.RequestInterface.APPLICATION_FORM_DELETE;
        ResponseStrOperation mOperation = new ResponseStrOperation() {

            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                // Delete, cancel and submit replies are parsed only into BaseBean, so any reply
                // fields beyond those BaseBean declares are not kept.
                return JSON.parseObject(responseInfo.result, BaseBean.class);
            }
        };

        doHttpRequest(params, mRequestInterface, mOperation);
    }

    /**
     * 撤回报销申请单
     *
     * @param oid
     */
    public void cancelClaimForm(String oid) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("oid", oid);

        // Uses APPLICATION_FORM_CACEL with the same single oid parameter as delete and submit.
        final RequestInterface mRequestInterface = HttpConstants.RequestInterface.APPLICATION_FORM_CACEL;
        ResponseStrOperation mOperation = new ResponseStrOperation() {

            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                return JSON.parseObject(responseInfo.result, BaseBean.class);
            }
        };

        doHttpRequest(params, mRequestInterface, mOperation);
    }

    /**
     * 提交报销申请单
     *
     * @param oid
     */
    public void submittClaimForm(String oid) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("oid", oid);

        // Sends only oid; the form content itself is not part of this request.
        final RequestInterface mRequestInterface = HttpConstants.RequestInterface.APPLICATION_FORM_SUBMITT;
        ResponseStrOperation mOperation = new ResponseStrOperation() {

            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                return JSON.parseObject(responseInfo.result, BaseBean.class);
            }
        };

        doHttpRequest(params, mRequestInterface, mOperation);
    }

}
