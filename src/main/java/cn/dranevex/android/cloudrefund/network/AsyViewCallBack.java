package cn.dranevex.android.cloudrefund.network;

import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

/**
 * 异步操作回调
 */
public interface AsyViewCallBack extends ViewCallBack {

    /**
     * 在背景里进行的操作放在此方法内
     *
     * @param bean
     */
    abstract void addInBackground(BaseBean bean);

}
