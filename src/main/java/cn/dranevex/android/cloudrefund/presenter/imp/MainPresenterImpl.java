/*
 * Feeds the home screen from two sources: the cached menu JSON from SPDao, parsed into an
 * AuthorityInfo whose body is pushed to IHomeView, and a network request whose approval counts go
 * to a caller-supplied listener. The loading calls are forwarded to the view when it is non-null.
 */
package cn.dranevex.android.cloudrefund.presenter.imp;

import android.content.Context;

import cn.dranevex.android.cloudrefund.bean.ApproveAccountBean;
import cn.dranevex.android.cloudrefund.bean.ApproveAccountInfo;
import cn.dranevex.android.cloudrefund.bean.AuthorityInfo;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.cache.sp.SPDao;
import cn.dranevex.android.cloudrefund.network.model.ApproveModel;
import cn.dranevex.android.cloudrefund.presenter.IMainPresenter;
import cn.dranevex.android.cloudrefund.presenter.OnApproveRefreshListener;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;
import cn.dranevex.android.cloudrefund.view.widget.IHomeView;

import com.alibaba.fastjson.JSON;

public class MainPresenterImpl implements IMainPresenter {

    private Context mContext;
    private IHomeView mIHomeView;

    public MainPresenterImpl(Context context, IHomeView iHomeView) {
        this.mContext = context;
        this.mIHomeView = iHomeView;
    }

    @Override
    public void parser() {
        // Parse failures are printed and swallowed, and a null parse result skips the refresh, so
        // the view keeps its current menu.
        String menuStr = SPDao.getMainGridMenu();

        try {
            AuthorityInfo authority = JSON.parseObject(menuStr, AuthorityInfo.class);

            if (authority != null) {
                mIHomeView.notifyRefresh(authority.getBody());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestApproveCount(final OnApproveRefreshListener listener) {
        // Each call builds a new ApproveModel with its own callback; failures are ignored, so the
        // listener hears only about successes.
        ApproveModel approveModel = new ApproveModel(mContext, new ViewCallBack() {
            @Override
            public void notifySuccess(BaseBean data) {
                if (data == null) {
                    return;
                }
                if (listener != null) {
                    // The cast to ApproveAccountBean and the field reads sit inside the try, so a
                    // response of another type is printed and dropped instead of crashing.
                    try {
                        ApproveAccountInfo info = ((ApproveAccountBean) data).getBody();
                        // Refund count first, trip count second, in the order onRefreshApprove
                        // expects.
                        listener.onRefreshApprove(info.getRefund_count(), info.getTrip_count());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void notifyFailed(int code, String errorMessage) {

            }
        });
        approveModel.approveAccount();
    }

    @Override
    public void showLoading() {
        if (mIHomeView != null) {
            mIHomeView.showLoading();
        }
    }

    @Override
    public void hideLoading() {
        if (mIHomeView != null) {
            mIHomeView.hideLoading();
        }
    }
}
