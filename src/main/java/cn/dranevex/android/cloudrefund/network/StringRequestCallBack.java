/*
 * Adapts an xUtils string callback to the app's BaseBean model. A successful HTTP reply is parsed
 * by the subclass's parseBean, then by a plain BaseBean parse if that fails, then replaced by a
 * parse-error bean. A nonzero code is sent into onFailure, and transport errors are mapped to
 * network codes, so subclasses receive either doSuccess or doFailed.
 */
package cn.dranevex.android.cloudrefund.network;

import cn.dranevex.android.cloudrefund.BaseApp;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.utils.DebugUtil;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

/**
 * Abstract
 * 将json解析
 */
public abstract class StringRequestCallBack extends RequestCallBack<String> {

    /**
     * The requestId argument is not stored.
     */
    public StringRequestCallBack(String requestId) {
    }

    /**
     * 对象生成
     */
    public abstract BaseBean parseBean(ResponseInfo<String> responseInfo);

    /**
     * 错误code对应操作
     */
    public abstract void doFailed(int code, String errorMessage);

    /**
     * 成功方法处理
     */
    public abstract void doSuccess(BaseBean responseBaseBean);

    /**
     * Last code seen. When onFailure gets a null error it leaves this unchanged, which is how the
     * server code set in onSuccess reaches doFailed.
     */
    private int mCode;

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
    }

    /**
     * 错误操作
     */
    @Override
    public void onFailure(HttpException error, String msg) {
        DebugUtil.logD(msg);
        DebugUtil.logE(error);

        // A null error means the call came from onSuccess with a server error, so the code is not
        // replaced.
        if (error != null) {
            mCode = generateCode(error);
        }
        doFailed(mCode, msg);
    }

    /**
     * 成功操作
     */
    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        BaseBean baseBean = null;
        try {
            // Any exception from the subclass parser is caught, so a bad or unexpected body leads
            // to the fallback parse and never escapes.
            baseBean = parseBean(responseInfo);
        } catch (Exception e) {
            e.printStackTrace();

            //再次解析，如果还不行，code=解析错误的code
            try {
                // The fallback keeps the server's code and message even when the full bean type
                // cannot be built.
                baseBean = JSON.parseObject(responseInfo.result, BaseBean.class);
            } catch (Exception e1) {
                e1.printStackTrace();
                // When both parses fail, the result is ERROR_PARSE with the network-error string
                // from app resources.
                baseBean = new BaseBean();
                baseBean.setCode(ResponseCode.ERROR_PARSE);
                baseBean.setMessage(BaseApp.getAppContext().getString(R.string.network_error_check_network_settings));
            }
        }

        mCode = baseBean.getCode();
        //失败
        if (mCode != ResponseCode.SUCCESS) {
            // Routed through onFailure with a null error so that mCode stays the server code for
            // doFailed.
            onFailure(null, baseBean.getMessage());
        } else {
            doSuccess(baseBean);
        }
    }

    private int generateCode(HttpException error) {
        if (error != null) {
            Throwable throwable = error.getCause();
            if (throwable != null) {
                // Matches exact classes, so subclasses of these exceptions fall through to
                // ERROR_NETWORK.
                if ((throwable.getClass() == ConnectTimeoutException.class)
                        || (throwable.getClass() == SocketTimeoutException.class)) {
                    return ResponseCode.ERROR_NETWORK_CONNECT_TIMEOUT;
                } else if (throwable.getClass() == HttpHostConnectException.class) {
                    return ResponseCode.ERROR_NETWORK_HTTP_HOST_CONNECTION;
                }
            }
        }
        // Reached when there is no cause or the cause is some other exception type.
        return ResponseCode.ERROR_NETWORK;
    }
}
