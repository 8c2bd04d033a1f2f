/*
 * Issues assorted requests: feedback, report data, banners, approval statistics and upgrade
 * information. Each method picks a RequestInterface constant and passes its parameter map, which
 * several methods leave null, with a fastjson ResponseStrOperation to the inherited doHttpRequest.
 * getAds and getStatistics first read UserInfo.getJSessionId() and send nothing while it is empty,
 * so they need a stored session id before they do anything.
 */
package cn.dranevex.android.cloudrefund.network.model;

import android.content.Context;
import android.text.TextUtils;

import cn.dranevex.android.cloudrefund.bean.AdBean;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.ReportBean;
import cn.dranevex.android.cloudrefund.bean.ReportBean2;
import cn.dranevex.android.cloudrefund.bean.StatisticsBean;
import cn.dranevex.android.cloudrefund.bean.UpgradeBean;
import cn.dranevex.android.cloudrefund.bean.UserInfo;
import cn.dranevex.android.cloudrefund.common.HttpConstants;
import cn.dranevex.android.cloudrefund.common.HttpConstants.RequestInterface;
import cn.dranevex.android.cloudrefund.network.presenter.BaseHttp;
import cn.dranevex.android.cloudrefund.network.presenter.ResponseStrOperation;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.HashMap;
import java.util.Map;

public class GeneralModel extends BaseHttp {

    public GeneralModel(ViewCallBack mViewCallback, Context mContext) {
        super(mViewCallback, mContext);
    }

    /**
     * 意见反馈
     *
     * @param content
     */
    public void feedback(String content) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("content", content);
        final RequestInterface mRequestInterface = HttpConstants.RequestInterface.FEEDBACK;
        // Feedback supplies no parser, so doHttpRequest receives a null operation; the content
        // string is the only parameter.
        ResponseStrOperation mOperation = null;
        doHttpRequest(params, mRequestInterface, mOperation);
    }

    /**
     * 拉取TOP5
     */
    public void getTOP5() {
        // No parameters are sent; the map is null rather than empty.
        final Map<String, String> params = null;
        final RequestInterface mRequestInterface = HttpConstants.RequestInterface.TOP5;
        ResponseStrOperation mOperation = new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                return JSON.parseObject(responseInfo.result,
                        ReportBean.class);
            }
        };
        doHttpRequest(params, mRequestInterface, mOperation);
    }

    /**
     * 报表接口2
     */
    public void getCoreData() {
        final Map<String, String> params = null;
        final RequestInterface mRequestInterface = HttpConstants.RequestInterface.CORE_DATA;
        ResponseStrOperation mOperation = new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                // Same shape as getTOP5 but against CORE_DATA, parsed as ReportBean2.
                return JSON.parseObject(responseInfo.result,
                        ReportBean2.class);
            }
        };
        doHttpRequest(params, mRequestInterface, mOperation);
    }

    /**
     * 拉取banners
     */
    public void getAds() {
        // Returns without calling doHttpRequest when the session id is null or empty, so nothing
        // is requested and this method leaves the callback untouched.
        if (TextUtils.isEmpty(UserInfo.getJSessionId())) {
            return;
        }
        final Map<String, String> params = null;
        final RequestInterface mRequestInterface = HttpConstants.RequestInterface.GET_BANNERS;
        ResponseStrOperation mOperation = new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                return JSON.parseObject(responseInfo.result, AdBean.class);
            }
        };
        doHttpRequest(params, mRequestInterface, mOperation);
    }

    public void getStatistics() {
        // Same session gate as getAds: an empty session id ends the call before any map or parser
        // is built.
        if (TextUtils.isEmpty(UserInfo.getJSessionId())) {
            return;
        }
        final Map<String, String> params = null;
        // Statistics come from the APPROVE_ACCOUNT interface and are parsed as StatisticsBean;
        // ApproveModel uses the separate MODULES_APPROVE_ACCOUNT constant.
        final RequestInterface mRequestInterface = HttpConstants.RequestInterface.APPROVE_ACCOUNT;
        ResponseStrOperation mOperation = new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                return JSON.parseObject(responseInfo.result,
                        StatisticsBean.class);
            }
        };
        doHttpRequest(params, mRequestInterface, mOperation);
    }

    public void getUpgradeInfo(String device, String version) {
        // device and version are both put as given; a null is sent as a null map value.
        final Map<String, String> params = new HashMap<>();
        params.put("device", device);
        params.put("version", version);
        final RequestInterface mRequestInterface = HttpConstants.RequestInterface.GET_UPGRADE_INFO;
        ResponseStrOperation mOperation = new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                return JSON.parseObject(responseInfo.result,
                        UpgradeBean.class);
            }
        };
        doHttpRequest(params, mRequestInterface, mOperation);
    }
}
