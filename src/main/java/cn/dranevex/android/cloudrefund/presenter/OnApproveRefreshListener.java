/*
 * Callback asking for an approval refresh, given a view resource and filter index.
 */
package cn.dranevex.android.cloudrefund.presenter;

public interface OnApproveRefreshListener {

    void onRefreshApprove(int viewRes,int filterIndex);
}
