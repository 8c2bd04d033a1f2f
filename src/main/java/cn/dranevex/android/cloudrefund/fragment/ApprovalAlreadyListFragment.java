/*
 * Shows the already-approved refund list in a pull-to-refresh list that pages through results 30
 * at a time. Every load goes through a RefundModel that answers on a ViewCallBack: this fragment
 * itself for first-page loads, or anonymous callbacks for pull-down refresh and next-page loads.
 * After a successful load with data, page holds the next page to request. Each outcome branch
 * leaves exactly one of the empty-data, network-error or list views visible, and onResume reloads
 * page 1 whenever the network is up.
 */
package cn.dranevex.android.cloudrefund.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.dranevex.android.cloudrefund.BaseFragment;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.ApprovalAdapter;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.RefundListBean;
import cn.dranevex.android.cloudrefund.network.model.RefundModel;
import cn.dranevex.android.cloudrefund.utils.CollectionUtil;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.dranevex.uilibs.reflesh.PullToRefreshBase;
import com.dranevex.uilibs.reflesh.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ApprovalAlreadyListFragment extends BaseFragment implements ViewCallBack {

    @ViewInject(R.id.nullDataLayout)
    private View mNoDataView;
    @ViewInject(R.id.netErrorLayout)
    private View mNetErrorLayout;
    @ViewInject(R.id.refundListView)
    private PullToRefreshListView mListView;

    private View rootView;
    private ApprovalAdapter mAdapter;
    /**
     * The last first-page response; next-page results are appended into its list, and pull-up
     * checks it to choose between reloading and paging.
     */
    private RefundListBean mListBean;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Next page number to request; reset to 1 before any first-page load and advanced only after a
     * page arrives with data.
     */
    private int page = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.frag_approval, null);
        ViewUtils.inject(this, rootView);
        initView();
        // Set after initView but before onResume runs, which needs it for the network check.
        context = getActivity().getApplicationContext();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (NetWorkUtil.isNetworkConnected(context)) {
            initApprovalPresenter();
        } else {
            // Offline: already loaded rows stay on screen, and the network-error layout appears
            // only when nothing has been loaded.
            if (mAdapter != null && mAdapter.getCount() > 0) {
                mNetErrorLayout.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mNoDataView.setVisibility(View.GONE);
            } else {
                mNetErrorLayout.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mNoDataView.setVisibility(View.GONE);
            }
        }
    }

    private void initView() {
        DisplayMetrics dm = new DisplayMetrics();
        int widthPixels = getActivity().getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        mAdapter = new ApprovalAdapter(getActivity(), "refund_approval");
        mListView.setAdapter(mAdapter);
        mListView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Both pull directions are enabled: pulling down reloads the first page, pulling up
        // fetches the next page.
        mListView.setBothMode();
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                RefundModel refundModel = new RefundModel(new ViewCallBack() {
                    @Override
                    public void notifySuccess(BaseBean bean) {
                        // Only a non-empty first page replaces the list; an empty or bodiless
                        // result just ends the refresh animation, so the rows already shown stay.
                        // page is set to 1 here because notifySuccess increments it, leaving 2 as
                        // the next page to fetch.
                        if (((RefundListBean) bean).getBody() != null && CollectionUtil.isNotEmpty(((RefundListBean) bean).getBody().getList())) {
                            page = 1;
                            ApprovalAlreadyListFragment.this.notifySuccess(bean);
                        } else {
                            mListView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void notifyFailed(int code, String msg) {
                        mListView.onRefreshComplete();
                    }
                }, getActivity());
                // The loading indicator and prompt dialog are switched off for pull actions.
                refundModel.isShowLoading(false);
                refundModel.isShowPromptDialog(false);
                refundModel.getApprovedList(1, 30);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Nothing is loaded yet, so a pull-up does a full first-page load instead of
                // paging.
                if (mListBean == null || mListBean.getBody() == null || mListBean.getBody().getList() == null || mListBean.getBody().getList().size() == 0) {
                    initApprovalPresenter();
                } else {
                    initNextPageData();
                }

            }
        });
    }

    private void initApprovalPresenter() {
        page = 1;//初始值为1
        RefundModel refundModel = new RefundModel(this, getActivity());
        refundModel.getApprovedList(page, 30);
    }

    private void initNextPageData() {
        RefundModel refundModel = new RefundModel(new ViewCallBack() {
            @Override
            public void notifySuccess(BaseBean bean) {
                // The response may arrive after the activity is gone; view updates are skipped
                // then.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                mListView.onRefreshComplete();
                RefundListBean mListBean = (RefundListBean) bean;
                // Example: with page 2, a response with count 5 appends its rows and moves page to
                // 3; a count of 0 leaves page at 2, so the next pull-up asks for page 2 again. The
                // local mListBean shadows the field, which is reached through the outer-class
                // reference.
                if (mListBean.getBody() != null && mListBean.getBody().getCount() != 0) {
                    page++;
                    ApprovalAlreadyListFragment.this.mListBean.getBody().getList().addAll(mListBean.getBody().getList());
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void notifyFailed(int code, String msg) {
                mListView.onRefreshComplete();
            }
        }, getActivity());
        refundModel.isShowLoading(false);
        refundModel.isShowPromptDialog(false);
        refundModel.getApprovedList(page, 30);
    }

    @Override
    public void notifySuccess(BaseBean bean) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        mListView.onRefreshComplete();
        mListBean = (RefundListBean) bean;
        // A missing body or a count of 0 shows the empty-data layout; otherwise the adapter is
        // bound to the new list and page advances from 1 to 2.
        if (mListBean == null || mListBean.getBody() == null || mListBean.getBody().getCount() == 0) {
            mNoDataView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mNetErrorLayout.setVisibility(View.GONE);
        } else {
            page++;
            mNoDataView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mNetErrorLayout.setVisibility(View.GONE);
            mAdapter.bindData(mListBean.getBody().getList());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyFailed(int code, String msg) {
        mListView.onRefreshComplete();
        // On failure, rows already in the adapter stay visible; the network-error layout appears
        // only when the adapter is empty.
        if (mAdapter != null && mAdapter.getCount() > 0) {
            mNetErrorLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mNoDataView.setVisibility(View.GONE);
        } else {
            mNetErrorLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mNoDataView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNetReloadClicked() {
        super.onNetReloadClicked();
        initApprovalPresenter();
    }
}
