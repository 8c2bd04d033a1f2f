/*
 * Lets the user pick expense items from a list passed in the fragment arguments under "list",
 * shows the selected count and summed amount, and sends the picks to a refund screen. All
 * selection state lives in the CostBean objects of totalCosts: item clicks from the adapter,
 * select-all and cancel-all flip those flags, then recompute the summary text and the select-all
 * image. The select-all row works as a toggle by swapping between SelectAllListener and
 * CancelAllSelected. Pulling from the end of the list asks the hosting CostListActivity for the
 * next page and appends it.
 */
package cn.dranevex.android.cloudrefund.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.BaseFragment;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.activity.CostListActivity;
import cn.dranevex.android.cloudrefund.activity.CostRefundListActivity;
import cn.dranevex.android.cloudrefund.adapter.ClickBackViewImpl;
import cn.dranevex.android.cloudrefund.adapter.cost.CostEditListAdapter;
import cn.dranevex.android.cloudrefund.bean.CostBean;
import cn.dranevex.android.cloudrefund.utils.AmountFormatter;
import cn.dranevex.android.cloudrefund.utils.CollectionUtil;
import cn.dranevex.android.cloudrefund.utils.DebugUtil;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;

import com.dranevex.uilibs.reflesh.PullToRefreshBase;
import com.dranevex.uilibs.reflesh.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class CostEditListFragment extends BaseFragment {

    @ViewInject(R.id.costEditListViews)
    private PullToRefreshListView mListView;

    private CostEditListAdapter mAdapter;
    /**
     * The list from the arguments, shared with the adapter; its CostBean flags are the only record
     * of what is selected.
     */
    private List<CostBean> totalCosts;
    @ViewInject(R.id.total_amt)
    private TextView mTotalAmt;
    private View rootView;
    @ViewInject(R.id.select_all)
    private LinearLayout mSelectAll;
    @ViewInject(R.id.add_to_refund)
    private Button mAddToRefund;
    /**
     * The hosting activity, cast when the view is created; any other host type fails that cast.
     */
    private CostListActivity fatherActivity;
    @ViewInject(R.id.allSelectImage)
    private ImageView mAllSelectImage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_cost_edit_list, null);
        fatherActivity = (CostListActivity) getActivity();
        ViewUtils.inject(this, rootView);
        initData();
        initView();
        return rootView;
    }

    private void initData() {
        // All items start unselected, whatever flags they arrived with.
        totalCosts = (List<CostBean>) getArguments().getSerializable("list");
        //初始为未全选模式
        changeToNoneSelect();

    }

    public void changeToNoneSelect() {
        // Does nothing when the list is null or empty.
        if (CollectionUtil.isNotEmpty(totalCosts)) {
            for (int i = 0; i < totalCosts.size(); i++) {
                totalCosts.get(i).setSelected(false);
            }
        }
    }

    private void initView() {
        // The count is a literal "0" because initData has just cleared every selection, so
        // getTotalAmt gives the formatted zero sum.
        mTotalAmt.setText(String.format(getResources().getString(R.string.cost_remote_total), "0", getTotalAmt()));
        mSelectAll.setOnClickListener(new SelectAllListener());
        mAddToRefund.setOnClickListener(new AddSeleted2Refund());
        mAdapter = new CostEditListAdapter(getActivity(), new ItemClick());
        mAdapter.bindDatas(totalCosts);
        // Refresh is triggered from the end of the list and loads the next page through the
        // activity.
        mListView.setFromEndMode();
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                fatherActivity.loadNestPage(new CostListActivity.loadMoreListener() {
                    @Override
                    public void loadMore(List<CostBean> list) {
                        // A non-empty page is appended to totalCosts and the select-all toggle is
                        // reset to unselected; a null or empty page changes nothing, and the
                        // refresh indicator is stopped in both cases.
                        if (list != null && list.size() != 0) {
                            mAllSelectImage.setSelected(false);
                            mSelectAll.setOnClickListener(new SelectAllListener());
                            totalCosts.addAll(list);
                            mAdapter.bindDatas(totalCosts);
                            mAdapter.notifyDataSetChanged();
                        }
                        //告诉用户刷新完成
                        mListView.onRefreshComplete();
                    }

                    @Override
                    public void loadFailed(int code, String errorMessage) {
                        //刷新失败,为了避免状态残留的问题，我们在这里也需要告诉用户完成请求
                        mListView.onRefreshComplete();
                    }
                });
            }
        });
    }

    private String getTotalAmt() {
        double totalAmt = 0;
        // Sums getNum() of the selected items as doubles, e.g. selected 10.5 and 20 give 30.5
        // before AmountFormatter formats it.
        for (int i = 0; i < totalCosts.size(); i++) {
            if (totalCosts.get(i).isSelected())
                totalAmt += Double.valueOf(totalCosts.get(i).getNum().doubleValue());
        }
        return AmountFormatter.NumFormat(totalAmt);
    }

    private String getSelectCount() {
        return "" + getSelectedPos().size();
    }


    /**
     * Returns selected beans in list order; any exception while iterating, such as totalCosts
     * being null, is logged and the items gathered so far are returned.
     */
    private List<CostBean> getSelectedPos() {
        List<CostBean> pos = new ArrayList<>();
        try {
            for (CostBean cost : totalCosts) {
                if (cost.isSelected()) {
                    pos.add(cost);
                }
            }
        } catch (Exception e) {
            DebugUtil.logE(e);
            e.printStackTrace();
        }
        return pos;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
        if (mAllSelectImage != null) {
            // Recomputes the select-all state on resume; an empty adapter is never shown as all
            // selected.
            boolean allSelected = mAdapter != null && mAdapter.getCount() > 0
                    && getSelectedPos().size() == mAdapter.getCount();
            mAllSelectImage.setSelected(allSelected);
            mSelectAll.setOnClickListener(allSelected ? new CancelAllSelected() : new SelectAllListener());
        }
    }


    private class ItemClick implements ClickBackViewImpl {

        @Override
        public void onBackClick(int position) {
            // position indexes totalCosts directly, which relies on the adapter being bound to
            // this same list in the same order.
            totalCosts.get(position).setSelected(!totalCosts.get(position).isSelected());
            mTotalAmt.setText(String.format(getResources().getString(R.string.cost_remote_total), getSelectCount(),
                    getTotalAmt()));
            mAdapter.notifyDataSetChanged();
            // All are selected when the selected count equals the adapter's count; the row's
            // listener is swapped to match, so its next click does the opposite.
            if (getSelectedPos().size() == mAdapter.getCount()) {
                mAllSelectImage.setSelected(true);
                mSelectAll.setOnClickListener(new CancelAllSelected());
            } else {
                mAllSelectImage.setSelected(false);
                mSelectAll.setOnClickListener(new SelectAllListener());
            }
        }
    }

    private class AddSeleted2Refund implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // 加入报销网络状态检测
            if (!NetWorkUtil.isNetworkConnected(fatherActivity)) {
                // Without a network connection only a toast is shown and nothing is sent.
                ToastUtils.toast(fatherActivity, R.string.net_state_request_fail_plase_check, 1);
            } else if (getSelectedPos().size() == 0) {
                ToastUtils.toast(fatherActivity, R.string.refund_to_cost_warning_no_cost_selected, 1);
            } else if (getSelectedPos().size() > 0) {
                List<CostBean> selectCosts = getSelectedPos();
                // Ids are joined with a trailing comma, e.g. cids 12 and 15 give "12,15,".
                String costIds = "";
                for (CostBean costBean : selectCosts) {
                    costIds += costBean.getCid() + ",";
                }
                // The ids and a fixed refundTag value travel in a bundle under the bundle_data
                // extra.
                Bundle bundle = new Bundle();
                bundle.putString("refundTag", "refund_detail_from_costlist_new");
                bundle.putString("costIds", costIds);
                Intent intent = new Intent();
                intent.setClass(fatherActivity, CostRefundListActivity.class);
                if (bundle != null) {
                    intent.putExtra("bundle_data", bundle);
                }
                // Started for a result with request code 300.
                startActivityForResult(intent, 300);
            }
        }
    }

    private class CancelAllSelected implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Clears every flag, refreshes the summary with a zero count and swaps the row back to
            // SelectAllListener.
            for (int i = 0; i < totalCosts.size(); i++) {
                totalCosts.get(i).setSelected(false);
            }
            mTotalAmt.setText(String.format(getResources().getString(R.string.cost_remote_total), getSelectCount(),
                    getTotalAmt()));
            mAdapter.notifyDataSetChanged();
            mAllSelectImage.setSelected(false);
            mSelectAll.setOnClickListener(new SelectAllListener());
        }
    }

    private class SelectAllListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Sets every flag, refreshes the summary with the full count and sum, and swaps the
            // row to CancelAllSelected.
            for (int i = 0; i < totalCosts.size(); i++) {
                totalCosts.get(i).setSelected(true);
            }
            mTotalAmt.setText(String.format(getResources().getString(R.string.cost_remote_total), getSelectCount(),
                    getTotalAmt()));
            mAdapter.notifyDataSetChanged();
            mAllSelectImage.setSelected(true);
            mSelectAll.setOnClickListener(new CancelAllSelected());
        }
    }

}
