/*
 * Shows a date's bill details in a pull-to-refresh list with pinned section headers and updates
 * the parent BillActivity's title totals from each response. requestData runs on each resume and
 * on reload, fetching page 1 with the fragment itself as callback. Pull-down re-fetches page 1 and
 * rebinds only when rows come back, while pull-up fetches the page held in `page`, which each
 * non-empty result advances. Unlike the batch list, no local list is kept: each result is passed
 * to adapter.bindDatas, and cleanAdapter calls cleanMap before rebinding an empty list.
 */
package cn.dranevex.android.cloudrefund.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.dranevex.android.cloudrefund.BaseFragment;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.activity.BillActivity;
import cn.dranevex.android.cloudrefund.adapter.BillDetailAdapter;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.BillDetailListBean;
import cn.dranevex.android.cloudrefund.network.model.BillModel;
import cn.dranevex.android.cloudrefund.utils.CollectionUtil;
import cn.dranevex.android.cloudrefund.utils.DateUtils;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.dranevex.uilibs.reflesh.PullToRefreshBase;
import com.dranevex.uilibs.reflesh.PullToRefreshPinnedSectionListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Date;

public class BillDetailsFragment extends BaseFragment implements ViewCallBack {

    /**
     * Next page to fetch: reset to 1 by requestData and pull-down, incremented after each
     * non-empty result, e.g. page 1 with rows leaves it at 2.
     */
    private int page = 1;

    /**
     * Selected day; defaulted only when null, so an earlier value persists across view recreation.
     */
    private String mDate;

    private BillDetailAdapter adapter;

    @ViewInject(R.id.bill_detail_pullRefresh)
    private PullToRefreshPinnedSectionListView pSectionListView;

    @ViewInject(R.id.netErrorLayout)
    private LinearLayout netError;

    @ViewInject(R.id.bill_empty)
    private LinearLayout noData;

    private View rootView;
    private BillActivity fatherActivity;

    public BillDetailsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_bill_detail, null);
        fatherActivity = (BillActivity) getActivity();

        // First injection binds root-layout fields such as the list view, needed before the header
        // can be added.
        ViewUtils.inject(this, rootView);

        View header = inflater.inflate(R.layout.layout_bill_error_header, null);
        pSectionListView.getRefreshableView().addHeaderView(header);
        // Injects again against the header so annotated fields whose views sit inside it can be
        // resolved.
        ViewUtils.inject(this, header);

        configSectionListView();
        if (null == mDate) {
            mDate = DateUtils.formatDay(new Date());
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 on every resume.
        requestData(mDate);
    }

    private void configSectionListView() {

        adapter = new BillDetailAdapter(fatherActivity);
        pSectionListView.getRefreshableView().setFooterDividersEnabled(false);

        pSectionListView.getRefreshableView().setSelector(R.color.transparent);

        pSectionListView.setBothMode();

        pSectionListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                BillModel billListModel = new BillModel(new ViewCallBack() {
                    @Override
                    public void notifySuccess(BaseBean bean) {
                        // Clears and rebinds only when the refresh returns items; an empty answer
                        // keeps current rows.
                        if (CollectionUtil.isNotEmpty(((BillDetailListBean.BillDetailBody) bean).getList())) {
                            page = 1;
                            cleanAdapter(mDate);
                            BillDetailsFragment.this.notifySuccess(bean);
                        }
                        pSectionListView.onRefreshComplete();
                    }

                    @Override
                    public void notifyFailed(int code, String errorMessage) {
                        pSectionListView.onRefreshComplete();
                    }
                }, fatherActivity);

                billListModel.isShowLoading(false);
                billListModel.isShowPromptDialog(false);

                // Always page 1 here, regardless of the `page` counter.
                billListModel.getBillList(mDate, 1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMoreBillBatch();
            }
        });

        // Starts bound to an empty list so the adapter has data before the first response.
        adapter.bindDatas(new ArrayList<>());
        pSectionListView.setAdapter(adapter);

    }

    public void requestData(String date) {
        // With no connection a toast is shown and no request is sent; the error view appears only
        // while the list is empty.
        if (!NetWorkUtil.isNetworkConnected(fatherActivity)) {
            ToastUtils.toast(fatherActivity, R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
            changeToNetError();
            return;
        }

        // An empty date shows the error view instead of requesting.
        if (TextUtils.isEmpty(date)) {
            changeToNetError();
            return;
        }

        mDate = date;
        page = 1;

        BillModel dateListModel = new BillModel(this, fatherActivity);
        dateListModel.getBillList(mDate, page);
    }

    /**
     * 清除adapter中的数据
     */
    public boolean cleanAdapter(String date) {
        mDate = date;
        if (null == adapter) {
            return false;
        }
        adapter.cleanMap();
        adapter.bindDatas(new ArrayList<>());
        adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public void notifySuccess(BaseBean bean) {
        // The cast requires results delivered here to be a BillDetailBody.
        BillDetailListBean.BillDetailBody bbb = (BillDetailListBean.BillDetailBody) bean;
        if (CollectionUtil.isNotEmpty(bbb.getList())) {
            cleanAdapter(mDate);
        }
        // Results go straight to the adapter through bindDatas; no copy of the rows is kept in
        // this fragment.
        adapter.bindDatas(bbb.getList());
        adapter.notifyDataSetChanged();
        fatherActivity.setUpTitleConfig(bbb.getMonthTime(), bbb.getSum_refund(), bbb.getSum_money());

        // An empty result shows the empty view; otherwise `page` advances for the next pull-up.
        if (bbb.getList().size() == 0) {
            changeToNoData();
        } else {
            ++page;
            changeToLV();
        }

    }

    @Override
    public void notifyFailed(int code, String errorMessage) {
        // Loaded rows stay visible on failure, since changeToNetError acts only on an empty
        // adapter.
        changeToNetError();
    }

    private void loadMoreBillBatch() {

        BillModel billListModel = new BillModel(new ViewCallBack() {
            @Override
            public void notifySuccess(BaseBean bean) {
                BillDetailListBean.BillDetailBody bbb = (BillDetailListBean.BillDetailBody) bean;

                // `page` is still 1 only if no earlier result had rows, so this one supplies the
                // title totals.
                if (page == 1) {
                    fatherActivity.setUpTitleConfig(bbb.getMonthTime(), bbb.getSum_refund(), bbb.getSum_money());
                }
                if (bbb.getList().size() > 0) {
                    ++page;
                    // Each later page is passed to bindDatas on its own.
                    adapter.bindDatas(bbb.getList());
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

                pSectionListView.onRefreshComplete();
            }

            @Override
            public void notifyFailed(int code, String errorMessage) {
                pSectionListView.onRefreshComplete();
            }
        }, fatherActivity);

        // Progress and prompt dialogs are turned off for pull gestures; requestData leaves the
        // model's defaults.
        billListModel.isShowLoading(false);
        billListModel.isShowPromptDialog(false);

        billListModel.getBillList(mDate, page);

    }

    private void changeToNetError() {
        // Error view appears only when the adapter holds no rows.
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
        // Restores list visibility alongside hiding the other two views.
        pSectionListView.setVisibility(View.VISIBLE);
        netError.setVisibility(View.GONE);
        noData.setVisibility(View.GONE);
    }

    @Override
    public void onNetReloadClicked() {
        super.onNetReloadClicked();
        // Retries the request for the last selected date.
        requestData(mDate);
    }
}
