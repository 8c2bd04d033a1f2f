/*
 * Extends IRefreshView with two notifications, each delivering a BaseBean: one for state and one
 * for claim detail.
 */
package cn.dranevex.android.cloudrefund.presenter;

import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.view.IRefreshView;

public interface IRefreshCliamView  extends IRefreshView{
    void notifyState(BaseBean baseBean);
    void notifyClaimDetail(BaseBean baseBean);
}
