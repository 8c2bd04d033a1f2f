/*
 * Connects a refund-list search screen to ApprovalRefundSearchBiz. search reads the page, key and
 * page type from the view at call time and passes them on. The presenter gives itself to the Biz
 * as its ViewCallBack, so replies come back through notifySuccess and notifyFailed. Both of these
 * hide the view's loading state.
 */
package cn.dranevex.android.cloudrefund.presenter.ApprovalRefundSearch;

import android.content.Context;

import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.RefundListBean;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

public class ApprovalRefundSearchPresenter implements ViewCallBack {

    private IApprovalRefundSearchView mIApprovalRefundSearchView;

    private IApprovalRefundSearchBiz mApprovalRefundSearchBiz;

    private Context mContext;

    public ApprovalRefundSearchPresenter(Context context, IApprovalRefundSearchView arsv) {
        this.mContext = context;
        // Passing this makes the presenter the callback for every request this Biz sends.
        this.mApprovalRefundSearchBiz = new ApprovalRefundSearchBiz(this, mContext);
        this.mIApprovalRefundSearchView = arsv;
    }

    public void search(boolean isShowLoading) {
        mApprovalRefundSearchBiz.search(mIApprovalRefundSearchView.getCurrentPage(),
                mIApprovalRefundSearchView.getSearchKey(), mIApprovalRefundSearchView.getPageType(), isShowLoading);
    }

    @Override
    public void notifySuccess(BaseBean bean) {
        try {
            // If the bean is not a RefundListBean, the cast throws into the catch below and the
            // view is not refreshed. A null bean skips the refresh.
            RefundListBean mListBean = (RefundListBean) bean;
            if (mListBean != null) {
                mIApprovalRefundSearchView.notifyRefresh(mListBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the try, so loading is hidden even when the cast failed or the bean was null.
        mIApprovalRefundSearchView.hideLoading();
    }

    @Override
    public void notifyFailed(int code, String errorMessage) {
        // Loading is hidden before the error is shown.
        mIApprovalRefundSearchView.hideLoading();
        mIApprovalRefundSearchView.notifyError(code, errorMessage);
    }

}
