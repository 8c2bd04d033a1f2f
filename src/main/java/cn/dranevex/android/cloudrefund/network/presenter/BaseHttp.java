/*
 * Runs form-encoded HTTP requests for a screen and routes their outcome to a ViewCallBack.
 * doHttpRequest builds the parameters, picks an AbstractNetWorkDao by timeout, registers an
 * anonymous BaseRequestCallBack and starts the request with the user's cookie store. That
 * callback's doSuccess and doFailed close the loading dialog and forward the result to the view
 * callback. The show flags, the cancel flag and the one LoadingDialog belong to the instance, so
 * flags set before a call apply to that request and to every later one.
 */
package cn.dranevex.android.cloudrefund.network.presenter;

import android.app.Activity;
import android.content.Context;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.UserInfo;
import cn.dranevex.android.cloudrefund.common.HttpConstants;
import cn.dranevex.android.cloudrefund.network.AbstractNetWorkDao;
import cn.dranevex.android.cloudrefund.network.AsyViewCallBack;
import cn.dranevex.android.cloudrefund.network.DialogViewCallBack;
import cn.dranevex.android.cloudrefund.network.ErrorCodeOpt;
import cn.dranevex.android.cloudrefund.utils.LogUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;
import cn.dranevex.android.cloudrefund.view.dialog.LoadingDialog;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.Map;
import java.util.Set;

/**
 * <p/>
 * 主要的主逻辑
 */
public abstract class BaseHttp {
    /**
     * 等待对话框
     */
    private LoadingDialog loadingDialog;
    /**
     * 是否显示等待对话框,默认为true(显示)
     */
    private boolean isShowLoading = true;

    /**
     * 是否显示提示信息对话框
     */
    private boolean isShowPromptDialog = true;

    /**
     * 是否显示提示信息toast
     */
    private boolean isShowToast = true;
    /**
     * 回调
     */
    private ViewCallBack callBack;
    /**
     * 判断请求是否需要取消
     */
    private boolean mIsCanceled;
    private Context mContext;

    public BaseHttp(ViewCallBack callBack, Context context) {
        this.callBack = callBack;
        mContext = context;
        // One dialog is created up front and reused by every request, so overlapping requests
        // share it and the first to finish dismisses it.
        loadingDialog = new LoadingDialog(context);
    }

    /**
     * http请求(默认超时时间)
     *
     * @param paramsMap
     * @param requestInterface
     */
    protected void doHttpRequest(final Map<String, String> paramsMap,
                                 final HttpConstants.RequestInterface requestInterface,
                                 final ResponseStrOperation responseOpt) {
        // A timeout of 0 falls under the 35000 threshold below, so this overload always uses the
        // dao's single-argument constructor.
        doHttpRequest(paramsMap, requestInterface, responseOpt, 0);
    }

    /**
     * http请求
     *
     * @param paramsMap
     * @param requestInterface
     * @param timeout          超时的时间 ps : 大于默认超时的时间
     */
    protected void doHttpRequest(final Map<String, String> paramsMap,
                                 final HttpConstants.RequestInterface requestInterface,
                                 final ResponseStrOperation responseOpt,
                                 int timeout) {
        // Returns with no request and no callback when the context is null, not an Activity, or
        // finishing, so the caller gets neither notifySuccess nor notifyFailed in that case.
        if (mContext == null || !isContextCanShowDialog()) {
            return;
        }
        if (callBack == null) {
            ToastUtils.toast(mContext, R.string.callback_can_not_be_null);
            return;
        }
        if (isShowLoading) {
            loadingDialog.show();
        }

        // Body parameters from paramsMap are added after the common parameters from
        // generateRequestParams; a null map sends only the common ones.
        RequestParams params = HttpConstants.generateRequestParams();

        if (paramsMap != null) {
            Set<Map.Entry<String, String>> entrySet = paramsMap.entrySet();
            for (Map.Entry<String, String> map : entrySet) {
                params.addBodyParameter(map.getKey(), map.getValue());
            }
        }


        String url = HttpConstants.UriAddress.getUri(requestInterface);
        AbstractNetWorkDao daoInstance;
        // Values of 35000 or less, 0 included, use the dao's own timeout and only larger values
        // are passed on; for example 60000 goes to the two-argument constructor while 20000 is
        // ignored.
        if (timeout <= 35000) {
            daoInstance = new AbstractNetWorkDao(url);
        } else {
            daoInstance = new AbstractNetWorkDao(url,timeout);
        }
        daoInstance.registerRequestCallBack(new BaseRequestCallBack() {
            @Override
            public void addInBackground(ResponseInfo<String> responseInfo) {
                // Only AsyViewCallBack receivers get this extra delivery, and only when the bean
                // parsed here has code 0; it runs parse on its own, so parseBean may be called
                // again by onSuccess for the same response.
                if (callBack != null && callBack instanceof AsyViewCallBack
                        && !mIsCanceled) {
                    BaseBean beanBg = parse(responseInfo);
                    if (beanBg != null && beanBg.getCode() == 0) {
                        ((AsyViewCallBack) callBack).addInBackground(beanBg);
                    }
                }
            }

            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                // Without a ResponseStrOperation the body is read as a plain BaseBean; an
                // exception thrown here is caught by parse, which falls back to a plain BaseBean
                // or an error bean.
                if (responseOpt == null) {
                    return JSON.parseObject(responseInfo.result,BaseBean.class);
                } else {
                    return responseOpt.parseBean(responseInfo);
                }
            }

            @Override
            public void doSuccess(BaseBean beanInMain) {
                // Success is also dropped when the Activity is finishing, unlike failure, so
                // notifySuccess never reaches a finishing screen.
                if (!mIsCanceled && isContextCanShowDialog()) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        LogUtil.outLog("aaaaaaaaaaaaa" + e.getMessage());
                    }
                    callBack.notifySuccess(beanInMain);
                }
            }

            @Override
            public void doFailed(int code, String errorMsg) {
                // Failure is suppressed only by cancel(). It is still reported when the Activity
                // is finishing, so the dismiss is guarded as on success.
                if (!mIsCanceled) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        LogUtil.outLog("aaaaaaaaaaaaa" + e.getMessage());
                    }
                    // ErrorCodeOpt shows the prompt dialog or toast as the two flags allow, and
                    // uses the callback for dialog actions when it is a DialogViewCallBack;
                    // notifyFailed is called only after that handling.
                    ErrorCodeOpt errorCodeOpt = new ErrorCodeOpt(mContext);
                    if (callBack instanceof DialogViewCallBack) {
                        errorCodeOpt.setDialogCallBack((DialogViewCallBack) callBack);
                    }
                    errorCodeOpt.errorCodeOperation(isShowPromptDialog, isShowToast, code, errorMsg);
                    callBack.notifyFailed(code, errorMsg);
                }
            }
        });
        daoInstance.putParamers(params);
        daoInstance.startRequest(UserInfo.getCookieStore());
    }

    public void isShowLoading(boolean isShowLoading) {
        this.isShowLoading = isShowLoading;
    }

    public void isShowPromptDialog(boolean isShowPromptDialog) {
        this.isShowPromptDialog = isShowPromptDialog;
    }


    public void isShowToast(boolean isShowToast) {
        this.isShowToast = isShowToast;
    }

    /**
     * 取消请求
     */
    public void cancel() {
        // This sets a flag and closes the loading dialog. The request still completes, and its
        // results are ignored.
        mIsCanceled = true;
        // mIsCanceled is never reset, so after cancel every later request made through this
        // instance also has its results ignored.
        try {
            loadingDialog.dismiss();
        } catch (Exception e) {
            LogUtil.outLog(e.getMessage());
        }
    }

    private boolean isContextCanShowDialog() {
        // An application or service context fails this check, which blocks doHttpRequest entirely
        // and suppresses doSuccess.
        return mContext instanceof Activity && !((Activity) mContext).isFinishing();
    }
}
