package cn.dranevex.android.cloudrefund.network;

import cn.dranevex.android.cloudrefund.view.ViewCallBack;

/**
 * 阻塞性操作回调
 */
public interface DialogViewCallBack extends ViewCallBack {


    /**
     * 回调按钮点击操作
     *
     * @param sDialogBtn 被点击的按钮
     */
    abstract void onDefaultClick(int sDialogBtn);
}
