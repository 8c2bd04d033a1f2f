package cn.dranevex.android.cloudrefund.view;

import cn.dranevex.android.cloudrefund.bean.BaseBean;

/**
 * Receives the outcome of a request as a bean, or as a code and text.
 */
public interface ViewCallBack {

    /**
     * 请求成功
     * @param baseBean
     */
    void notifySuccess(BaseBean baseBean);

    /**
     * 请求异常
     * @param resultCode
     * @param resultText
     */
    void notifyFailed(int resultCode, String resultText);

}
