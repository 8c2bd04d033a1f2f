/*
 * Sends a set of sign-on and token requests through the inherited doHttpRequest, each with a fixed
 * HttpConstants endpoint. Most of them take no parameters and pass a null map. Replies are parsed
 * with fastjson into TicketBean, AuthorizeInfoObj, YunFuBean or plain BaseBean. The static
 * postData helper works on its own, building an ampersand-joined string from a TicketInfo and
 * decrypting two of its fields with Des3Util along the way.
 */
package cn.dranevex.android.cloudrefund.network.model;

import android.content.Context;
import android.text.TextUtils;

import cn.dranevex.android.cloudrefund.bean.AuthorizeInfoObj;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.TicketBean;
import cn.dranevex.android.cloudrefund.bean.TicketInfo;
import cn.dranevex.android.cloudrefund.bean.YunFuBean;
import cn.dranevex.android.cloudrefund.common.HttpConstants;
import cn.dranevex.android.cloudrefund.network.presenter.BaseHttp;
import cn.dranevex.android.cloudrefund.network.presenter.ResponseStrOperation;
import cn.dranevex.android.cloudrefund.utils.encrypt.Des3Util;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.HashMap;
import java.util.Map;

public class SSOModel extends BaseHttp {
    /**
     * Public and static, so one value is shared by every SSOModel instance and by any caller that
     * reads it.
     */
    public static String mUrl = "";

    /**
     * Takes the context first, unlike RefundModel, but passes (callBack, context) to BaseHttp in
     * the order it expects.
     */
    public SSOModel(Context context, ViewCallBack callBack) {
        super(callBack, context);
    }

    public void syncCityCode4Plane() {
        // No parameters are sent; null is passed in place of a map.
        doHttpRequest(null, HttpConstants.RequestInterface.FBT_SYNC_CITY_CODE4PLANE, new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                return JSON.parseObject(responseInfo.result, BaseBean.class);
            }
        });
    }

    public void syncCityCode4Hotel() {
        // Passes the extra 240000 argument, as getToken does; the plane sync call does not.
        doHttpRequest(null, HttpConstants.RequestInterface.FBT_SYNC_CITY_CDOE4HOTEL, new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                return JSON.parseObject(responseInfo.result, BaseBean.class);
            }
        }, 240000);
    }

    public void getToken(String plan_id, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("plan_id", plan_id); // 行程ID
        params.put("type", type); // 申请类型
        // Sends plan_id and type as given and parses the reply into TicketBean, the same bean type
        // getExpressToken uses.
        doHttpRequest(params, HttpConstants.RequestInterface.TICKET, new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                return JSON.parseObject(responseInfo.result, TicketBean.class);
            }
        }, 240000);
    }

    public void authorizeLogin() {

        doHttpRequest(null, HttpConstants.RequestInterface.AUTHORIZE_LOGIN, new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                return JSON.parseObject(responseInfo.result, BaseBean.class);
            }
        });
    }

    public void authorizeLogin4Fbt() {
        doHttpRequest(null, HttpConstants.RequestInterface.AUTHORIZE_FBT, new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                // Both this call and getFbtAuthorizeInfo parse into AuthorizeInfoObj, though they
                // hit different endpoints.
                return JSON.parseObject(responseInfo.result, AuthorizeInfoObj.class);
            }
        });
    }

    public void getFbtAuthorizeInfo() {
        doHttpRequest(null, HttpConstants.RequestInterface.AUTHORIZEINFO_BFT, new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                return JSON.parseObject(responseInfo.result, AuthorizeInfoObj.class);
            }
        });
    }

    public void ctripOrder(String plan_id, String startTime, String endTime) {
        Map<String, String> params = new HashMap<>();
        params.put("plan_id", plan_id);
        params.put("start_time", startTime);
        params.put("end_time", endTime);

        // No parser is given, so the reply is handled by whatever doHttpRequest does with a null
        // operation.
        doHttpRequest(params, HttpConstants.RequestInterface.CTRIP_ORDER, null);
    }

    /**
     * Builds an ampersand-joined key=value string in a fixed field order. accessuserid and appid
     * go through Des3Util.decode first, while the other values are appended as they are. A null
     * String is appended as the text "null", and OnError is always the literal ErrorCode. A value
     * that cannot be decoded gives null.
     */
    public static String postData(TicketInfo info) {
        // Declared outside the try so the built string can be returned after it; the catch returns
        // before sb is read.
        StringBuffer sb = null;
        try {
            sb = new StringBuffer();
            sb.append("accessuserid=");
            sb.append(Des3Util.decode(info.getAccessuserid()));
            sb.append("&employeeid=");
            sb.append(info.getEmployeeid());
            sb.append("&initpage=");
            sb.append(info.getInitpage());
            sb.append("&CallBack=");
            sb.append(info.getCallback());
            sb.append("&appid=");
            sb.append(Des3Util.decode(info.getAppid()));
            // endorsementID is the only optional field: it is appended between appid and token
            // only when non-empty, so the field order otherwise stays fixed.
            if (!TextUtils.isEmpty(info.getEndorsementID())) {
                sb.append("&endorsementID=");
                sb.append(info.getEndorsementID());
            }
            sb.append("&token=");
            sb.append(info.getToken());
            sb.append("&OnError=");
            sb.append("ErrorCode");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return sb.toString();
    }

    public void getExpressToken() {

        // Reuses TicketBean for the reply, like getToken, but sends no parameters.
        doHttpRequest(null, HttpConstants.RequestInterface.SEARCH_EXPRESS, new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                return JSON.parseObject(responseInfo.result, TicketBean.class);
            }
        });
    }

    public void expressAuthorizeLogin() {
        doHttpRequest(null, HttpConstants.RequestInterface.AUTHORIZE_EXPRESS, new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                return JSON.parseObject(responseInfo.result, BaseBean.class);
            }
        });
    }

    public void getYunFuToken() {
        doHttpRequest(null, HttpConstants.RequestInterface.YUN_FU_YUN, new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                // The reply is parsed into YunFuBean, the only call here that uses that type.
                return JSON.parseObject(responseInfo.result, YunFuBean.class);
            }
        });
    }
}
