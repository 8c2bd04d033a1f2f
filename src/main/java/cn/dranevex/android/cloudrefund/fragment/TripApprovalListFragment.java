/*
 * Lists approved travel applications 30 per page, with pull-down refresh and pull-up paging.
 * First-page loads use the fragment itself as ViewCallBack: initApprovalPresenter resets page to 1
 * and notifySuccess binds the list and advances page. Pull-down and next-page loads use anonymous
 * callbacks that either delegate to notifySuccess or append to the shared mListBean. page tracks
 * the next page to request, and each branch that changes visibility shows exactly one of the list,
 * no-data and network error layouts. Tapping a row opens TripApplyActivity in detail state 4.
 */
package cn.dranevex.android.cloudrefund.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.dranevex.android.cloudrefund.BaseFragment;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.activity.TripApplyActivity;
import cn.dranevex.android.cloudrefund.adapter.travel.TripApprovalAdapter;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.TripApplyListBean;
import cn.dranevex.android.cloudrefund.network.model.TripModel;
import cn.dranevex.android.cloudrefund.utils.AppUtils;
import cn.dranevex.android.cloudrefund.utils.CollectionUtil;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.dranevex.uilibs.reflesh.PullToRefreshBase;
import com.dranevex.uilibs.reflesh.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 已审批申请列表
 */
public class TripApprovalListFragment extends BaseFragment implements ViewCallBack {
    /**
     * Sent as the page size with every request for this list.
     */
    private static final int PAGE_SIZE = 30;
    @ViewInject(R.id.tripApprovalListView)
    private PullToRefreshListView mListView;

    private TripApprovalAdapter mAdapter;
    private View rootView;
    /**
     * The last first-page response; next-page results are appended into its body list rather than
     * replacing it, and pull-up checks it to choose between paging and a full reload.
     */
    private TripApplyListBean mListBean;
    /**
     * The application context, set after initView; onResume uses it for the connectivity check.
     */
    private Context context;
    /**
     * Next page number to request; it starts at 0, but every first-page path sets it to 1 before
     * or on success.
     */
    private int page = 0;

    @ViewInject(R.id.nullDataLayout)
    private View mNoDataView;
    @ViewInject(R.id.netErrorLayout)
    private View mNetErrorLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_trip_list_approval, null);
        ViewUtils.inject(this, rootView);
        initView();
        context = getActivity().getApplicationContext();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // When connected, every resume reloads from page 1 and rebinds, dropping pages appended
        // earlier. When offline, rows already shown stay visible; with none, the network error
        // layout is shown.
        if (NetWorkUtil.isNetworkConnected(context)) {
            initApprovalPresenter();
        } else if (mAdapter != null && mAdapter.getCount() > 0) {
            mNetErrorLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mNoDataView.setVisibility(View.GONE);
        } else {
            mNetErrorLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mNoDataView.setVisibility(View.GONE);
        }
    }

    private void initView() {
        mAdapter = new TripApprovalAdapter(getActivity(), "trip_approval");
        mListView.setAdapter(mAdapter);
        // Both pull directions are enabled: pull-down reloads the first page and pull-up loads the
        // next one.
        mListView.setBothMode();
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                TripModel tripModel = new TripModel(new ViewCallBack() {
                    @Override
                    public void notifySuccess(BaseBean baseBean) {
                        // A missing or empty list leaves the current rows untouched and only ends
                        // the refresh; a non-empty one resets page to 1 and goes through
                        // notifySuccess, which rebinds and moves page to 2.
                        if (((TripApplyListBean) baseBean).getBody() != null && CollectionUtil.isNotEmpty(((TripApplyListBean) baseBean).getBody().getList())) {
                            page = 1;
                            TripApprovalListFragment.this.notifySuccess(baseBean);
                        } else {
                            mListView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void notifyFailed(int code, String msg) {
                        mListView.onRefreshComplete();
                    }
                }, getActivity());
                tripModel.isShowLoading(false);
                tripModel.isShowPromptDialog(false);
                // Page 1 is requested here with loading and prompt dialogs suppressed, and an
                // empty answer does not switch to the no-data layout as the notifySuccess path
                // would.
                tripModel.getApprovalTripApplyList(PAGE_SIZE, 1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Paging only proceeds once a non-empty first page is held; otherwise the pull-up
                // falls back to a full first-page load.
                if (mListBean != null && mListBean.getBody() != null && mListBean.getBody().getList() != null && mListBean.getBody().getList().size() != 0) {
                    initNextPageData();
                } else {
                    initApprovalPresenter();
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!NetWorkUtil.isNetworkConnected(view.getContext())) {
                    ToastUtils.toast(view.getContext(), R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("operate_key", 4);// 详情状态
                // The adapter index is the click position minus one, so position 1 maps to item 0;
                // approved entries also pass their version.
                bundle.putString("key_trip_apply_id", mAdapter.getItem(position - 1).getId());// 申请单id
                bundle.putString("key_trip_apply_version", mAdapter.getItem(position - 1).getVersion());// 申请单version
                AppUtils.startActivity(getActivity(), TripApplyActivity.class, bundle);
            }
        });
    }

    private void initApprovalPresenter() {
        // Reset before the request so a page left over from paging is not sent; after a first load
        // and two pull-ups page is 4 and would otherwise skip ahead.
        page = 1;
        TripModel tripModel = new TripModel(this, getActivity());
        tripModel.getApprovalTripApplyList(PAGE_SIZE, page);
    }

    private void initNextPageData() {
        TripModel tripModel = new TripModel(new ViewCallBack() {
            @Override
            public void notifySuccess(BaseBean baseBean) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                mListView.onRefreshComplete();
                // This local shadows the field, so the field is reached through the qualified
                // TripApprovalListFragment.this.mListBean below.
                TripApplyListBean mListBean = (TripApplyListBean) baseBean;
                // The check uses the body count, not the list size; when the count is 0 nothing is
                // appended and page stays, so the next pull-up asks for the same page again.
                if (mListBean.getBody() != null && mListBean.getBody().getCount() != 0) {
                    page++;
                    // New rows go into the list held by the field mListBean, the list last passed
                    // to bindData, and the adapter is then told to refresh.
                    TripApprovalListFragment.this.mListBean.getBody().getList().addAll(mListBean.getBody().getList());
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void notifyFailed(int code, String msg) {
                mListView.onRefreshComplete();
            }
        }, getActivity());
        tripModel.isShowLoading(false);
        tripModel.isShowPromptDialog(false);
        tripModel.getApprovalTripApplyList(PAGE_SIZE, page);
    }

    @Override
    public void notifySuccess(BaseBean baseBean) {
        // A response can arrive after the host activity is gone or finishing; returning early
        // keeps the views untouched.
        if (getActivity() == null || getActivity().isFinishing()) return;
        mListView.onRefreshComplete();
        mListBean = (TripApplyListBean) baseBean;
        // A nonzero count moves page one past the loaded page (1 becomes 2) and rebinds; otherwise
        // the no-data layout is shown and mListBean keeps the empty response, so the next pull-up
        // reloads page 1.
        if (mListBean != null && mListBean.getBody() != null && mListBean.getBody().getCount() != 0) {
            page++;
            mNoDataView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mNetErrorLayout.setVisibility(View.GONE);
            mAdapter.bindData(mListBean.getBody().getList());
            mAdapter.notifyDataSetChanged();
        } else {
            mNoDataView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mNetErrorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void notifyFailed(int code, String msg) {
        mListView.onRefreshComplete();
        // A failure keeps rows already loaded visible; only an empty adapter switches to the
        // network error layout.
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
        // After the base handling, the list is reloaded from page 1.
        super.onNetReloadClicked();
        initApprovalPresenter();
    }
}
