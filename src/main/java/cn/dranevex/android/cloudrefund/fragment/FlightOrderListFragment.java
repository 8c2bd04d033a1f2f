/*
 * Shows a paged list of flight orders for one trip application. Orders are fetched through
 * OrderModel, 30 per page, and rendered by FlightOrderAdapter. onResume loads the first page with
 * this fragment as the callback. Pull-down reloads page one through an inline callback that passes
 * non-empty results back to notifySuccess, and pull-up appends the next page. The shared page
 * counter holds the next page to request after a successful load. Tapping a row opens that order
 * in OrderWebViewActivity, and the error, empty and list views are switched so only one of them is
 * visible.
 */
package cn.dranevex.android.cloudrefund.fragment;

import android.content.Context;
import android.content.Intent;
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
import cn.dranevex.android.cloudrefund.activity.OrderWebViewActivity;
import cn.dranevex.android.cloudrefund.adapter.travel.FlightOrderAdapter;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.network.bean.FlightOrderListBean;
import cn.dranevex.android.cloudrefund.network.model.OrderModel;
import cn.dranevex.android.cloudrefund.utils.CollectionUtil;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.dranevex.uilibs.reflesh.PullToRefreshBase;
import com.dranevex.uilibs.reflesh.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 机票订单list
 */
public class FlightOrderListFragment extends BaseFragment implements ViewCallBack{
    /**
     * Rows requested per call; every request path in this fragment uses this size.
     */
    private static final int PAGE_SIZE = 30;
    private View rootView;
    private Context context;
    /**
     * Next page number to request. Example: the first load asks for page 1 and a non-empty reply
     * moves this to 2, so the next pull-up asks for page 2 and, if rows come back, moves it to 3.
     */
    private int page = 0;
    //刷新控件
    @ViewInject(R.id.flightOrderListView)
    private PullToRefreshListView mListView;
    //网络异常控件
    @ViewInject(R.id.netErrorLayout)
    private View mNetErrorLayout;
    @ViewInject(R.id.nullDataLayout)
    private View mNoDataView;
    //当前出行单号
    private String tripapply_id;
    /**
     * Response of the last first-page load; pull-up checks it to choose between reloading page one
     * and appending.
     */
    private FlightOrderListBean mListBean;
    private FlightOrderAdapter mAdapter;
    /**
     * Defaults to true when the argument is absent, and is passed unchanged to the order web view.
     */
    private boolean canToCost = true;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_flight_order_list, null);
        ViewUtils.inject(this, rootView);
        // initView runs before context and the trip id are read; this order works because its
        // listeners only use them when they fire later.
        initView();
        context = getActivity().getApplicationContext();
        if (getArguments() != null) {
            // A missing argument gives an empty trip id rather than null.
            tripapply_id = getArguments().getString("key_trip_apply_id", "");
            canToCost=getArguments().getBoolean("order_can_to_cost",true);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without network, rows already shown stay visible, and the error layout replaces the list
        // only when nothing was loaded. With network, every resume reloads from page one.
        if (!NetWorkUtil.isNetworkConnected(context)) {
            if (mAdapter == null || mAdapter.getCount() <= 0) {
                mNetErrorLayout.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mNoDataView.setVisibility(View.GONE);
            } else {
                mNetErrorLayout.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mNoDataView.setVisibility(View.GONE);
            }
        } else {
            initApprovalPresenter();
        }
    }

    private void initView() {
        mAdapter = new FlightOrderAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        //PullToRefreshBase.Mode.BOTH 设置模式
        mListView.setBothMode();
        //上拉下拉数据刷新监听事件
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                OrderModel orderModel = new OrderModel(new ViewCallBack() {
                    @Override
                    public void notifySuccess(BaseBean bean) {
                        // Only a reply with at least one row replaces the list; an empty or failed
                        // pull-down just stops the spinner and keeps the current rows.
                        if (((FlightOrderListBean) bean).getBody() != null && CollectionUtil.isNotEmpty(((FlightOrderListBean) bean).getBody().getList())){
                            // Reset to 1 so the shared notifySuccess increments it to 2, matching
                            // the page just loaded.
                            page = 1;
                            FlightOrderListFragment.this.notifySuccess(bean);
                        } else {
                            mListView.onRefreshComplete();
                        }
                    }
                    @Override
                    public void notifyFailed(int code, String errorMessage) {
                        mListView.onRefreshComplete();
                    }

                }, getActivity());
                // Background refreshes turn off the loading indicator and prompt dialog that the
                // first load uses.
                orderModel.isShowLoading(false);
                orderModel.isShowPromptDialog(false);
                orderModel.getFlightOrderList(PAGE_SIZE, 1, tripapply_id);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // If no first page has been loaded yet, pulling up loads page one instead of
                // appending.
                if (mListBean == null || mListBean.getBody() == null || mListBean.getBody().getList() == null || mListBean.getBody().getList().size() == 0) {
                    initApprovalPresenter();
                } else {
                    initNextPageData();
                }
            }

        });
        //添加ListView条目点击监听事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (!NetWorkUtil.isNetworkConnected(view.getContext())) {
                    ToastUtils.toast(view.getContext(), R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
                } else {
                    Intent intent = new Intent(getActivity(), OrderWebViewActivity.class);
                    // The click position is one greater than the adapter index, so subtracting one
                    // picks the tapped order.
                    intent.putExtra("order_id", mAdapter.getItem(position - 1).getId());
                    intent.putExtra("order_type", 0);
                    intent.putExtra("order_can_to_cost", canToCost);
                    startActivity(intent);
                }
            }
        });
    }

    private void initApprovalPresenter() {
        // Paging restarts here; notifySuccess advances the counter only when rows arrive.
        page = 1;
        OrderModel orderModel = new OrderModel(this, getActivity());
        orderModel.getFlightOrderList(PAGE_SIZE, page, tripapply_id);
    }

    private void initNextPageData() {
        OrderModel orderModel = new OrderModel(new ViewCallBack() {
            @Override
            public void notifySuccess(BaseBean baseBean) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    mListView.onRefreshComplete();
                    // This local shadows the field, so appended pages never replace the stored
                    // first-page response.
                    FlightOrderListBean mListBean = (FlightOrderListBean) baseBean;
                    // The counter only advances when the server reports a non-zero count, so an
                    // empty page is requested again on the next pull-up.
                    if (mListBean.getBody() != null && mListBean.getBody().getCount() != 0) {
                        page++;
                        mAdapter.addData(mListBean.getBody().getList());
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void notifyFailed(int code, String message) {
                mListView.onRefreshComplete();
            }

        }, getActivity());
        orderModel.isShowLoading(false);
        orderModel.isShowPromptDialog(false);
        orderModel.getFlightOrderList(PAGE_SIZE, page, tripapply_id);
    }


    @Override
    public void notifySuccess(BaseBean baseBean) {
        // Replies that arrive after the activity is gone or finishing are dropped, so no views are
        // touched.
        if (getActivity() != null && !getActivity().isFinishing()) {
            mListView.onRefreshComplete();
            mListBean = (FlightOrderListBean) baseBean;
            if (mListBean != null && mListBean.getBody() != null && mListBean.getBody().getCount() != 0) {
                //加载一次数据后页数+1
                page++;
                mNoDataView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mNetErrorLayout.setVisibility(View.GONE);
                // bindData replaces the adapter contents, unlike addData, which later pages use.
                mAdapter.bindData(mListBean.getBody().getList());
                mAdapter.notifyDataSetChanged();
            } else {
                // An empty or missing body shows the no-data view, even if rows were displayed
                // before.
                mNoDataView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mNetErrorLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void notifyFailed(int code, String errorMessage) {
        mListView.onRefreshComplete();
        // A failure keeps existing rows on screen and shows the error layout only when the adapter
        // is empty or missing.
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            mNetErrorLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mNoDataView.setVisibility(View.GONE);
        } else {
            mNetErrorLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);

            mNoDataView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNetReloadClicked() {
        super.onNetReloadClicked();
        // Retrying from the error layout restarts from page one.
        initApprovalPresenter();
    }
}
