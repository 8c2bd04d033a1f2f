/*
 * Lists travel applications awaiting approval 30 per page, with pull-down refresh and pull-up
 * paging. First-page loads use the fragment itself as ViewCallBack: initUnApprovalPresenter resets
 * page to 1 and notifySuccess binds the list and advances page. Pull-down and next-page loads use
 * anonymous callbacks that either delegate to notifySuccess or append to the shared mListBean.
 * page tracks the next page to request, and each branch that changes visibility shows exactly one
 * of the list, no-data and network error layouts. Tapping a row opens TripApplyActivity in detail
 * state 3.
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
 * 待审批申请列表
 */
public class TripUnApprovalListFragment extends BaseFragment implements ViewCallBack {
    /**
     * Sent as the page size with every pending-list request.
     */
    private static final int PAGE_SIZE = 30;
    @ViewInject(R.id.tripUnApprovalListView)
    private PullToRefreshListView mListView;

    private TripApprovalAdapter mAdapter;
    private View rootView;
    /**
     * The last first-page response; next-page rows are appended into its body list, and pull-up
     * inspects it to decide between paging and reloading.
     */
    private TripApplyListBean mListBean;
    /**
     * The application context, assigned after initView and used by onResume for the connectivity
     * check.
     */
    private Context context;
    /**
     * Next page number to request; starts at 0, but every first-page path sets it to 1.
     */
    private int page = 0;

    @ViewInject(R.id.nullDataLayout)
    private View mNoDataView;
    @ViewInject(R.id.netErrorLayout)
    private View mNetErrorLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_trip_list_un_approval, null);
        ViewUtils.inject(this, rootView);
        initView();
        context = getActivity().getApplicationContext();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // When connected, each resume reloads page 1 and rebinds, so pages appended before are
        // dropped. When offline, shown rows stay; with none, the network error layout appears.
        if (NetWorkUtil.isNetworkConnected(context)) {
            initUnApprovalPresenter();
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
        mAdapter = new TripApprovalAdapter(getActivity(), "trip_un_approval");
        mListView.setAdapter(mAdapter);
        // Pull-down reloads the first page and pull-up fetches the next one.
        mListView.setBothMode();
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                TripModel tripModel = new TripModel(new ViewCallBack() {
                    @Override
                    public void notifySuccess(BaseBean baseBean) {
                        // With a missing or empty list the current rows are kept and only the
                        // refresh ends; a non-empty list resets page to 1 and is handed to
                        // notifySuccess, which rebinds and advances page to 2.
                        if (((TripApplyListBean) baseBean).getBody() != null && CollectionUtil.isNotEmpty(((TripApplyListBean) baseBean).getBody().getList())) {
                            page = 1;
                            TripUnApprovalListFragment.this.notifySuccess(baseBean);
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
                // Page 1 is requested with loading and prompt dialogs off, and an empty answer
                // never switches to the no-data layout.
                tripModel.getUnApprovalTripApplyList(PAGE_SIZE, 1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without a non-empty first page there is nothing to extend, so the pull-up falls
                // back to a full first-page load.
                if (mListBean != null && mListBean.getBody() != null && mListBean.getBody().getList() != null && mListBean.getBody().getList().size() != 0) {
                    initNextPageData();
                } else {
                    initUnApprovalPresenter();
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
                bundle.putInt("operate_key", 3);// 详情状态
                // The adapter index is the click position minus one, so position 1 maps to item 0;
                // only the id is passed for pending entries, no version.
                bundle.putString("key_trip_apply_id", mAdapter.getItem(position - 1).getId());// 申请单id
                AppUtils.startActivity(getActivity(), TripApplyActivity.class, bundle);
            }
        });
    }

    private void initUnApprovalPresenter() {
        // Reset before requesting so a page left from paging is not reused; after a first load and
        // one pull-up page is 3.
        page = 1;
        TripModel tripModel = new TripModel(this, getActivity());
        tripModel.getUnApprovalTripApplyList(PAGE_SIZE, page);
    }

    private void initNextPageData() {
        TripModel tripModel = new TripModel(new ViewCallBack() {
            @Override
            public void notifySuccess(BaseBean baseBean) {
                // The refresh is ended before the activity check here, so it stops even when the
                // response arrives after the activity is gone.
                mListView.onRefreshComplete();
                if (getActivity() == null || getActivity().isFinishing()) return;
                // This local shadows the field, which is reached below as
                // TripUnApprovalListFragment.this.mListBean.
                TripApplyListBean mListBean = (TripApplyListBean) baseBean;
                // A body count of 0 appends nothing and leaves page unchanged, so the next pull-up
                // requests the same page again.
                if (mListBean.getBody() != null && mListBean.getBody().getCount() != 0) {
                    page++;
                    // Rows are appended to the list held by the field mListBean, the list last
                    // given to bindData, before the adapter refresh.
                    TripUnApprovalListFragment.this.mListBean.getBody().getList().addAll(mListBean.getBody().getList());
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
        tripModel.getUnApprovalTripApplyList(PAGE_SIZE, page);

    }

    @Override
    public void notifySuccess(BaseBean baseBean) {
        // A response arriving after the host activity is gone or finishing is dropped without
        // touching views.
        if (getActivity() == null || getActivity().isFinishing()) return;
        mListView.onRefreshComplete();
        mListBean = (TripApplyListBean) baseBean;
        // A nonzero count advances page past the loaded page (1 becomes 2) and rebinds; otherwise
        // the no-data layout shows and mListBean keeps the empty response, so the next pull-up
        // reloads page 1.
        if (mListBean != null && mListBean.getBody() != null && mListBean.getBody().getCount() != 0) {
            page++;
            mNetErrorLayout.setVisibility(View.GONE);
            mNoDataView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mAdapter.bindData(mListBean.getBody().getList());
            mAdapter.notifyDataSetChanged();
        } else {
            mNetErrorLayout.setVisibility(View.GONE);
            mNoDataView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void notifyFailed(int code, String msg) {
        mListView.onRefreshComplete();
        // A failure keeps loaded rows visible; only an empty adapter shows the network error
        // layout.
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
        // After the base handling, loading restarts from page 1.
        super.onNetReloadClicked();
        initUnApprovalPresenter();
    }
}
