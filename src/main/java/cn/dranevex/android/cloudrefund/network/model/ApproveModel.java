/*
 * Sends the single request for the MODULES_APPROVE_ACCOUNT interface through the inherited
 * doHttpRequest with a null parameter map. The JSON reply becomes an ApproveAccountBean, which is
 * returned whole rather than unwrapped to a body.
 */
package cn.dranevex.android.cloudrefund.network.model;

import android.content.Context;

import cn.dranevex.android.cloudrefund.bean.ApproveAccountBean;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.common.HttpConstants;
import cn.dranevex.android.cloudrefund.common.HttpConstants.RequestInterface;
import cn.dranevex.android.cloudrefund.network.presenter.BaseHttp;
import cn.dranevex.android.cloudrefund.network.presenter.ResponseStrOperation;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.Map;

public class ApproveModel extends BaseHttp {

    /**
     * Takes the context first and the callback second, the reverse of the other models here, then
     * passes them to the superclass in callback, context order.
     */
    public ApproveModel(Context mContext, ViewCallBack mViewCallback) {
        super(mViewCallback, mContext);
    }

    public void approveAccount() {
        // This is the only request method shown here that calls isShowLoading, and it does so with
        // false before doHttpRequest.
        isShowLoading(false);
        final Map<String, String> params = null;
        final RequestInterface mRequestInterface = HttpConstants.RequestInterface.MODULES_APPROVE_ACCOUNT;
        ResponseStrOperation mOperation = new ResponseStrOperation() {

            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                ApproveAccountBean responseBean = JSON.parseObject(
                        responseInfo.result, ApproveAccountBean.class);

                return responseBean;
            }

        };
        doHttpRequest(params, mRequestInterface, mOperation);
    }

}
