/*
 * Shows a paged list of unsubmitted trip applications, fetched through TripModel's
 * unsubmitted-list request, with pull-to-refresh and swipe menus. It switches between the list, a
 * no-data view and a network-error view. A resume while connected or a network-reload click
 * reloads page 1 through requestData, and the result comes back to this fragment's notifySuccess
 * or notifyFailed. Pulling down refetches page 1 silently, and pulling up appends the next page to
 * the adapter's own data list. Unlike the submitted list, page here counts the last page loaded,
 * and the next-page request adds one to it.
 */
package cn.dranevex.android.cloudrefund.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.dranevex.android.cloudrefund.BaseFragment;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.activity.TripApplyActivity;
import cn.dranevex.android.cloudrefund.adapter.ClickBackViewImpl;
import cn.dranevex.android.cloudrefund.adapter.travel.TripApplyListUnSubmitAdapter;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.TripApplyDetail;
import cn.dranevex.android.cloudrefund.bean.TripApplyListBean;
import cn.dranevex.android.cloudrefund.network.model.TripModel;
import cn.dranevex.android.cloudrefund.utils.AppUtils;
import cn.dranevex.android.cloudrefund.utils.CollectionUtil;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.dranevex.uilibs.reflesh.PullToRefreshBase;
import com.dranevex.uilibs.swipe.PullToRefreshSwipeListView;
import com.dranevex.uilibs.swipe.SwipeMenuListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class TripApplyListUnSubFragment extends BaseFragment implements ViewCallBack, AdapterView.OnItemClickListener {

    private Context context;

    private static final int PAGE_SIZE = 30;
    /**
     * Last page loaded. requestData and a non-empty pull-down set it to 1, notifySuccess leaves it
     * alone, and requestNextPageData asks for page + 1 and advances it only when rows come back.
     */
    private int page = 0;
    @ViewInject(R.id.nullDataLayout)
    private View mNoDataView;
    @ViewInject(R.id.unSubTripApplyList)
    private PullToRefreshSwipeListView mListView;
    @ViewInject(R.id.netErrorLayout)
    private View mNetErrorLayout;
    private TripApplyListUnSubmitAdapter mUnSubmitAdapter;

    private View rootView;

    /**
     * Last first-page response. Only onPullUpToRefresh reads it, to decide between reloading and
     * paging; paged rows are added to the adapter's list instead.
     */
    private TripApplyListBean data;
    private SwipeMenuListView slistView;

    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        rootView = inflater
                .inflate(R.layout.frag_trip_apply_list_unsubmited, null);
        // Injection must run before initView, because initView dereferences the injected
        // mListView.
        ViewUtils.inject(this, rootView);

        initView();

        // Application context kept for the network check in onResume, which runs after this
        // method.
        context = getActivity().getApplicationContext();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads page 1 on every resume while connected. Offline, rows already in the adapter
        // stay visible, and only an empty adapter gives way to the network-error view.
        if (NetWorkUtil.isNetworkConnected(context)) {
            requestData();
        } else {
            if (mUnSubmitAdapter != null && mUnSubmitAdapter.getCount() > 0) {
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
        slistView = mListView.getRefreshableView();
        // The adapter's swipe operator is wired below as both menu creator and menu click handler,
        // and ResetView receives the adapter's callbacks.
        mUnSubmitAdapter = new TripApplyListUnSubmitAdapter(getActivity(), new ResetView());

        slistView.setOnItemClickListener(this);

        slistView.setOverScrollMode(View.OVER_SCROLL_NEVER); // 去掉阴影
        slistView.setMenuCreator(mUnSubmitAdapter.getSwipeOperator());
        slistView.setOnMenuItemClickListener(mUnSubmitAdapter.getSwipeOperator());
        slistView
                .setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

                    // Pull-to-refresh is disabled while a row is swiped and restored to both
                    // directions when the swipe ends.
                    @Override
                    public void onSwipeStart(int position) {
                        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }

                    @Override
                    public void onSwipeEnd(int position) {
                        mListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                });
        slistView.setAdapter(mUnSubmitAdapter);
        mListView.setBothMode();
        mListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<SwipeMenuListView> refreshView) {
                        // Uses a separate callback so an empty first page leaves the current rows
                        // in place. A non-empty page sets page to 1 and then goes through
                        // notifySuccess, which does not change it.
                        TripModel tripModel = new TripModel(new ViewCallBack() {
                            @Override
                            public void notifySuccess(BaseBean bean) {
                                if (((TripApplyListBean) bean).getBody() != null &&
                                        CollectionUtil.isNotEmpty(((TripApplyListBean) bean).getBody().getList())) {
                                    page = 1;
                                    TripApplyListUnSubFragment.this.notifySuccess(bean);
                                } else {
                                    mListView.onRefreshComplete();
                                }
                            }

                            @Override
                            public void notifyFailed(int code, String errorMessage) {
                                mListView.onRefreshComplete();

                            }
                        }, getActivity());
                        // No loading indicator or prompt dialog for pull gestures, unlike
                        // requestData, which keeps the model's own settings.
                        tripModel.isShowLoading(false);
                        tripModel.isShowPromptDialog(false);
                        tripModel.getUnSubmitTripApplyList(PAGE_SIZE, 1);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<SwipeMenuListView> refreshView) {
                        // With nothing loaded yet, a pull-up loads page 1 instead of paging.
                        if (data == null
                                || data.getBody() == null
                                || data.getBody().getList() == null
                                || data.getBody().getList().size() == 0) {
                            requestData();
                        } else {
                            requestNextPageData();
                        }
                    }
                });
    }

    private void requestNextPageData() {

        TripModel tripModel = new TripModel(new ViewCallBack() {
            @Override
            public void notifySuccess(BaseBean bean) {

                // The refresh indicator is stopped before the activity check here, so it stops
                // even when the activity is finishing.
                mListView.onRefreshComplete();

                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                // This local shadows the data field, so paging never changes the stored first-page
                // response.
                TripApplyListBean data = (TripApplyListBean) bean;
                List<TripApplyDetail> lists = data.getBody() == null ? null : data.getBody().getList();

                // An empty page leaves page unchanged, so the next pull-up asks for the same page
                // number again.
                if (lists == null || lists.size() == 0) {
                    return;
                }

                // Example: after the first load page is 1, so the request asked for page 2; 30
                // returned rows are appended and page becomes 2, and the next pull-up asks for 3.
                page++;
                mUnSubmitAdapter.getDatas().addAll(lists);
                mUnSubmitAdapter.notifyDataSetChanged();
            }

            @Override
            public void notifyFailed(int code, String errorMessage) {
                mListView.onRefreshComplete();
            }
        }, getActivity());
        tripModel.isShowLoading(false);
        tripModel.isShowPromptDialog(false);
        tripModel.getUnSubmitTripApplyList(PAGE_SIZE, page + 1);
    }

    private void requestData() {
        page = 1;
        initTripApplyListPresenter(PAGE_SIZE, page);
    }

    private void initTripApplyListPresenter(int pagesize, int page) {
        TripModel tripModel = new TripModel(this, getActivity());
        tripModel.getUnSubmitTripApplyList(pagesize, page);
    }

    @Override
    public void notifySuccess(BaseBean bean) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        mListView.onRefreshComplete();

        data = (TripApplyListBean) bean;

        // page is not touched here because it already names the page just loaded. A zero count
        // shows the no-data view.
        if (data != null && data.getBody() != null && data.getBody().getCount() != 0) {
            mUnSubmitAdapter.bindData(data.getBody().getList());
            // The adapter stays attached; notifying it is enough to redraw with the newly bound
            // list.
            mUnSubmitAdapter.notifyDataSetChanged();

            mNetErrorLayout.setVisibility(View.GONE);
            mNoDataView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);

        } else {
            mNetErrorLayout.setVisibility(View.GONE);
            mNoDataView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void notifyFailed(int code, String errorMessage) {
        mListView.onRefreshComplete();

        // A failure keeps rows already in the adapter visible; only an empty adapter brings up the
        // network-error view.
        if (mUnSubmitAdapter != null && mUnSubmitAdapter.getCount() > 0) {
            mNetErrorLayout.setVisibility(View.GONE);
            mNoDataView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            mNetErrorLayout.setVisibility(View.VISIBLE);
            mNoDataView.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        Bundle bundle = new Bundle();
        bundle.putInt("operate_key", 1);
        // The clicked position is shifted down by one before the adapter row is looked up, so
        // position 1 opens item 0. operate_key 1 is passed along with the trip application id.
        bundle.putString("key_trip_apply_id", mUnSubmitAdapter.getItem(position - 1).getId());
        AppUtils.startActivity(getActivity(), TripApplyActivity.class, bundle);
    }

    @Override
    public void onNetReloadClicked() {
        requestData();
    }

    /**
     * Adapter callback that ignores its argument. It only switches between the list and the
     * no-data view by the adapter's remaining count, never reloads, and leaves the network-error
     * view as it is.
     */
    class ResetView implements ClickBackViewImpl {
        @Override
        public void onBackClick(int position) {

            if (mUnSubmitAdapter.getCount() != 0) {
                mNoDataView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            } else {
                mNoDataView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }
        }
    }

}
