/*
 * Contract for fetching one page of refund-list search results by name.
 */
package cn.dranevex.android.cloudrefund.presenter.ApprovalRefundSearch;

public interface IApprovalRefundSearchBiz {

    void search(int currentPage, String searchKey, int pageType, boolean isShowLoading);
}
