/*
 * Lists the user's unsubmitted refunds so that the costs handed in by the caller can be attached
 * to one of them. Each start reloads the first page of 30 through the activity's own notifySuccess
 * and notifyFailed, which replace refund_list. Pulling the list from its end loads the next page
 * through a separate callback that appends to that same list. The add button checks the selection
 * and the network, then asks the server to relate the costs to the chosen refund. On success it
 * opens RefundCreatingOrDetailActivity and closes this screen.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.refund.RefundListAdapter;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.RefundBean;
import cn.dranevex.android.cloudrefund.bean.RefundListBean;
import cn.dranevex.android.cloudrefund.helper.RefundHelper;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.network.model.RefundModel;
import cn.dranevex.android.cloudrefund.utils.AppUtils;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.dranevex.uilibs.reflesh.PullToRefreshBase;
import com.dranevex.uilibs.reflesh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 添加报销，进入报销列表界面
 * 
 * @ClassName: CostRefundListActivity
 * 
 */

public class CostRefundListActivity extends AbstractTitle implements ViewCallBack {
    private static final String TAG = "COSTREFUNDS";
    /** 报销列表 */
    @ViewInject(R.id.refundListView)
    private PullToRefreshListView mListView;
    @ViewInject(R.id.nullDataLayout)
    private LinearLayout mNoDataView;
    @ViewInject(R.id.addCostToRefundBut)
    private Button mAddCostToRefundBut;
    @ViewInject(R.id.refundListLayout)
    private View mRefundView;
    private RefundListAdapter mAdapter;
    /**
     * Holds the filtered refunds shown in the list. It is null until the first page arrives, is
     * replaced by each first-page load and grows with each next-page load. The adapter is rebound
     * to it every time.
     */
    private List<RefundBean> refund_list; // 未提交的报销
    /**
     * Cost IDs taken from the intent, passed unchanged as the cids argument when the relation is
     * updated.
     */
    private String costIds;

    private Bundle bundle;
    /**
     * Last first-page response. Once it has a body, pull-to-refresh switches from reloading page
     * one to paging.
     */
    private RefundListBean mListBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the intent is read first, and initView comes after init because the list
        // and button it wires belong to the layout that init sets.
        getIntentData();
        init();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void getIntentData() {
        // The caller must supply a bundle under bundle_data, because the next line calls getString
        // on it and would throw NullPointerException on null.
        bundle = getIntent().getBundleExtra("bundle_data");
        costIds = bundle.getString("costIds");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 每一次都加载最新的报销列表
        initRefundListPresenter();
    }

    private void init() {
        setTitleBarType(TitleBarType.TITLE_DEFAULT);
        setTitle(R.string.refund_text_12);
        resetContentView(R.layout.act_cost_refund_list);
    }

    private void initView() {
        // 添加到报销按钮监听
        mAddCostToRefundBut.setOnClickListener(new AddRefundClick());

        mAdapter = new RefundListAdapter(this);
        mListView.setAdapter(mAdapter);

        mListView.setFromEndMode();
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // If a first page has arrived, a pull fetches the following page. Before any
                // success, or after the first load failed, it retries page one instead.
                if (mListBean != null && mListBean.getBody() != null) {
                    initNextPagePresenter();
                } else {
                    initRefundListPresenter();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry data are handled. RESULT_OK opens the returned refund's detail
        // marked as unsubmitted and closes this list, and other result codes do nothing.
        if (data != null) {
            RefundBean mBean = (RefundBean) data.getSerializableExtra("refundbean");
            switch (resultCode) {
            /** 进入到报销详情界面 */
            case RESULT_OK: {
                Bundle bundle = new Bundle();
                bundle.putSerializable("refundbean", mBean);
                bundle.putString("detailfrom", "refund_unsub");
                AppUtils.startActivity(this, RefundCreatingOrDetailActivity.class, bundle);
                finish();
                break;
            }
            default:
                break;
            }
        }
    }

    /**
     * 加载报销列表
     */
    private void initRefundListPresenter() {
        // Passing this activity as the callback routes the reply to its own
        // notifySuccess/notifyFailed. It asks for 30 items with "0" as the starting cursor.
        RefundModel refundModel = new RefundModel(this, this);
        refundModel.getUnSubmitRefundList(30, "0");
    }

    /**
     * 加载下一页报销列表
     */
    private void initNextPagePresenter() {
        // A separate callback is used so that a page's result is appended to refund_list instead
        // of replacing it as the activity's own notifySuccess would.
        RefundModel refundModel = new RefundModel(new ViewCallBack() {
            @Override
            public void notifySuccess(BaseBean bean) {
                if (!isFinishing()) {
                    mListView.onRefreshComplete();
                    RefundListBean nextBean = (RefundListBean) bean;
                    List<RefundBean> list = nextBean.getBody().getList();
                    // 过滤掉影像报销列表
                    list = RefundHelper.getInstance().removeImageBackRefund(list);
                    // A null or empty page, including one emptied by the filter, leaves the list
                    // and adapter unchanged.
                    if (list != null && list.size() != 0) {
                        refund_list.addAll(list);
                        mAdapter.bindData(refund_list);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void notifyFailed(int code, String errorMessage) {
                mListView.onRefreshComplete();
            }
        }, this);
        // The rid of the last loaded refund is the paging cursor: with 30 items loaded, the
        // request asks for 30 more after the 30th item's rid. An empty list has no cursor, so no
        // request is sent.
        if (refund_list.size() > 0) {
            refundModel.getUnSubmitRefundList(30, refund_list.get(refund_list.size() - 1).getRid());
        }

    }

    /**
     * 添加报销按钮
     */
    private class AddRefundClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // 检查选择
            if (mAdapter.getSelection() == -1) {
                ToastUtils.toast(v.getContext(), R.string.cost_to_refund_warning_no_refund_selected,
                        Toast.LENGTH_LONG);

            } else {
                if (NetWorkUtil.isNetworkConnected(CostRefundListActivity.this)) {
                    addCostToRefundPresenter();
                } else {
                    ToastUtils.toast(v.getContext(), R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
                }
            }
        }
    };

    private void addCostToRefundPresenter() {
        // Selection is read again here because it is used as an index into the adapter's data
        // below.
        int pos = mAdapter.getSelection();
        if (pos == -1) {
            ToastUtils.toast(this, R.string.cost_to_refund_warning_no_refund_selected, Toast.LENGTH_LONG);
            return;
        }

        RefundBean bean = (RefundBean) mAdapter.getDatas().get(pos);
        addCostToRefund(bean, costIds);
    }

    /**
     * 将费用关联到选中的报销
     * 
     * @param mBean
     *            需要关联的报销
     * @param cids
     *            需要关联的费用ID
     * */
    private void addCostToRefund(final RefundBean mBean, String cids) {
        // On success the chosen refund is opened in the detail screen and this list is finished. A
        // failure leaves the screen as it is.
        RefundModel refundModel = new RefundModel(new ViewCallBack() {
            @Override
            public void notifySuccess(BaseBean bean) {
                // 进入到报销详情界面
                Bundle bundle = new Bundle();
                bundle.putSerializable("refundbean", mBean);
                bundle.putString("refundTag", "refund_unsub");
                AppUtils.startActivity(CostRefundListActivity.this, RefundCreatingOrDetailActivity.class, bundle);
                finish();
            }

            @Override
            public void notifyFailed(int code, String errorMessage) {
            }
        }, this);
        // type来区分添加报销与费用的关系
        refundModel.updateRefundCostRelation(mBean.getRid(), cids, 0);
    }

    // 获取报销列表
    @Override
    public void notifySuccess(BaseBean bean) {
        if (!isFinishing()) {
            mListView.onRefreshComplete();
            mListBean = (RefundListBean) bean;
            // The list is replaced outright, so every onStart resets paging to page one.
            refund_list = mListBean.getBody().getList();
            // 过滤掉影像报销列表
            refund_list = RefundHelper.getInstance().removeImageBackRefund(refund_list);
            mAdapter.bindData(refund_list);
            mAdapter.notifyDataSetChanged();
            // The count after filtering decides between the empty layout and the list layout.
            if (mAdapter.getCount() == 0) {
                mNoDataView.setVisibility(View.VISIBLE);
                mRefundView.setVisibility(View.GONE);
            } else {
                mNoDataView.setVisibility(View.GONE);
                mRefundView.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void notifyFailed(int code, String errorMessage) {
        // A failed load keeps whatever list was last loaded and applies the same empty-or-list
        // visibility rule as a success.
        mListView.onRefreshComplete();
        mAdapter.bindData(refund_list);
        mAdapter.notifyDataSetChanged();
        if (mAdapter.getCount() == 0) {
            mNoDataView.setVisibility(View.VISIBLE);
            mRefundView.setVisibility(View.GONE);
        } else {
            mNoDataView.setVisibility(View.GONE);
            mRefundView.setVisibility(View.VISIBLE);
        }

    }

}
