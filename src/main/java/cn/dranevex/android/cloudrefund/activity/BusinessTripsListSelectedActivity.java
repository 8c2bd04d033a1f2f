/*
 * Lets the user pick a business-trip application to link to a refund, and returns the choice to
 * the calling screen. The ids already chosen arrive in the "BUSINESS_TRIP_IDS" extra and seed the
 * adapter. Loading is paged: the first page replaces the list through notifySuccess, and later
 * pages are appended to the list held in mListBean. The page field always holds the next page to
 * request. Pulling down reloads page one and pulling up loads the next page. The confirm button
 * sends the current selection back under the same extra key.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.travel.TripListAdapterSelected;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.TripApplyListBean;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.network.model.TripModel;
import cn.dranevex.android.cloudrefund.utils.CollectionUtil;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.dranevex.uilibs.reflesh.PullToRefreshBase;
import com.dranevex.uilibs.reflesh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 选择可关联报销的出差申请
 */
public class BusinessTripsListSelectedActivity extends AbstractTitle implements ViewCallBack {

    /**
     * Number of rows asked for on every request, both first-page reloads and next-page loads.
     */
    private static final int PAGE_SIZE = 30;

    @ViewInject(R.id.tripApprovalListView)
    private PullToRefreshListView mListView;

    @ViewInject(R.id.nullDataLayout)
    private View mNoDataView;

    @ViewInject(R.id.trip_list_no_data)
    private TextView mNoData;

    /**
     * 网络异常
     */
    @ViewInject(R.id.netErrorLayout)
    private View mNetErrorLayout;

    private TripListAdapterSelected mAdapter;

    /**
     * Latest first-page response. Its body list is the one that next pages are appended to, and
     * pull-up checks whether it is empty to decide between reloading page one and loading the next
     * page.
     */
    private TripApplyListBean mListBean;

    /**
     * Starts as the caller's extra. Tapping a row replaces it with that row's single id, and it is
     * returned unchanged when the adapter does not exist yet.
     */
    private String mHasSelectedTripIds;

    /**
     * 下一次要加载的页码
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetContentView(R.layout.frag_trip_list_approval);

        setTitleBarType(TitleBarType.TITLE_RIGHT_TEXT);
        setTitle(R.string.refund_relate_trip_apply_title);
        setRightText("确定");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mHasSelectedTripIds = bundle.getString("BUSINESS_TRIP_IDS");
        }

        // The adapter is created at the end of onCreate, so once the screen is built the adapter's
        // selection is what the caller receives, with RESULT_OK.
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                if (mAdapter == null) {
                    bundle.putString("BUSINESS_TRIP_IDS", mHasSelectedTripIds);
                } else {
                    String tripIds = mAdapter.getSelectTripIds();
                    bundle.putString("BUSINESS_TRIP_IDS", tripIds);
                }
                intent.putExtras(bundle);

                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mNoData.setText(R.string.trip_list_no_data);

        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        //初始化网络数据
        if (NetWorkUtil.isNetworkConnected(this)) {
            // Page one is requested again each time the screen resumes while online. Offline, rows
            // already shown stay visible; otherwise the network error layout replaces the list.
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
        mAdapter = new TripListAdapterSelected(this, null);
        mAdapter.initSelectedTripIdsList(mHasSelectedTripIds);
        mListView.setAdapter(mAdapter);
        // Turns on both pull directions: pulling down reloads page one and pulling up loads the
        // next page.
        mListView.setBothMode();
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewInternalILoadingLayoutPullToRefreshBase) {

                // Uses its own callback, so an empty first page only stops the spinner and keeps
                // the current rows. A non-empty page resets page to 1 and goes through
                // notifySuccess, which replaces the rows and moves page to 2.
                TripModel tripModel = new TripModel(new ViewCallBack() {
                    @Override
                    public void notifySuccess(BaseBean bean) {
                        // 没有数据，不再刷新
                        if (((TripApplyListBean) bean).getBody() == null
                                || !CollectionUtil.isNotEmpty(((TripApplyListBean) bean).getBody().getList())) {
                            mListView.onRefreshComplete();
                            return;
                        }
                        page = 1;
                        BusinessTripsListSelectedActivity.this.notifySuccess(bean);
                    }

                    @Override
                    public void notifyFailed(int errorType, String errorMessage) {
                        mListView.onRefreshComplete();
                    }
                }, BusinessTripsListSelectedActivity.this);
                // No loading or prompt dialog for a pull; the callbacks finish the pull indicator
                // instead.
                tripModel.isShowLoading(false);
                tripModel.isShowPromptDialog(false);
                tripModel.getTripAppliesCanRelate2Refund(PAGE_SIZE, 1);
            }

            /**
             * 加载下一页
             *
             * @param refreshView
             */
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //还没有数据时重新加载第一页
                if (mListBean == null || mListBean.getBody() == null
                        || mListBean.getBody().getList() == null || mListBean.getBody().getList().size() == 0) {
                    // Nothing has loaded yet, so a pull-up starts over from page one.
                    initApprovalPresenter();
                } else {
                    initNextPageData();
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                ImageView imageView = (ImageView) view.findViewById(R.id.image_seleted);
                // Rows whose view has no selection image are ignored.
                if (imageView == null)
                    return;
                // The list position is shifted by one before indexing the adapter, so position 1
                // maps to item 0. The selection holds one id: this tap replaces whatever was
                // chosen before.
                mHasSelectedTripIds = mAdapter.getItem(position - 1).getId();

                mAdapter.updateSelectedTripId(mHasSelectedTripIds);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initApprovalPresenter() {

        // Requests page 1; a successful load bumps page to 2, so the next pull-up asks for page 2.
        page = 1;
        TripModel tripModel = new TripModel(this, this);
        tripModel.getTripAppliesCanRelate2Refund(PAGE_SIZE, page);
    }

    /**
     * 根据页码返回数据
     */
    private void initNextPageData() {
        // Results that arrive after the activity is finishing are dropped. page only advances when
        // a non-empty page is appended, so an empty or failed page is asked for again on the next
        // pull-up.
        TripModel tripModel = new TripModel(new ViewCallBack() {
            @Override
            public void notifySuccess(BaseBean bean) {
                if (!isFinishing()) {
                    mListView.onRefreshComplete();
                    // This local variable shadows the field; the field, named explicitly below,
                    // owns the list that receives the new rows.
                    TripApplyListBean mListBean = (TripApplyListBean) bean;
                    if (mListBean.getBody() != null && mListBean.getBody().getCount() != 0) {
                        page++;
                        BusinessTripsListSelectedActivity.this.mListBean.getBody().getList().addAll(mListBean.getBody().getList());
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void notifyFailed(int errorType, String errorMessage) {
                mListView.onRefreshComplete();
            }
        }, this);
        tripModel.isShowLoading(false);
        tripModel.isShowPromptDialog(false);
        tripModel.getTripAppliesCanRelate2Refund(PAGE_SIZE, page);
    }

    @Override
    public void notifySuccess(BaseBean bean) {
        // Example: a first page with a nonzero count moves page from 1 to 2 and shows the list. A
        // missing body or a count of 0 shows the empty view and leaves page unchanged.
        if (this != null && !isFinishing()) {
            mListView.onRefreshComplete();
            mListBean = (TripApplyListBean) bean;
            if (mListBean != null && mListBean.getBody() != null && mListBean.getBody().getCount() != 0) {
                page++;//页码+1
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
    }

    @Override
    public void notifyFailed(int errorType, String errorMessage) {
        mListView.onRefreshComplete();
        // A failure keeps rows that are already loaded on screen, and only shows the error layout
        // when the adapter is empty.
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
        // Retrying from the error layout restarts from page one.
        initApprovalPresenter();
    }
}
