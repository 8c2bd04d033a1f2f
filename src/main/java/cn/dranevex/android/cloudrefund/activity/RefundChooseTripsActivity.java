/*
 * Lists the trip applications that can be linked to an expense refund, 30 per page, and opens the
 * chosen one in TripApplyActivity. The refund id comes in through the "bundle_data" bundle, and
 * only when it is present are the list and its listeners set up. Each onResume with a network
 * connection reloads page one through the activity's own ViewCallBack methods, which switch
 * between the list, the empty view and the network-error view. Pull-down and pull-up use separate
 * callbacks with the loading and prompt dialogs turned off. Pull-down passes non-empty results to
 * notifySuccess, while pull-up appends the next page to the stored bean's list.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.travel.TripApplyListSubmitAdapter;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.TripApplyListBean;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.network.model.TripModel;
import cn.dranevex.android.cloudrefund.utils.AppUtils;
import cn.dranevex.android.cloudrefund.utils.CollectionUtil;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.dranevex.uilibs.reflesh.PullToRefreshBase;
import com.dranevex.uilibs.reflesh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 选择可关联到报销单的行程申请
 */
public class RefundChooseTripsActivity extends AbstractTitle implements
        ViewCallBack {

    /**
     * 列表布局
     */
    @ViewInject(R.id.tripApprovalListView)
    private PullToRefreshListView mListView;
    /**
     * 无网络和无服务器连接布局
     */
    @ViewInject(R.id.netErrorLayout)
    private View mNetErrorLayout;

    /**
     * 无数据时的空布局
     */
    @ViewInject(R.id.nullDataLayout)
    private View mNoDataView;

    /**
     * 没有数据时的提示文字
     */
    @ViewInject(R.id.trip_list_no_data)
    private TextView mNoData;

    /**
     * 每页的条数
     */
    private static final int PAGE_SIZE = 30;

    /**
     * 行程申请列表适配器
     */
    private TripApplyListSubmitAdapter mAdapter;

    /**
     * 目前的页
     */
    private int page = 0;

    /**
     * 行程申请列表返回的数据
     */
    private TripApplyListBean mListBean;

    /**
     * 报销单id
     */
    private String refund_id;

    /**
     * Request code for opening a trip application. onActivityResult closes this screen only when a
     * result with this code comes back as RESULT_OK.
     */
    private static final int TRIP_TO_REFUND = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetContentView(R.layout.frag_trip_list_approval);
        setTitleBarType(TitleBarType.TITLE_DEFAULT);
        setTitle(R.string.refund_relate_trip_apply_title);
        mNoData.setText(R.string.trip_list_no_data);

        // The refund id is read from the "refundrid" key of the "bundle_data" bundle. A missing
        // bundle or an empty id skips initView, which leaves mAdapter null and the list without
        // refresh or click listeners.
        Bundle bundle = getIntent().getBundleExtra("bundle_data");
        if (null != bundle) {
            this.refund_id = bundle.getString("refundrid");
        }

        if (!TextUtils.isEmpty(refund_id)) {
            initView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so coming back from another screen refetches page one. When
        // offline, rows already shown stay visible, and only an empty adapter switches to the
        // network-error view.
        if (NetWorkUtil.isNetworkConnected(this)) {
            initApprovalPresenter();
        } else {
            if (null != mAdapter && mAdapter.getCount() > 0) {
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

    /**
     * 进行上拉和下拉事件的配置
     */
    private void initView() {
        mAdapter = new TripApplyListSubmitAdapter(this, null);
        mListView.setAdapter(mAdapter);
        // Enables both the pull-down and the pull-up gestures on the list.
        mListView.setBothMode();
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                TripModel tripModel = new TripModel(new ViewCallBack() {

                    @Override
                    public void notifySuccess(BaseBean bean) {
                        // On pull-down, an empty or missing list keeps the rows already shown and
                        // only ends the refresh animation. A non-empty list sets page to 1 and
                        // goes through notifySuccess, which raises it to 2 and replaces the
                        // adapter data.
                        if (null != ((TripApplyListBean) bean).getBody()
                                && CollectionUtil.isNotEmpty(((TripApplyListBean) bean)
                                .getBody().getList())) {
                            page = 1;
                            RefundChooseTripsActivity.this.notifySuccess(bean);
                        } else {
                            mListView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void notifyFailed(int code, String errorMessage) {
                        mListView.onRefreshComplete();
                    }
                }, RefundChooseTripsActivity.this);
                // This request shows no loading or prompt dialog, because the pull animation
                // already shows progress and failures only end the refresh.
                tripModel.isShowLoading(false);
                tripModel.isShowPromptDialog(false);
                tripModel.getTripAppliesCanRelate2Refund(PAGE_SIZE, 1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no first page loaded there is nothing to append to, so a pull-up loads page
                // one instead of the next page.
                if (mListBean == null || mListBean.getBody() == null || mListBean.getBody().getList() == null || mListBean.getBody().getList().size() == 0) {
                    //上拉刷新
                    initApprovalPresenter();
                } else {
                    initNextPageData();
                }
            }
        });

        /**
         * 列表点击事件，打开对应的行程申请
         */
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Bundle bundle = new Bundle();
                // The adapter index is the clicked position minus one, so the row at position 1
                // maps to item 0. The trip id and the refund id go to TripApplyActivity, which is
                // started for a result with TRIP_TO_REFUND.
                bundle.putString("key_trip_apply_id", mAdapter.getItem(position - 1).getId());
                bundle.putString("key_trip_refund_id", refund_id);
                bundle.putBoolean("key_from_refund_show", false);
                bundle.putInt("operate_key", 2);
                AppUtils.startActivityForResult(RefundChooseTripsActivity.this, TripApplyActivity.class, bundle, TRIP_TO_REFUND);
            }
        });
    }

    /**
     * 获取第一页可关联的行程申请
     */
    private void initApprovalPresenter() {
        // The activity itself is the callback, so results land in notifySuccess or notifyFailed
        // with the model's default loading and prompt behaviour.
        page = 1;
        TripModel tripModel = new TripModel(this, this);
        tripModel.getTripAppliesCanRelate2Refund(PAGE_SIZE, page);
    }

    /**
     * 获取下一页的数据
     */
    private void initNextPageData() {
        //获取这个页的数据
        TripModel tripModel = new TripModel(new ViewCallBack() {
            @Override
            public void notifySuccess(BaseBean bean) {
                // The isFinishing check stops a late response from touching the views of an
                // activity that is closing.
                if (!isFinishing()) {
                    mListView.onRefreshComplete();
                    // This local variable hides the field, so the append below goes through
                    // RefundChooseTripsActivity.this to reach the bean that notifySuccess stored.
                    TripApplyListBean mListBean = (TripApplyListBean) bean;
                    // A page with a non-zero count is appended to the stored list and page
                    // advances, so after page 2 loads, page becomes 3 for the next pull-up. A zero
                    // count leaves page unchanged, and the same page is requested again on the
                    // next pull-up.
                    if (mListBean.getBody() != null && mListBean.getBody().getCount() != 0) {
                        page++;
                        RefundChooseTripsActivity.this.mListBean.getBody().getList().addAll(mListBean.getBody().getList());
                        mAdapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void notifyFailed(int code, String errorMessage) {
                mListView.onRefreshComplete();
            }
        }, this);
        tripModel.isShowLoading(false);
        tripModel.isShowPromptDialog(false);
        // page already holds the number of the next page to fetch, because each earlier success
        // advanced it.
        tripModel.getTripAppliesCanRelate2Refund(PAGE_SIZE, page);

    }

    @Override
    public void notifySuccess(BaseBean bean) {
        // A null bean, null body or zero count shows the empty view. Otherwise page moves past the
        // page just loaded (1 becomes 2), and the adapter's data is replaced with this list.
        if (this != null && !isFinishing()) {
            mListView.onRefreshComplete();
            mListBean = (TripApplyListBean) bean;
            if (mListBean == null || mListBean.getBody() == null || mListBean.getBody().getCount() == 0) {
                mNoDataView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mNetErrorLayout.setVisibility(View.GONE);
            } else {
                page++;
                mNoDataView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mNetErrorLayout.setVisibility(View.GONE);
                if (null != mAdapter) {
                    mAdapter.bindData(mListBean.getBody().getList());
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void notifyFailed(int code, String errorMessage) {
        mListView.onRefreshComplete();

        // On failure, rows already loaded stay visible and only an empty adapter shows the error
        // layout.
        if (mAdapter != null && mAdapter.getCount() > 0) {
            mNetErrorLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mNoDataView.setVisibility(View.GONE);
        }
        else {
            mNetErrorLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mNoDataView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNetReloadClicked() {
        super.onNetReloadClicked();
        // Retrying from the error view starts again at page one.
        initApprovalPresenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this chooser once the opened trip application returns RESULT_OK.
        if (requestCode == TRIP_TO_REFUND && resultCode == RESULT_OK) {
            finish();
        }
    }
}
