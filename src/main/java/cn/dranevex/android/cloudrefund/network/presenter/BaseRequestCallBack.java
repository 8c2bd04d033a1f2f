/*
 * Turns xUtils string responses into BaseBean results and splits them into success and failure for
 * a subclass. onSuccess reads the server code from a plain BaseBean; a success code leads to
 * parse, which tries the subclass's parseBean, and then to doSuccess. Any other code, an
 * unreadable body or a network exception ends in doFailed with a code and a message taken from app
 * resources.
 */
package cn.dranevex.android.cloudrefund.network.presenter;

import android.content.Context;

import cn.dranevex.android.cloudrefund.BaseApp;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.network.ResponseCode;
import cn.dranevex.android.cloudrefund.utils.LogUtil;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

/**
 * <p/>
 * 这里默认成功和错误统一使用一个Bean
 * 公用请求回调
 */
public abstract class BaseRequestCallBack extends RequestCallBack<String> {
    /**
     * The application context is used for message strings, so they resolve without depending on
     * any Activity.
     */
    private Context context = BaseApp.getAppContext();

    /**
     * Carries the code for doFailed between calls: onSuccess stores the server code here before
     * calling onFailure(null, message), and with a null error the value last stored is used, 0 on
     * a new callback.
     */
    private int mCode;


    @Override
    public void onFailure(HttpException error, String msg) {
        String errorMsg;
        if (error != null) {
            // A non-null error is always mapped by generateCode, so the library's msg is dropped
            // in this branch.
            BaseBean generateBean = generateCode(error);
            mCode = generateBean.getCode();
            errorMsg = generateBean.getMessage();
            LogUtil.outLog(BaseRequestCallBack.class.getName(), error);

        } else {
            errorMsg = msg;
            LogUtil.outLog(BaseRequestCallBack.class.getName(), msg);
        }
        doFailed(mCode, errorMsg);
    }

    private BaseBean parse2BaseBean(ResponseInfo<String> responseInfo){
        BaseBean stBean;
        stBean = JSON.parseObject(responseInfo.result,BaseBean.class);
        return stBean;
    }

    /**
     * 在这个方法里面进行回调
     *
     * @param responseInfo
     */
    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        // This first parse is a plain BaseBean used only to read the code. A null or unreadable
        // bean is reported through doFailed.
        BaseBean beanNew;
        try {
            beanNew = parse2BaseBean(responseInfo);
        } catch (Exception e) {
            e.printStackTrace();
            beanNew = null;
        }
        if (beanNew == null) {
            doFailed(ResponseCode.ERROR_PARSE, context
                    .getString(R.string.network_error_check_network_settings));
            return;
        }
        // The check uses the plain bean's code, so the typed parse runs only after it passes; for
        // example a body with a non-success code c and message m reaches doFailed with c and m.
        if (beanNew.getCode() != ResponseCode.SUCCESS) {
            mCode = beanNew.getCode();
            LogUtil.outLog("onSuccess and code==" + mCode);
            onFailure(null, beanNew.getMessage());
        } else {
            beanNew = parse(responseInfo);
            doSuccess(beanNew);
        }
    }

    /**
     * 解析错误码
     *
     * @return
     */
    private BaseBean generateCode(HttpException error) {
        // Every non-null error starts as ERROR_NETWORK with the check-network message and is
        // narrowed only by its direct cause.
        BaseBean beanFailed = new BaseBean();
        if (error != null) {
            beanFailed.setCode(ResponseCode.ERROR_NETWORK);
            beanFailed.setMessage(context
                    .getString(R.string.network_error_check_network_settings));
            Throwable cause = error.getCause();
            if (cause != null) {
                // Classes are compared exactly, so subclasses of these exceptions do not match.
                // Other causes keep the general network error code and message.
                if (cause.getClass() == ConnectTimeoutException.class
                        || cause.getClass() == SocketTimeoutException.class) {
                    beanFailed.setCode(ResponseCode.ERROR_NETWORK_CONNECT_TIMEOUT);
                    beanFailed.setMessage(context
                            .getString(R.string.timeout_try_later));
                } else if (cause.getClass() == HttpHostConnectException.class) {
                    beanFailed.setCode(ResponseCode.ERROR_NETWORK_HTTP_HOST_CONNECTION);
                    beanFailed.setMessage(context
                            .getString(R.string.unconnect_server_check_network));
                }
            }
        } else {
            beanFailed.setCode(ResponseCode.ERROR_NETWORK);
            beanFailed.setMessage(context
                    .getString(R.string.network_error_check_network_settings));
        }

        return beanFailed;
    }

    protected BaseBean parse(ResponseInfo<String> responseInfo) {
        BaseBean bean;
        try {
            // Fallback order is the subclass parser, then a plain BaseBean, then a built
            // ERROR_PARSE bean, so exceptions from parsing do not leave this method.
            bean = parseBean(responseInfo);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                bean = JSON.parseObject(responseInfo.result,BaseBean.class);
            } catch (Exception e1) {
                e1.printStackTrace();
                bean = new BaseBean();
                bean.setCode(ResponseCode.ERROR_PARSE);
                bean.setMessage(context
                        .getString(R.string.network_error_check_network_settings));
            }
        }
        return bean;
    }

    /**
     * 成功的时候调用
     */
    public abstract void doSuccess(BaseBean bean);

    /**
     * 失败的时候调用
     *
     * @param code
     * @param errorMsg
     */
    public abstract void doFailed(int code, String errorMsg);

    /**
     * Called through parse; any exception thrown here is caught there and replaced by a fallback
     * bean.
     */
    public abstract BaseBean parseBean(ResponseInfo<String> responseInfo);

}
