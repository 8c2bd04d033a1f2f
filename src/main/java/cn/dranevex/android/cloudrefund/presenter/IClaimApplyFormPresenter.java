/*
 * Declares claim application form actions: submitting, saving, updating and withdrawing a form,
 * and loading its detail by id, claim id and type. It also shows and hides a loading indicator.
 */
package cn.dranevex.android.cloudrefund.presenter;

import cn.dranevex.android.cloudrefund.network.bean.ClaimApplyFormParamBean;

public interface IClaimApplyFormPresenter {

    void submit(ClaimApplyFormParamBean paramBean);

    void save(ClaimApplyFormParamBean paramBean);

    /**
     * 撤回
     */
    public void withdraw(String id);

    public void detail(String id, String claimId, String type);

    public void update(ClaimApplyFormParamBean paramBean);

    public void showLoading();

    public void hideLoading();
}
