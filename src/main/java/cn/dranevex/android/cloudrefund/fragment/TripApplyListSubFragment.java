/*
 * Shows a paged list of submitted trip applications, fetched through TripModel's submitted-list
 * request, with pull-to-refresh and swipe menus. It switches between the list, a no-data view and
 * a network-error view. A resume while connected, a network-reload click or an optType 1 callback
 * from the adapter reloads page 1 through requestData, and the result comes back to this
 * fragment's own notifySuccess or notifyFailed. Pulling down fetches page 1 silently and replaces
 * the rows only when that page is non-empty. Pulling up appends the next page to the list held in
 * data. After a successful load, the shared page field holds the number of the next page to
 * request.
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
import cn.dranevex.android.cloudrefund.adapter.travel.TripApplyListSubmitAdapter;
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

public class TripApplyListSubFragment extends BaseFragment implements ViewCallBack, AdapterView.OnItemClickListener {

    private Context context;

    /**
     * Number of rows asked for in every request, both first-page and next-page.
     */
    private static final int PAGE_SIZE = 30;
    /**
     * Next page to request. requestData resets it to 1 and notifySuccess advances it, so once page
     * 1 has loaded it is 2 and requestNextPageData asks for page 2.
     */
    private int page = 0;

    @ViewInject(R.id.nullDataLayout)
    private View mNoDataView;
    @ViewInject(R.id.subTripApplyList)
    private PullToRefreshSwipeListView mListView;
    @ViewInject(R.id.netErrorLayout)
    private View mNetErrorLayout;

    private View rootView;
    /**
     * Last first-page response. onPullUpToRefresh checks its list to choose between reloading and
     * paging, and requestNextPageData appends new rows to that same list.
     */
    private TripApplyListBean data;
    private SwipeMenuListView slistView;

    private TripApplyListSubmitAdapter mSubmitAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        rootView = inflater
                .inflate(R.layout.frag_trip_apply_list_submited, null);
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
            if (mSubmitAdapter != null && mSubmitAdapter.getCount() > 0) {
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
        // The adapter's swipe operator serves as both menu creator and menu click handler, and the
        // adapter reports back through BackViewClick.
        mSubmitAdapter = new TripApplyListSubmitAdapter(getActivity(), new BackViewClick());
        slistView = mListView.getRefreshableView();
        slistView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        slistView.setOnItemClickListener(this);

        slistView.setMenuCreator(mSubmitAdapter.getSwipeOperator());
        slistView.setOnMenuItemClickListener(mSubmitAdapter.getSwipeOperator());
        slistView
                .setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

                    // Pull-to-refresh is turned off while a row is being swiped and set back to
                    // both directions when the swipe ends, so the two gestures don't run together.
                    @Override
                    public void onSwipeStart(int position) {
                        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }

                    @Override
                    public void onSwipeEnd(int position) {
                        mListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                });
        slistView.setAdapter(mSubmitAdapter);

        mListView.setBothMode();
        mListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<SwipeMenuListView> refreshView) {
                        // Uses a separate callback so that an empty first page leaves the current
                        // rows untouched. A non-empty page resets page to 1 and goes through
                        // notifySuccess, which then moves it to 2.
                        TripModel tripModel = new TripModel(new ViewCallBack() {
                            @Override
                            public void notifySuccess(BaseBean bean) {
                                if (((TripApplyListBean) bean).getBody() != null &&
                                        CollectionUtil.isNotEmpty(((TripApplyListBean) bean).getBody().getList())) {
                                    page = 1;
                                    TripApplyListSubFragment.this.notifySuccess(bean);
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
                        tripModel.getSubmitTripApplyList(PAGE_SIZE, 1);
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

                // The response can arrive after the activity is gone; views are then left alone,
                // including the refresh indicator.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                mListView.onRefreshComplete();

                TripApplyListBean datas = (TripApplyListBean) bean;
                List<TripApplyDetail> lists = datas.getBody() == null ? null : datas.getBody().getList();

                // An empty page stops the refresh but leaves page unchanged, so the next pull-up
                // asks for the same page again.
                if (lists == null || lists.size() == 0) {
                    return;
                }

                // Example: with page at 2 and 30 rows returned, the rows are appended to data's
                // list and page becomes 3 for the following pull-up.
                page++;
                data.getBody().getList().addAll(lists);
                mSubmitAdapter.notifyDataSetChanged();
            }

            @Override
            public void notifyFailed(int code, String errorMessage) {
                mListView.onRefreshComplete();
            }
        }, getActivity());
        tripModel.isShowLoading(false);
        tripModel.isShowPromptDialog(false);
        tripModel.getSubmitTripApplyList(PAGE_SIZE, page);
    }

    /**
     * Starts over from page 1, with this fragment as the callback.
     */
    private void requestData() {
        page = 1;
        initTripListPresenter(PAGE_SIZE, page);
    }

    private void initTripListPresenter(int pagesize, int currentPage) {
        TripModel tripModel = new TripModel(this, getActivity());
        tripModel.getSubmitTripApplyList(pagesize, currentPage);
    }

    @Override
    public void notifySuccess(BaseBean bean) {

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        mListView.onRefreshComplete();

        data = (TripApplyListBean) bean;

        // A zero count shows the no-data view and leaves page as it is. Otherwise page advances (1
        // to 2 after requestData), and the new list is bound and shown.
        if (data != null && data.getBody() != null && data.getBody().getCount() != 0) {

            page++;

            mSubmitAdapter.bindData(data.getBody().getList());
            // The adapter is set on the list view again after bindData, which refreshes the list
            // with the new rows.
            slistView.setAdapter(mSubmitAdapter);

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
        if (mSubmitAdapter != null && mSubmitAdapter.getCount() > 0) {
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
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        Bundle bundle = new Bundle();
        bundle.putInt("operate_key", 2);
        // The clicked position is shifted down by one before the adapter row is looked up, so
        // position 1 opens item 0. operate_key 2 is passed along with the trip application id.
        bundle.putString("key_trip_apply_id", mSubmitAdapter.getItem(position - 1).getId());
        AppUtils.startActivity(getActivity(), TripApplyActivity.class, bundle);
    }

    @Override
    public void onNetReloadClicked() {
        requestData();
    }

    /**
     * Adapter callback. Besides the optType 2 case, optType 1 reloads page 1 and any other value
     * is ignored; neither branch touches the network-error view.
     */
    private class BackViewClick implements ClickBackViewImpl {
        @Override
        public void onBackClick(int optType) {
            // 删除完成后，根据剩余条数切换列表与空数据界面的显示
            if (optType == 2) {
                if (mSubmitAdapter.getCount() != 0) {
                    mNoDataView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                } else {

                    mNoDataView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
            } else if (optType == 1) {
                requestData();
            }
        }
    }
}
