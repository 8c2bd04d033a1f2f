/*
 * Forwards claim form actions (submit, withdraw, detail, save, update) to a ClaimApplyFormModel
 * that reports back to this presenter. Successes go to IRefreshView.notifyRefresh and failures go
 * to error. The only other reaction is hiding the loading state when a dialog's default button is
 * clicked for a cancelled claim.
 */
package cn.dranevex.android.cloudrefund.presenter.imp;

import android.app.Activity;

import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.network.DialogViewCallBack;
import cn.dranevex.android.cloudrefund.network.ResponseCode;
import cn.dranevex.android.cloudrefund.network.bean.ClaimApplyFormParamBean;
import cn.dranevex.android.cloudrefund.network.model.ClaimApplyFormModel;
import cn.dranevex.android.cloudrefund.presenter.IClaimApplyFormPresenter;
import cn.dranevex.android.cloudrefund.view.IRefreshView;

public class ClaimApplyFormPresenterImpl implements
        IClaimApplyFormPresenter, DialogViewCallBack {

    private Activity mContext;
    private IRefreshView mIRefreshView;

    private ClaimApplyFormModel claimApplyFormModel;

    public ClaimApplyFormPresenterImpl(Activity context, IRefreshView iRefreshView) {
        this.mContext = context;
        this.mIRefreshView = iRefreshView;
        // The model receives this presenter as its DialogViewCallBack, so every request result
        // comes back through notifySuccess, notifyFailed or onDefaultClick.
        claimApplyFormModel = new ClaimApplyFormModel(this, mContext);
    }

    /**
     * Loading display is left to the view, so both loading hooks do nothing.
     */
    @Override
    public void showLoading() {
        // 无用
    }

    @Override
    public void hideLoading() {
        // 无用
    }

    @Override
    public void submit(ClaimApplyFormParamBean paramBean) {
        claimApplyFormModel.submit(paramBean);
    }

    @Override
    public void withdraw(String claimId) {
        claimApplyFormModel.withdraw(claimId);
    }

    @Override
    public void detail(String claimId, String applicationno, String actionType) {
        claimApplyFormModel.detail(claimId, applicationno, actionType);
    }

    @Override
    public void save(ClaimApplyFormParamBean paramBean) {
        claimApplyFormModel.save(paramBean);
    }

    @Override
    public void update(ClaimApplyFormParamBean paramBean) {
        claimApplyFormModel.update(paramBean);
    }

    @Override
    public void notifySuccess(BaseBean bean) {
        if (mIRefreshView != null) {
            mIRefreshView.notifyRefresh(bean);
        }
    }

    @Override
    public void notifyFailed(int code, String errorMessage) {
        if (mIRefreshView != null) {
            mIRefreshView.error(code, errorMessage);
        }
    }

    /**
     * Only ERROR_CLAIM_HAS_CANCEL hides the loading state; clicks for any other code are ignored.
     */
    @Override
    public void onDefaultClick(int code) {
        if (ResponseCode.ERROR_CLAIM_HAS_CANCEL == code) {
            if (mIRefreshView != null) {
                mIRefreshView.hideLoading();
            }
        }
    }
}
