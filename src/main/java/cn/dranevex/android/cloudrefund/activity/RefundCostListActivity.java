/*
 * Shows a pull-to-refresh list of cost entries that the user can pick to attach to a refund,
 * hiding entries that were already chosen and passed in through the intent. Each onStart requests
 * the first page through CostModel, with the activity as the ViewCallBack; notifySuccess replaces
 * the rows, drops already-selected ones, records the server's total count and shows the empty,
 * content or error panel. Pulling from the list's end loads the next page, keyed by the last row's
 * cid, while fewer rows are shown than that total. The adapter reports selection changes through a
 * BackAction that updates the count-and-amount label and the select-all toggle. Confirming returns
 * the adapter's chosen CostBean list as the result and finishes.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.BackAction;
import cn.dranevex.android.cloudrefund.adapter.cost.CostListAdapter;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.CostBean;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.network.bean.CostListBean;
import cn.dranevex.android.cloudrefund.network.model.CostModel;
import cn.dranevex.android.cloudrefund.network.model.RefundModel;
import cn.dranevex.android.cloudrefund.utils.AmountFormatter;
import cn.dranevex.android.cloudrefund.utils.ListUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.dranevex.uilibs.reflesh.PullToRefreshBase;
import com.dranevex.uilibs.reflesh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the ViewCallBack for first-page requests only; next-page and refund-relation requests
 * use their own anonymous callbacks.
 */
public class RefundCostListActivity extends AbstractTitle implements ViewCallBack {

    @ViewInject(R.id.refundCostListViews)
    private PullToRefreshListView mListView;

    @ViewInject(R.id.select_all)
    private LinearLayout selectAll;

    @ViewInject(R.id.total_amt)
    private TextView mTotalAmt;

    @ViewInject(R.id.add_to_refund)
    private Button addToRefund;

    @ViewInject(R.id.allSelectImage)
    private ImageView allSelectImage;

    private CostListAdapter mAdapter;

    /**
     * Last first-page response; the refresh listener checks it to choose between refetching the
     * first page and paging onward.
     */
    private CostListBean listbean;

    private static final String TAG = "REFUNDCOSTS";

    private List<CostBean> costs;

    /**
     * Costs chosen before this screen opened, read from the intent; stays null when the extra is
     * absent, and rows whose cid matches one of these are hidden.
     */
    private List<CostBean> mHasSelectedList;

    //报销单id
    private String refundId;

    //费用总数量
    private int mTotalCount;

    /**
     * notifySuccess shows exactly one of these three panels; notifyFailed switches to the error
     * panel only while the list is empty.
     */
    @ViewInject(R.id.addNewLayout)
    private View noContentLayout;

    @ViewInject(R.id.netErrorLayout)
    private View networkErrorLayout;

    @ViewInject(R.id.costContentLayout)
    private View costContentLayout;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Intent data must be read before initView, because the adapter and the total label are
        // built from mHasSelectedList.
        getIntentData();
        init();
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads the first page every time the activity becomes visible, including on return from
        // another screen.
        getCostList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    private void getIntentData() {
        // Expects a bundle under "bundle_data" with the refund id under "refundrid"; the
        // preselected list is optional.
        Bundle bundle = getIntent().getBundleExtra("bundle_data");
        refundId = bundle.getString("refundrid");
        if (bundle.containsKey("COST_BEAN_LIST")) {
            mHasSelectedList = (List<CostBean>) bundle.getSerializable("COST_BEAN_LIST");
        }
    }

    private void init() {
        setTitleBarType(TitleBarType.TITLE_DEFAULT);
        resetContentView(R.layout.act_refund_cost_list);
        this.setTitle(R.string.cost_title);
    }

    /**
     * Runs through the adapter's BackAction on each selection change; the label counts selected
     * positions and sums their amounts, and the toggle becomes a cancel action once every loaded
     * row is selected, e.g. 3 of 3.
     */
    private void showSelecteState() {
        mTotalAmt.setText(String.format(getResources().getString(R.string.cost_remote_total), getSelectCount(),
                getTotalAmt()));
        if (mAdapter.getSelectedPos().size() == mAdapter.getCount()) {
            allSelectImage.setSelected(true);
            selectAll.setOnClickListener(new CancelSelectAllClick());
        } else {
            allSelectImage.setSelected(false);
            selectAll.setOnClickListener(new SelectAllClick());
        }
    }

    /**
     * Used once at setup to summarise the preselected list: a null or empty list shows 0 and a
     * zero amount, otherwise the list's size and summed num.
     */
    private void showHasSelecteListState(List<CostBean> list) {
        if (ListUtil.isEmpty(list)) {
            mTotalAmt.setText(String.format(getResources().getString(R.string.cost_remote_total), "0",
                    AmountFormatter.NumFormat(0d)));
        } else {
            mTotalAmt.setText(String.format(getResources().getString(R.string.cost_remote_total),
                    String.valueOf(list.size()), getTotalAmt(list)));
        }
    }

    /**
     * Compares the preselected count with the server's total; e.g. 5 preselected with a total of 5
     * marks everything selected. An empty list leaves the toggle untouched.
     */
    private void setAllSelectedInfo(List<CostBean> list, int totalCount) {
        if (!ListUtil.isEmpty(list)) {
            if (list.size() >= totalCount) {//全部选中
                allSelectImage.setSelected(true);
                selectAll.setOnClickListener(new CancelSelectAllClick());
            } else {
                allSelectImage.setSelected(false);
                selectAll.setOnClickListener(new SelectAllClick());
            }
        }
    }

    private void initView() {
        // The adapter receives the preselected list and reports each selection change through the
        // BackAction.
        mAdapter = new CostListAdapter(this, mHasSelectedList, null, new BackAction() {
            @Override
            public void action() {
                //回调
                showSelecteState();
            }
        });
        // Starts with action code 1, the same code CancelSelectAllClick applies.
        mAdapter.setActionAndReact(1, false);
        showHasSelecteListState(mHasSelectedList);
        mListView.setAdapter(mAdapter);
        allSelectImage.setSelected(false);
        selectAll.setOnClickListener(new SelectAllClick());
        addToRefund.setOnClickListener(new AddToRefundClick());
        // Refresh is triggered from the list's end, so the listener below works as load-more.
        mListView.setFromEndMode();
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without a non-empty first page on record, a pull reloads the first page instead
                // of paging.
                if (listbean == null || null == listbean.getBody() || null == listbean.getBody().getCost_list() || listbean
                        .getBody().getCost_list().size() == 0) {
                    getCostList();
                } else {
                    // Pages only while fewer rows are shown than the server's total; e.g. 20 of 45
                    // fetches more, while 45 of 45 just stops the spinner.
                    if (mAdapter.getCount() < mTotalCount) {
                        initNextPage();
                    } else {
                        mListView.onRefreshComplete();
                    }
                }
            }
        });
    }

    /**
     * Issues the first-page request; the current rows are cleared on success so the fresh first
     * page replaces them.
     */
    private void getCostList() {
        CostModel costModel = new CostModel(this, this);
        //请求数据列表
        costModel.getFirstPageList();
    }

    /**
     * Removes in place every source entry whose cid equals a cid in filterList and returns that
     * same list; e.g. source cids A, B, C with filter B gives A, C. An empty source yields null,
     * and a null or empty filter leaves the source unchanged.
     */
    private List<CostBean> filterHasSeletedList(List<CostBean> sourceList, List<CostBean> filterList) {
        if (ListUtil.isEmpty(sourceList)) {
            sourceList = null;
        } else {
            if (!ListUtil.isEmpty(filterList)) {
                Iterator<CostBean> iterator = sourceList.iterator();
                while (iterator.hasNext()) {
                    CostBean costBean = iterator.next();
                    for (CostBean filterBean : filterList) {
                        if (costBean.getCid().equals(filterBean.getCid())) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
        return sourceList;
    }

    /**
     * Uses its own callback so that page results are appended to the adapter instead of replacing
     * rows; loading and prompt dialogs are turned off, so only the pull indicator shows progress.
     */
    private void initNextPage() {
        CostModel costModel = new CostModel(new ViewCallBack() {
            @Override
            public void notifySuccess(BaseBean paramBaseBean) {
                // Stops the spinner before the finishing check, so the spinner ends even when the
                // activity is closing.
                mListView.onRefreshComplete();
                //异步请求在ui线程刷新，要加这句防止ui销毁后取不到控件出错
                if (isFinishing()) {
                    return;
                }
                CostListBean data = (CostListBean) paramBaseBean;
                List<CostBean> lists = data.getBody().getCost_list();
                //更新总条目数
                mTotalCount = data.getBody().getCount();
                setAllSelectedInfo(mHasSelectedList, mTotalCount);
                if (lists != null && lists.size() != 0) {
                    //不显示已选中的数据
                    lists = filterHasSeletedList(lists, mHasSelectedList);
                    // Appending rows resets the select-all toggle to unselected, overriding what
                    // setAllSelectedInfo set just above.
                    allSelectImage.setSelected(false);
                    selectAll.setOnClickListener(new SelectAllClick());
                    mAdapter.bindDatas(lists);
                }
            }

            @Override
            public void notifyFailed(int paramInt, String paramtring) {
                mListView.onRefreshComplete();
            }
        }, this);
        costModel.isShowLoading(false);
        costModel.isShowPromptDialog(false);
        //以列表中最后一条消费的id请求下一页
        costModel.getCostList(mAdapter.getDatas().get(mAdapter.getDatas().size() - 1).getCid());
    }

    /**
     * First-page result: binds the filtered list in place of the old rows, stores the total, then
     * picks the panel from the adapter's row count.
     */
    @Override
    public void notifySuccess(BaseBean paramBaseBean) {
        mListView.onRefreshComplete();
        //异步请求在ui线程刷新，要加这句防止ui销毁后取不到控件出错
        if (isFinishing()) {
            return;
        }
        listbean = (CostListBean) paramBaseBean;
        costs = listbean.getBody().getCost_list();
        //不显示已选中的数据
        costs = filterHasSeletedList(costs, mHasSelectedList);
        mTotalCount = listbean.getBody().getCount();
        if (mAdapter.getDatas() != null) {
            mAdapter.getDatas().clear();
        }
        mAdapter.bindDatas(costs);
        mAdapter.notifyDataSetChanged();
        setAllSelectedInfo(mHasSelectedList, mTotalCount);
        //判断刷新后是否无数据
        if (mAdapter.getCount() == 0) {
            noContentLayout.setVisibility(View.VISIBLE);
            costContentLayout.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.GONE);
        } else {
            noContentLayout.setVisibility(View.GONE);
            costContentLayout.setVisibility(View.VISIBLE);
            networkErrorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void notifyFailed(int paramInt, String paramtring) {
        mListView.onRefreshComplete();
        // A failure with rows on screen keeps them visible; only an empty list switches to the
        // network-error panel.
        if (mAdapter.getCount() == 0) {
            noContentLayout.setVisibility(View.GONE);
            costContentLayout.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    private class AddToRefundClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Disabled at once to block repeated taps, and re-enabled on the no-selection path.
            addToRefund.setEnabled(false);
            List<String> pos = mAdapter.getSelectedPos();
            if (pos == null || pos.size() == 0) {
                ToastUtils.toast(v.getContext(), R.string.refund_to_cost_warning_no_cost_selected, 1);
                addToRefund.setEnabled(true);
                return;
            }
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Returns the chosen beans under the same "COST_BEAN_LIST" key that getIntentData
            // reads.
            bundle.putSerializable("COST_BEAN_LIST", (Serializable) mAdapter.getCostBeanList());
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
            addToRefundPresenter();
        }
    }

    private void addToRefundPresenter() {
        List<String> pos = mAdapter.getSelectedPos();
        if (pos == null || pos.size() == 0) {
            addToRefund.setEnabled(true);
            return;
        }
        List<String> positons = mAdapter.getSelectedPos();
        if (positons == null || positons.size() == 0) {
            addToRefund.setEnabled(true);
            return;
        }
        // Joins the cids of the selected rows with commas and drops the trailing comma; e.g.
        // positions 0 and 2 with cids a and c give "a,c". Positions whose item is null are
        // skipped.
        StringBuffer sb = new StringBuffer();
        for (String position : pos) {
            CostBean costBean = mAdapter.getItem(Integer.valueOf(position));
            if (null == costBean) {
                continue;
            }
            sb.append(costBean.getCid());
            sb.append(",");
        }
        String cids = sb.substring(0, sb.length() - 1);
        // On success this sets result code 300 and finishes; either outcome re-enables the button.
        RefundModel refundModel = new RefundModel(new ViewCallBack() {

            @Override
            public void notifySuccess(BaseBean bean) {
                addToRefund.setEnabled(true);
                setResult(300);
                finish();
            }

            @Override
            public void notifyFailed(int code, String message) {
                addToRefund.setEnabled(true);
            }
        }, this);
        refundModel.updateRefundCostRelation(refundId, cids, 0);
    }

    /**
     * Applies action code 1, then swaps itself for SelectAllClick, so the same row alternates
     * between the two listeners.
     */
    private class CancelSelectAllClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            mAdapter.setAction(1);
            mAdapter.notifyDataSetChanged();
            allSelectImage.setSelected(false);
            selectAll.setOnClickListener(new SelectAllClick());
        }
    }

    /**
     * Mirror of CancelSelectAllClick, using action code 2 and swapping back.
     */
    private class SelectAllClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            mAdapter.setAction(2);
            mAdapter.notifyDataSetChanged();
            allSelectImage.setSelected(true);
            selectAll.setOnClickListener(new CancelSelectAllClick());
        }
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);

        // Only request code 100 is handled: RESULT_OK just finishes, while 300 and 400 are passed
        // on as this activity's own result before finishing.
        if (arg0 == 100 && arg1 == RESULT_OK) {
            finish();
        } else if (arg0 == 100 && arg1 == 300) {
            setResult(300, null);
            finish();
        } else if (arg0 == 100 && arg1 == 400) {
            setResult(400, null);
            finish();
        }
    }

    /**
     * Parses each selected position string into an index in the adapter's data list, sums those
     * rows' num and formats the total with AmountFormatter; e.g. positions "0" and "2" with nums
     * 10.5 and 4 give 14.5 formatted.
     */
    private String getTotalAmt() {
        double totalAmt = 0;
        List<String> positions = mAdapter.getSelectedPos();
        for (int i = 0; i < positions.size(); i++) {
            int pos = Integer.valueOf(positions.get(i));
            totalAmt += mAdapter.getDatas().get(pos).getNum();
        }
        return AmountFormatter.NumFormat(totalAmt);
    }

    /**
     * Same sum over a given list instead of the adapter's selection; the list must be non-null.
     */
    private String getTotalAmt(List<CostBean> list) {
        double totalAmt = 0;
        for (CostBean costBean : list) {
            totalAmt += costBean.getNum();
        }
        return AmountFormatter.NumFormat(totalAmt);
    }

    private String getSelectCount() {
        return "" + mAdapter.getSelectedPos().size();
    }

    @Override
    public void onNetReloadClicked() {
        super.onNetReloadClicked();
        getCostList();
    }
}
