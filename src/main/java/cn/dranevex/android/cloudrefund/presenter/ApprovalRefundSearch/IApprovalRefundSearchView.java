/*
 * View side of the refund-list search. It supplies the page number, search key and page type, and
 * receives results, errors and loading changes.
 */
package cn.dranevex.android.cloudrefund.presenter.ApprovalRefundSearch;

import cn.dranevex.android.cloudrefund.bean.RefundListBean;

public interface IApprovalRefundSearchView {

    void showLoading();

    void hideLoading();

    int getCurrentPage();

    String getSearchKey();

    int getPageType();

    void notifyRefresh(RefundListBean mListBean);

    void notifyError(int code, String errorMessage);
}
