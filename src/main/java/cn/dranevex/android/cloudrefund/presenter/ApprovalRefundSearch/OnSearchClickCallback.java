/*
 * Callback whose only method clears the current search results.
 */
package cn.dranevex.android.cloudrefund.presenter.ApprovalRefundSearch;

public interface OnSearchClickCallback {

    void clearSearchResult();
}
