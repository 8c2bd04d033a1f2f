/*
 * Shows a date's bill batches in a pull-to-refresh list and keeps the parent BillActivity's title
 * totals in step with each loaded page. requestData (run on every resume and on reload) fetches
 * page 1 with the fragment itself as callback, and notifySuccess replaces the list. Pull-down
 * re-fetches page 1 and replaces rows only when it returns some. Pull-up appends the page held in
 * `page`, which each non-empty result advances, and taps open the batch detail screen. Three
 * helpers switch between the list, the empty view and the error view, and the error view is only
 * shown while the adapter has no rows.
 */
package cn.dranevex.android.cloudrefund.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.dranevex.android.cloudrefund.BaseFragment;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.activity.BillActivity;
import cn.dranevex.android.cloudrefund.activity.BillBatchDetailActivity;
import cn.dranevex.android.cloudrefund.adapter.BillBatchAdapter;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.BillBatchBean;
import cn.dranevex.android.cloudrefund.bean.BillBatchListBean;
import cn.dranevex.android.cloudrefund.network.model.BillModel;
import cn.dranevex.android.cloudrefund.utils.AppUtils;
import cn.dranevex.android.cloudrefund.utils.CollectionUtil;
import cn.dranevex.android.cloudrefund.utils.DateUtils;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.dranevex.uilibs.reflesh.PullToRefreshBase;
import com.dranevex.uilibs.reflesh.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BillBatchFragment extends BaseFragment implements ViewCallBack {

    /**
     * Backing list for the adapter; cleared and refilled on page-1 results, extended on later
     * pages.
     */
    private List<BillBatchBean> allBBB;
    private BillBatchAdapter adapter;
    /**
     * Next page to fetch: reset to 1 by requestData and pull-down, incremented after each
     * non-empty result, so after page 1 returns rows it is 2 and pull-up asks for page 2.
     */
    private int page = 1;
    /**
     * Selected day; only defaulted when null, so a date set earlier through cleanAdapter or
     * requestData survives view recreation.
     */
    private String mDate;
    private View rootView;

    @ViewInject(R.id.netErrorLayout)
    private LinearLayout netError;
    @ViewInject(R.id.bill_empty)
    private LinearLayout noData;
    @ViewInject(R.id.bill_batch_pullRefresh)
    private PullToRefreshListView refleshListView;

    private BillActivity fatherActivity;

    public BillBatchFragment() {
        allBBB = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_bill_batch, null);
        fatherActivity = (BillActivity) getActivity();
        // First injection binds fields from the root layout, such as the list view, which must
        // exist before the header is added to it.
        ViewUtils.inject(this, rootView);
        View header = inflater.inflate(R.layout.layout_bill_error_header, null);
        refleshListView.getRefreshableView().addHeaderView(header);
        // Injects again against the header so annotated fields whose views sit inside it can be
        // resolved.
        ViewUtils.inject(this, header);
        configSectionListView();
        if (null == mDate) {
            // Defaults to today, formatted by DateUtils.formatDay.
            mDate = DateUtils.formatDay(new Date());
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 on every resume, so returning from the detail screen refreshes the list.
        requestData(mDate);
    }

    private void configSectionListView() {

        refleshListView.getRefreshableView().setFooterDividersEnabled(false);
        refleshListView.getRefreshableView().setSelector(R.color.transparent);

        refleshListView.setBothMode();

        refleshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                BillModel billListModel = new BillModel(new ViewCallBack() {
                    @Override
                    public void notifySuccess(BaseBean bean) {
                        // Rows are cleared only when the refresh returns items; an empty answer
                        // leaves the shown rows in place.
                        if (CollectionUtil.isNotEmpty(((BillBatchListBean.BillBatchBody) bean).getList())) {
                            page = 1;
                            cleanAdapter(mDate);
                            BillBatchFragment.this.notifySuccess(bean);
                        }
                        refleshListView.onRefreshComplete();
                    }

                    @Override
                    public void notifyFailed(int code, String errorMessage) {
                        refleshListView.onRefreshComplete();
                    }
                }, fatherActivity);

                billListModel.isShowLoading(false);
                billListModel.isShowPromptDialog(false);

                // Always page 1 here, independent of the current `page` counter.
                billListModel.getBillBatchList(mDate, 1);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMoreBillBatch();
            }
        });

        adapter = new BillBatchAdapter(fatherActivity);
        // The adapter starts with no data until the first request answers.
        adapter.bindDatas(null);
        refleshListView.setAdapter(adapter);

        refleshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header rows too; with one header, tapping position 1
                // maps to adapter item 0, and taps on headers are ignored.
                if (position >= refleshListView.getRefreshableView().getHeaderViewsCount()) {
                    position -= refleshListView.getRefreshableView().getHeaderViewsCount();
                    Bundle bundles = new Bundle();
                    bundles.putString("batch_id", adapter.getItem(position).getBatch_id());
                    AppUtils.startActivity(fatherActivity, BillBatchDetailActivity.class, bundles);
                }

            }
        });

    }

    public void requestData(String date) {
        // Without a connection no request is sent: the user gets a toast and the error view
        // appears only if no rows are loaded.
        if (!NetWorkUtil.isNetworkConnected(fatherActivity)) {
            ToastUtils.toast(fatherActivity, R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
            changeToNetError();
            return;
        }

        // An empty date also shows the error view instead of requesting.
        if (TextUtils.isEmpty(date)) {
            changeToNetError();
            return;
        }

        mDate = date;
        page = 1;
        BillModel dateListModel = new BillModel(this, fatherActivity);
        dateListModel.getBillBatchList(mDate, page);
    }

    /**
     * 清除adapter中的数据
     */
    public boolean cleanAdapter(String date) {
        allBBB.clear();
        mDate = date;
        if (null == adapter) {
            return false;
        }
        adapter.bindDatas(allBBB);
        adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public void notifySuccess(BaseBean bean) {
        // The cast requires every result delivered here to be a BillBatchBody.
        BillBatchListBean.BillBatchBody bbb = (BillBatchListBean.BillBatchBody) bean;
        if (CollectionUtil.isNotEmpty(bbb.getList())) {
            // A non-empty page-1 result replaces the old rows; an empty one appends nothing and
            // leaves them.
            cleanAdapter(mDate);
        }
        allBBB.addAll(bbb.getList());
        adapter.bindDatas(allBBB);
        adapter.notifyDataSetChanged();
        // Parent title receives the month and the refund and money sums of this response.
        fatherActivity.setUpTitleConfig(bbb.getMonthTime(), bbb.getSum_refund(), bbb.getSum_money());

        // An empty result shows the empty view; otherwise `page` moves on for the next pull-up.
        if (bbb.getList().size() == 0) {
            changeToNoData();
        } else {
            ++page;
            changeToLV();
        }

    }

    @Override
    public void notifyFailed(int code, String errorMessage) {
        // Failures keep any loaded rows visible, because changeToNetError does nothing while the
        // adapter has items.
        changeToNetError();
    }

    private void loadMoreBillBatch() {

        BillModel billListModel = new BillModel(new ViewCallBack() {
            @Override
            public void notifySuccess(BaseBean bean) {

                BillBatchListBean.BillBatchBody bbb = (BillBatchListBean.BillBatchBody) bean;
                // `page` is still 1 only if no page has yet loaded rows, so this result also sets
                // the title totals.
                if (page == 1) {
                    fatherActivity.setUpTitleConfig(bbb.getMonthTime(), bbb.getSum_refund(), bbb.getSum_money());
                }
                if (bbb.getList().size() > 0) {
                    ++page;
                    allBBB.addAll(bbb.getList());
                    adapter.bindDatas(allBBB);
                    adapter.notifyDataSetChanged();
                    if (netError.isShown()) {
                        netError.setVisibility(View.GONE);
                    }

                    if (noData.isShown()) {
                        noData.setVisibility(View.GONE);
                    }

                } else if (page == 1) {
                    changeToNoData();
                }
                refleshListView.onRefreshComplete();
            }

            @Override
            public void notifyFailed(int code, String errorMessage) {
                refleshListView.onRefreshComplete();
            }
        }, fatherActivity);

        // Progress and prompt dialogs are turned off for pull gestures; requestData uses the
        // model's defaults.
        billListModel.isShowLoading(false);
        billListModel.isShowPromptDialog(false);

        billListModel.getBillBatchList(mDate, page);

    }

    private void changeToNetError() {
        // Error view appears only when the list is empty, so a failed refresh never hides existing
        // rows.
        if (null == adapter || adapter.getCount() <= 0) {
            netError.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
        }
    }

    private void changeToNoData() {
        netError.setVisibility(View.GONE);
        noData.setVisibility(View.VISIBLE);
    }

    private void changeToLV() {
        // Also makes the list visible again in case it was hidden.
        refleshListView.setVisibility(View.VISIBLE);
        netError.setVisibility(View.GONE);
        noData.setVisibility(View.GONE);
    }

    @Override
    public void onNetReloadClicked() {
        super.onNetReloadClicked();
        // Retries with the last selected date.
        requestData(mDate);
    }
}
