/*
 * Shows a pull-to-refresh list of hotel orders for one trip application, fetched 30 at a time
 * through OrderModel, and opens a tapped order in OrderWebViewActivity. The first page is fetched
 * by initApprovalPresenter, with the fragment itself as callback, on each resume while online and
 * on a reload click. Pull-down and pull-up use their own anonymous callbacks to refetch page 1 or
 * to append the page held in page. notifySuccess and notifyFailed switch between the list, the
 * no-data layout and the network-error layout, and mAdapter holds the rows shown.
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
import cn.dranevex.android.cloudrefund.adapter.travel.HotelOrderAdapter;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.network.bean.HotelOrderListBean;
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
 * 酒店订单列表
 */
public class HotelOrderListFragment extends BaseFragment implements ViewCallBack {
    /**
     * Application context set in onCreateView; onResume reads it for the connectivity check.
     */
    private Context context;

    @ViewInject(R.id.hotelOrderListView)
    private PullToRefreshListView mListView;

    @ViewInject(R.id.netErrorLayout)
    private View mNetErrorLayout;

    @ViewInject(R.id.nullDataLayout)
    private View mNoDataView;


    /**
     * Rows asked for per request; every order-list call here passes it as the page size.
     */
    private static final int PAGE_SIZE = 30;

    /**
     * Next page to fetch on pull-up. Each first-page load resets it to 1 and each non-empty
     * success adds one, so after page 1 loads it holds 2.
     */
    private int page = 0;

    private HotelOrderAdapter mAdapter;

    /**
     * Response from the last first-page load; pull-up reads it to choose between appending a page
     * and reloading page 1.
     */
    private HotelOrderListBean mListBean;
    private View rootView;
    /**
     * Trip application id from the arguments, sent with every order-list request; stays null when
     * no arguments were given.
     */
    private String tripapply_id;
    /**
     * Passed through to the detail screen; defaults to true when the argument is absent.
     */
    private boolean canToCost = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_hotel_order_list, null);
        // Injection must run before initView, which uses the annotated views.
        ViewUtils.inject(this, rootView);
        initView();
        context = getActivity().getApplicationContext();
        // The id is first needed by the request onResume sends, so reading it after initView still
        // sets it in time.
        if (getArguments() != null) {
            tripapply_id = getArguments().getString("key_trip_apply_id", "");
            canToCost = getArguments().getBoolean("order_can_to_cost", true);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Online, the first page is refetched on each resume; offline, rows already shown stay and
        // only an empty list gives way to the error layout.
        if (NetWorkUtil.isNetworkConnected(context)) {
            initApprovalPresenter();
        } else {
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
        mAdapter = new HotelOrderAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        // Both pull directions are enabled: down reloads page 1, up appends the next page.
        mListView.setBothMode();
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                OrderModel orderModel = new OrderModel(new ViewCallBack() {
                    @Override
                    public void notifySuccess(BaseBean bean) {
                        // Only a non-empty page 1 replaces the list; an empty or null reply just
                        // ends the refresh, keeping the old rows and page. Setting page to 1 first
                        // lets notifySuccess move it to 2.
                        if (((HotelOrderListBean) bean).getBody() != null && CollectionUtil.isNotEmpty(((HotelOrderListBean) bean).getBody().getList())) {
                            page = 1;
                            HotelOrderListFragment.this.notifySuccess(bean);
                        } else {
                            mListView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void notifyFailed(int code, String errorMessage) {
                        mListView.onRefreshComplete();
                    }

                }, getActivity());
                // Pull requests turn off the model's loading and prompt dialogs.
                orderModel.isShowLoading(false);
                orderModel.isShowPromptDialog(false);
                orderModel.getHotelOrderList(PAGE_SIZE, 1, tripapply_id);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With a non-empty first-page response the next page is appended; otherwise page 1
                // is fetched again through initApprovalPresenter.
                if (null != mListBean && mListBean.getBody() != null && mListBean.getBody().getList() != null && mListBean.getBody().getList().size() != 0) {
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
                } else {
                    Intent webIntent = new Intent(getActivity(), OrderWebViewActivity.class);
                    // The adapter index is the list position minus one, so one row is expected
                    // ahead of the adapter items; order_type 1 is sent for every hotel order.
                    webIntent.putExtra("order_id", mAdapter.getItem(position - 1).getId());
                    webIntent.putExtra("order_type", 1);
                    webIntent.putExtra("order_can_to_cost", canToCost);
                    startActivity(webIntent);
                }
            }
        });
    }

    private void initApprovalPresenter() {
        // Reset so a fresh load starts at page 1; a non-empty reply then moves it to 2.
        page = 1;
        OrderModel orderModel = new OrderModel(this, getActivity());
        orderModel.getHotelOrderList(PAGE_SIZE, page, tripapply_id);
    }

    private void initNextPageData() {
        OrderModel orderModel = new OrderModel(new ViewCallBack() {
            @Override
            public void notifySuccess(BaseBean bean) {
                // Replies that arrive after the activity is gone or finishing are dropped.
                if (getActivity () == null || getActivity ().isFinishing()) {
                    return;
                }
                mListView.onRefreshComplete();
                // This local bean is separate from the field, so the pull-up check keeps reading
                // the first-page response.
                HotelOrderListBean mListBean = (HotelOrderListBean) bean;
                // A zero count leaves page and rows unchanged, so the next pull-up asks for the
                // same page again.
                if (mListBean.getBody() != null && mListBean.getBody().getCount() != 0) {
                    page++;
                    mAdapter.addData(mListBean.getBody().getList());
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void notifyFailed(int code, String errorMessage) {
                mListView.onRefreshComplete();
            }
        }, getActivity());
        orderModel.isShowLoading(false);
        orderModel.isShowPromptDialog(false);
        orderModel.getHotelOrderList(PAGE_SIZE, page, tripapply_id);
    }

    @Override
    public void notifySuccess(BaseBean bean) {
        if (getActivity () == null || getActivity ().isFinishing()) {
            return;
        }
        mListView.onRefreshComplete();
        mListBean = (HotelOrderListBean) bean;
        // bindData replaces all rows; a zero count shows the no-data layout even if rows were
        // shown before.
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
    public void notifyFailed(int code, String errorMessage) {
        mListView.onRefreshComplete();
        // A failure keeps rows already shown and falls back to the error layout only when the
        // adapter is empty.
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
        // The reload button restarts from page 1.
        initApprovalPresenter();
    }
}
