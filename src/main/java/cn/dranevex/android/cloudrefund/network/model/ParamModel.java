/*
 * Loads lookup data from the server: cost cities, cost projects, active cost types, currencies,
 * and the parameter data from the init endpoint. Each call hands doHttpRequest a null parameter
 * map, an endpoint constant and a fastjson parser for its bean. The four lookups run only when
 * UserInfo holds a non-empty session id, while getVersion always sends its request.
 */
package cn.dranevex.android.cloudrefund.network.model;

import android.content.Context;
import android.text.TextUtils;

import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.CityBean;
import cn.dranevex.android.cloudrefund.bean.CostCurrency;
import cn.dranevex.android.cloudrefund.bean.CostProjectListBean;
import cn.dranevex.android.cloudrefund.bean.CostTypeActivityBean;
import cn.dranevex.android.cloudrefund.bean.ParamBean;
import cn.dranevex.android.cloudrefund.bean.UserInfo;
import cn.dranevex.android.cloudrefund.common.HttpConstants;
import cn.dranevex.android.cloudrefund.network.presenter.BaseHttp;
import cn.dranevex.android.cloudrefund.network.presenter.ResponseStrOperation;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.ResponseInfo;

public class ParamModel extends BaseHttp {

    public ParamModel(ViewCallBack viewCallBack, Context context) {
        super(viewCallBack, context);
    }

    public void getCities() {
        // With an empty or missing session id, nothing is sent.
        if (!TextUtils.isEmpty(UserInfo.getJSessionId())) {
            // Null instead of a map means no form fields are supplied.
            doHttpRequest(null, HttpConstants.RequestInterface.COST_CITIES, new ResponseStrOperation() {
                @Override
                public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                    return JSON.parseObject(responseInfo.result, CityBean.class);
                }
            });
        }
    }

    public void getCostProject() {
        if (!TextUtils.isEmpty(UserInfo.getJSessionId())) {
            // Same session check and null map as getCities; only the endpoint and bean differ.
            doHttpRequest(null, HttpConstants.RequestInterface.COST_PROJECT, new ResponseStrOperation() {
                @Override
                public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                    return JSON.parseObject(responseInfo.result, CostProjectListBean.class);
                }
            });
        }
    }

    public void getCostTypes() {
        if (!TextUtils.isEmpty(UserInfo.getJSessionId())) {
            // The COST_TYPE_ACTIVE reply is read as a CostTypeActivityBean.
            doHttpRequest(null, HttpConstants.RequestInterface.COST_TYPE_ACTIVE, new ResponseStrOperation() {
                @Override
                public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                    return JSON.parseObject(responseInfo.result, CostTypeActivityBean.class);
                }
            });
        }
    }

    public void getCostCurrency() {
        if (!TextUtils.isEmpty(UserInfo.getJSessionId())) {
            // Currencies come back as a CostCurrency bean.
            doHttpRequest(null, HttpConstants.RequestInterface.COST_CURRENCY, new ResponseStrOperation() {
                @Override
                public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                    return JSON.parseObject(responseInfo.result, CostCurrency.class);
                }
            });
        }
    }

    public void getVersion() {
        // There is no session check here, so this request goes out even before a session id
        // exists.
        doHttpRequest(null, HttpConstants.RequestInterface.PARAM_INIT, new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                // The reply is parsed into a ParamBean.
                return JSON.parseObject(responseInfo.result, ParamBean.class);
            }
        });
    }
}
