/*
 * Shows the list of refunds still awaiting approval, loaded 30 per page into a list that can be
 * pulled down to refresh and pulled up to load more. Requests go through RefundModel, which
 * answers on a ViewCallBack: the fragment itself handles first-page results, while anonymous
 * callbacks handle pull-down refresh and next-page results. Each successful load with data moves
 * the page counter forward, and each outcome branch leaves exactly one of the empty-data,
 * network-error or list views visible. Every onResume with a network connection reloads from page
 * 1.
 */
package cn.dranevex.android.cloudrefund.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

public class ApprovalUnListFragment extends BaseFragment implements ViewCallBack {

    @ViewInject(R.id.nullDataLayout)
    private View mNoDataView;
    @ViewInject(R.id.netErrorLayout)
    private View mNetErrorLayout;
    @ViewInject(R.id.approvalListView)
    private PullToRefreshListView mListView;

    private View rootView;
    private ApprovalAdapter mAdapter;
    /**
     * Holds the first-page response; next pages are appended into its list, and pull-up tests it
     * for emptiness.
     */
    private RefundListBean mListBean;
    private Context context;
    /**
     * Page to fetch next; first-page loads set it to 1, and a load with data adds one.
     */
    private int page = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_approval_un, null);
        ViewUtils.inject(this, rootView);
        initView();
        // Assigned here so the network check in onResume has a context.
        context = getActivity().getApplicationContext();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (NetWorkUtil.isNetworkConnected(context)) {
            initUnApprovalPresenter();
        } else {
            // No network: existing rows remain on screen; otherwise the network-error layout is
            // shown.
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
        mAdapter = new ApprovalAdapter(getActivity(), "refund_unapproval");
        mListView.setAdapter(mAdapter);
        mListView.setBothMode();
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                RefundModel refundModel = new RefundModel(new ViewCallBack() {
                    @Override
                    public void notifySuccess(BaseBean bean) {
                        // An empty refresh leaves the current list untouched and only stops the
                        // refresh animation. For data, page is reset to 1, and notifySuccess then
                        // raises it to 2.
                        if (((RefundListBean) bean).getBody() != null && CollectionUtil.isNotEmpty(((RefundListBean) bean).getBody().getList())) {
                            page = 1;
                            ApprovalUnListFragment.this.notifySuccess(bean);
                        } else {
                            mListView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void notifyFailed(int code, String msg) {
                        mListView.onRefreshComplete();
                    }
                }, getActivity());
                // Pull actions disable the model's loading indicator and prompt dialog.
                refundModel.isShowLoading(false);
                refundModel.isShowPromptDialog(false);
                refundModel.getUnapproveList(1, 30);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no rows loaded, pulling up falls back to a first-page load.
                if (mListBean == null || mListBean.getBody() == null || mListBean.getBody().getList() == null || mListBean.getBody().getList().size() == 0) {
                    initUnApprovalPresenter();
                } else {
                    initNextPageData();
                }
            }
        });
    }


    private void initUnApprovalPresenter() {
        page = 1;
        RefundModel refundModel = new RefundModel(this, getActivity());
        refundModel.getUnapproveList(page, 30);
    }

    private void initNextPageData() {
        RefundModel refundModel = new RefundModel(new ViewCallBack() {
            @Override
            public void notifySuccess(BaseBean bean) {
                // Here the refresh animation is stopped before the activity check, so it ends even
                // when the rest of the handler is skipped.
                mListView.onRefreshComplete();
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                RefundListBean mListBean = (RefundListBean) bean;
                // Trace: page 3 is requested and the response has count 8, so its rows are
                // appended and page becomes 4; a count of 0 leaves page at 3, so the same page is
                // asked for again. The outer field is reached explicitly because the local
                // variable shadows it.
                if (mListBean.getBody() != null && mListBean.getBody().getCount() != 0) {
                    page++;
                    ApprovalUnListFragment.this.mListBean.getBody().getList().addAll(mListBean.getBody().getList());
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
        refundModel.getUnapproveList(page, 30);
    }

    @Override
    public void notifySuccess(BaseBean bean) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        mListView.onRefreshComplete();
        mListBean = (RefundListBean) bean;
        // No body or a zero count shows the empty-data layout; otherwise the adapter is bound to
        // the new list and page goes from 1 to 2.
        if (mListBean == null || mListBean.getBody() == null || mListBean.getBody().getCount() == 0) {
            mNetErrorLayout.setVisibility(View.GONE);
            mNoDataView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            page++;
            mNetErrorLayout.setVisibility(View.GONE);
            mNoDataView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mAdapter.bindData(mListBean.getBody().getList());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyFailed(int code, String msg) {
        mListView.onRefreshComplete();
        // Failure keeps loaded rows visible and falls back to the network-error layout only for an
        // empty adapter.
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
        initUnApprovalPresenter();
    }
}
