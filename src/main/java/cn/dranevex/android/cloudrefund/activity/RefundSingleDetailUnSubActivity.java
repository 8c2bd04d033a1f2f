/*
 * Displays an unsubmitted refund with its cost items in a swipeable expandable list, and lets the
 * owner edit it, add or import costs, then submit or forward it. The intent supplies only the
 * refund id; each onStart refetches the refund through RefundModel, and notifySuccess stores the
 * bean and its cost groups and rebuilds the screen in initViewData. Every child screen is started
 * with request code 500, and its result code decides whether to finish, do nothing, or rebuild
 * from a returned bean. Submitting goes through a confirm dialog, and the submit controls stay
 * disabled until it closes.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dranevex.android.baiduapi.MobAdManage;
import cn.dranevex.android.baiduapi.MobDraneVexManage;
import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.Role;
import cn.dranevex.android.cloudrefund.adapter.DeleteReflesh;
import cn.dranevex.android.cloudrefund.adapter.refund.RefundCostExpandableAdapter;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.CostBean;
import cn.dranevex.android.cloudrefund.bean.CostExpandList;
import cn.dranevex.android.cloudrefund.bean.RefundBean;
import cn.dranevex.android.cloudrefund.bean.UserInfo;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.network.model.CostModel;
import cn.dranevex.android.cloudrefund.network.model.RefundModel;
import cn.dranevex.android.cloudrefund.utils.AmountFormatter;
import cn.dranevex.android.cloudrefund.utils.AppUtils;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.utils.StringUtils;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;
import cn.dranevex.android.cloudrefund.view.dialog.PromptEnhanceDialog;

import com.dranevex.uilibs.swipe.expendablelistview.SwipeMenuExpandableListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class RefundSingleDetailUnSubActivity extends AbstractTitle implements ViewCallBack,View.OnClickListener {
    private static final String TAG = "REFUNDDETAIL";
    /**
     * Type value for which the screen links to the parent refund from getFather_rid and hides
     * forwarding, and the confirm dialog shows a fixed message instead of the next approver.
     */
    private static final String REFUND_TYPE = "1";
    @ViewInject(R.id.refundName)
    private TextView mRefundName;
    @ViewInject(R.id.refundDate)
    private TextView mRefundDate;
    @ViewInject(R.id.refundAmt)
    private TextView mRefundAmt;
    @ViewInject(R.id.refundReason)
    private TextView mRefundReason;
    @ViewInject(R.id.refundRid)
    private TextView mRefundRid;
    @ViewInject(R.id.unSubRefundBut)
    private LinearLayout mUnSubRefundBut;
    @ViewInject(R.id.addNewCost)
    private LinearLayout mAddNewCost;
    @ViewInject(R.id.importCost)
    private LinearLayout mImportCost;
    @ViewInject(R.id.refundTripApply)
    private TextView mTripApplyId;
    @ViewInject(R.id.tripApplyLayout)
    private View mTripLayout;
    @ViewInject(R.id.refundTripApplyLayout)
    private View mTripApplyLayout;
    @ViewInject(R.id.refundAlertLayout)
    private View mAlertLayout;
    @ViewInject(R.id.bottomView)
    private LinearLayout bottomView;
    @ViewInject(R.id.costExpandableListView)
    private SwipeMenuExpandableListView costExpandableListView;
    @ViewInject(R.id.refundLayout)
    private View refundLayout;
    @ViewInject(R.id.rl_origin_refund)
    private RelativeLayout rlOriginRefund;
    @ViewInject(R.id.rl_unsub_submit)
    private RelativeLayout rlSubmit;
    @ViewInject(R.id.btn_unsub_submit)
    private Button btnSubmit;
    @ViewInject(R.id.tv_unsub_forward)
    private TextView tvForward;


    /**
     * Cost groups from refundBean.getList(); replaced together with refundBean on every fetch or
     * returned result, and indexed by group and child position in the child click handler.
     */
    private List<CostExpandList> costExpandList;

    /**
     * Null until the first successful fetch; notifyFailed relies on that to decide whether to show
     * the network error layout.
     */
    private RefundBean refundBean;
    private String rid;
    private RefundCostExpandableAdapter mAdapter;
    @ViewInject(R.id.netErrorLayout)
    private View mNotErrorLayout;
    @ViewInject(R.id.noCostCentLayout)
    private View mNoCostCentLayout;
    /**
     * True while the reason text is expanded to several lines; each click on the alert layout
     * flips it together with setSingleLine.
     */
    private boolean isSingleLine = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getIntentData must set rid before onStart fetches with it, and addListViewHeader binds
        // the header's views before initView and later code configure them.
        getIntentData();
        init();
        addListViewHeader();
        initView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAdapter != null){
            // Closes any swipe menus left open on list rows when the screen is no longer visible.
            mAdapter.closeAllMenuOpen();
        }

    }

    private void init() {
        resetContentView(R.layout.act_refund_unsub_single);
        setTitle(R.string.refund_text);
        setTitleBarType(TitleBarType.TITLE_RIGHT_TEXT);
    }

    private void initView() {
        costExpandableListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mAlertLayout.setVisibility(View.GONE);
        mAlertLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSingleLine) {
                    mRefundReason.setSingleLine(false);
                    isSingleLine = true;
                }else {
                    isSingleLine = false;
                    mRefundReason.setSingleLine(true);
                }
            }
        });
        // The trip apply row is hidden for users whose roles lack trip apply; nothing here shows
        // it again.
        if (!Role.isTripApply(UserInfo.getRoles())){
            mTripLayout.setVisibility(View.GONE);
        }
    }

    private void addListViewHeader() {
        View headerView = LayoutInflater.from(this).inflate(
                R.layout.layout_refund_detail_unsub_header, null);
        costExpandableListView.addHeaderView(headerView);
        costExpandableListView.setHeaderDividersEnabled(false);

        // Fills this activity's @ViewInject fields from the header view, so fields whose views are
        // inflated in the header get bound here.
        ViewUtils.inject(this, headerView);
    }
    /**
     * Runs on every rebuild from initViewData, so each click listener is reassigned, not stacked.
     */
    private void refundUnSub() {
        mUnSubRefundBut.setVisibility(View.VISIBLE);
        mAddNewCost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("refundrid",refundBean.getRid());
                bundle.putString("costdetailtag", "refundAddNewCost");
                // Position -1 marks a brand-new cost; toCostDetail passes the tapped child's
                // position for an existing one.
                bundle.putInt("position",-1);
                AppUtils.startActivityForResult(RefundSingleDetailUnSubActivity.this,CostDetailActivity.class,bundle,500);
            }
        });

        mImportCost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("refundrid",refundBean.getRid());
                AppUtils.startActivityForResult(RefundSingleDetailUnSubActivity.this, RefundCostListActivity.class, bundle, 500);
            }
        });

        // A refund of REFUND_TYPE shows a link to its parent refund and no forward option; for
        // other refunds the bottom bar depends on whether a next approver exists.
        if (refundBean != null && REFUND_TYPE.equals(refundBean.getType())) {
            rlOriginRefund.setVisibility(View.VISIBLE);
            tvForward.setVisibility(View.GONE);
            rlOriginRefund.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("detailfrom", "refund_sub");
                    bundle.putString("refundrid",refundBean.getFather_rid());
                    bundle.putString("refund_version", refundBean.getVersion());
                    AppUtils.startActivity(view.getContext(), RefundSingleDetailActivity.class, bundle);
                }
            });
        }
        else {
            rlOriginRefund.setVisibility(View.GONE);
            // With a next approver id the bottom bar offers forwarding and hides the submit
            // button; without one, only the submit button shows.
            if (!TextUtils.isEmpty(UserInfo.getNext_approver_id())){
                bottomView.setVisibility(View.VISIBLE);
                tvForward.setVisibility(View.VISIBLE);
                btnSubmit.setVisibility(View.GONE);
            }else {
                bottomView.setVisibility(View.GONE);
                btnSubmit.setVisibility(View.VISIBLE);
                btnSubmit.setOnClickListener(new SubRefundClick());
            }
        }
        // The submit row is shown and wired in every case, so submitting stays reachable even
        // where btnSubmit is hidden.
        rlSubmit.setVisibility(View.VISIBLE);
        rlSubmit.setOnClickListener(new SubRefundClick());
        tvForward.setOnClickListener(new ForwardRefund());
    }
    private void initViewData(){
        refundUnSub();
        // A showType of "1" adds the approval time flow link to the title bar, which this
        // activity's onClick handles.
        if (String.valueOf(1).equals(refundBean.getShowType())) {
            setTitleBarType(TitleBarType.TITLE_RIGHT_TEXT);
            setRightText(R.string.approval_time_flow);
            setRightClickListener(this);
        }

        /** 按钮点击 */
        refundLayout.setOnClickListener(new refundLayoutOnClick());
        mRefundRid.setText(refundBean.getRid());
        mRefundName.setText(refundBean.getName());
        mRefundDate.setText(refundBean.getDate());
        mRefundAmt.setText(AmountFormatter.NumFormat(refundBean.getTotal_money()));
        // Newlines are removed so the reason reads as one line while collapsed; a null reason
        // becomes empty text.
        mRefundReason.setText(refundBean.getReason()==null ? "" : refundBean.getReason().replaceAll("\n",""));
        if (!TextUtils.isEmpty(refundBean.getTripapply_id())){
            mTripApplyId.setGravity(Gravity.END);
        }else {
            mTripApplyId.setGravity(Gravity.LEFT);
        }
        mTripApplyId.setText(refundBean.getTripapply_id());
        mTripApplyLayout.setOnClickListener(new TripApplyClick());

        if (costExpandList.size() <= 0){
            mNoCostCentLayout.setVisibility(View.VISIBLE);
        }else {
            mNoCostCentLayout.setVisibility(View.GONE);
        }
        mAdapter = new RefundCostExpandableAdapter(this, costExpandList, new BackClick());
        mAdapter.setRefundBean(refundBean);
        // Consuming every group click stops groups from collapsing after expandList has opened
        // them.
        costExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                return true;
            }
        });

        costExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, final int childPosition, long id) {
                // Offline taps are consumed with a toast and send no request.
                if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
                    ToastUtils.toast(getApplicationContext(), R.string.net_state_request_fail_plase_check, 1);
                    return true;
                }
                // The tapped child's id and version fetch that exact cost version; only on success
                // does toCostDetail open the editor, and a failed fetch does nothing visible.
                String costId = costExpandList.get(groupPosition).getChild(childPosition).getCid();
                String version = costExpandList.get(groupPosition).getChild(childPosition).getVersion();

                CostModel costModel = new CostModel(new ViewCallBack() {
                    @Override
                    public void notifySuccess(BaseBean bean) {
                        CostBean costBean =(CostBean) bean;
                        toCostDetail(refundBean.getRid(),costBean,childPosition);
                    }

                    @Override
                    public void notifyFailed(int code, String errorMessage) {

                    }
                }, RefundSingleDetailUnSubActivity.this);
                costModel.getCostByVersion(costId, version);
                return true;
            }
        });
        costExpandableListView.setAdapter(mAdapter);
        // The adapter's swipe operator both builds each row's swipe menu and handles its item
        // clicks.
        costExpandableListView.setMenuCreator(mAdapter.getSwipeOperator());
        costExpandableListView.setOnMenuItemClickListener(mAdapter.getSwipeOperator());
        // Must follow setAdapter, because the group count comes from the adapter.
        expandList();
        // The reason row appears only when the reason is non-null and non-empty.
        if (refundBean.getReason() != null && !"".equals(refundBean.getReason())) {
            mAlertLayout.setVisibility(View.VISIBLE);
        }  else {
            mAlertLayout.setVisibility(View.GONE);
        }
    }

    private void toCostDetail(String refundId, CostBean costBean, int postion) {
        Bundle bundle = new Bundle();
        bundle.putString("costdetailtag", "cost_detail_from_refund_modify");
        bundle.putString("refundrid", refundId);
        bundle.putInt("position", postion);
        bundle.putSerializable("costbean", costBean);
        AppUtils.startActivityForResult(RefundSingleDetailUnSubActivity.this, CostDetailActivity.class, bundle, 500);
    }

    /**
     * Expands every group, e.g. three cost groups give expandGroup(0), (1) and (2).
     */
    private void expandList() {
        int groupSize = mAdapter.getGroupCount();
        for (int i = 0 ; i < groupSize ; i++) {
            costExpandableListView.expandGroup(i);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        initRefundPresenter(rid);
    }

    /**
     * The activity serves as both callback and context, so the result arrives in notifySuccess or
     * notifyFailed.
     */
    private void initRefundPresenter(String rid) {
        RefundModel refundModel = new RefundModel(this, this);
        refundModel.getUnsubmitRefund(rid);
    }

    /**
     * Only the rid is kept from the passed bean; the refundBean field stays null until the fetch
     * returns. The optional unCommit key only shows a reminder toast.
     */
    private void getIntentData() {
        Bundle bundle = getIntent().getBundleExtra("bundle_data");
        if (bundle != null){
            if (bundle.containsKey("unCommit")){
                ToastUtils.toast(this,R.string.refund_add_cost,1);
            }
            RefundBean refundBean = (RefundBean) bundle.getSerializable("refundbean");
            rid = refundBean.getRid();
        }
    }

    private void initCostToRefundDialog(){
        final PromptEnhanceDialog dialog = new PromptEnhanceDialog(this);
        dialog.setSingleBtn(false);
        // Refunds of REFUND_TYPE get a fixed message; others show the next approver's name joined
        // with the email by StringUtils.linkNameAndEmail.
        if (refundBean!= null && REFUND_TYPE.equals(refundBean.getType())) {
            dialog.change2Submit();
            dialog.tvContent.setText(R.string.forward_to_caiwu);
        }else {
            String nameAndEmail = StringUtils.linkNameAndEmail(UserInfo.getNext_approver_name(),UserInfo.getNext_approval_email());
            dialog.change2Submit();
            dialog.tvContent.setText(nameAndEmail);
        }
        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first fires the dismiss listener, so the submit controls are enabled
                // again while the request runs; on success the activity finishes, and a failure
                // leaves the screen as it is.
                dialog.dismiss();
                RefundModel model = new RefundModel(new ViewCallBack() {
                    @Override
                    public void notifySuccess(BaseBean bean) {
                        finish();
                    }

                    @Override
                    public void notifyFailed(int code, String errorMessage) {

                    }
                },RefundSingleDetailUnSubActivity.this);
                model.submitRefund(refundBean.getRid());
            }
        });
        // Runs on every dismissal, including a cancel, and undoes the disabling done in
        // SubRefundClick.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                    rlSubmit.setEnabled(true);
                    btnSubmit.setEnabled(true);
            }
        });
        dialog.show();
    }

    @Override
    public void notifySuccess(BaseBean bean) {
        // Results that arrive after the activity has started finishing are dropped.
        if (! isFinishing()) {
            mNotErrorLayout.setVisibility(View.GONE);
            refundBean = (RefundBean) bean;
            costExpandList = refundBean.getList();
            initViewData();
        }
    }

    @Override
    public void notifyFailed(int code, String errorMessage) {
            // When a refresh fails after a refund has loaded, the current data stays on screen;
            // only a failed first load shows the error layout.
            if (refundBean == null) {
                mNotErrorLayout.setVisibility(View.VISIBLE);
            }
    }

    @Override
    public void onNetReloadClicked() {
        super.onNetReloadClicked();
        // The retry refetches the refund by rid, the same request onStart makes.
        reload();
    }

    @Override
    public void onClick(View v) {
        // Opened from the title bar's right text, which initViewData adds only when showType is
        // "1"; passes REQUEST_TYPE 0 and the refund rid.
        Bundle bundle = new Bundle();
        bundle.putInt("REQUEST_TYPE", 0);
        bundle.putString("id", refundBean.getRid());
        AppUtils.startActivity(this, ApprovalTimeFlowActivity.class, bundle);
    }

    private class TripApplyClick implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            // With a linked trip apply id, the tap opens that trip apply with operate_key 2 and
            // key_from_refund_show false; without one, it opens the trip chooser for this refund.
            if (refundBean != null && !TextUtils.isEmpty(refundBean.getTripapply_id())){
                Bundle bundle = new Bundle();
                bundle.putInt("operate_key",2);
                bundle.putString("key_trip_apply_id",refundBean.getTripapply_id());
                bundle.putString("key_trip_refund_id",refundBean.getRid());
                bundle.putBoolean("key_from_refund_show",false);
                AppUtils.startActivityForResult(RefundSingleDetailUnSubActivity.this, TripApplyActivity.class, bundle, 500);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("refundrid",refundBean.getRid());
                AppUtils.startActivityForResult(RefundSingleDetailUnSubActivity.this, RefundChooseTripsActivity.class, bundle, 500);
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles results for request 500: 300 leaves the screen unchanged, 400 finishes, and 500
        // rebuilds from the returned bean. onStart has already started a refetch by then, so its
        // result rebuilds the screen again when it arrives.
        if (requestCode == 500 && resultCode == 300){

        }else if (requestCode == 500 && resultCode == 400){
            finish();
        }else if (requestCode == 500 && resultCode == 500){
            if (data != null) {
                refundBean = (RefundBean) data.getSerializableExtra("refundbean");
                costExpandList = refundBean.getList();
                initViewData();
            }
        }
    }

    private class refundLayoutOnClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("refundTag","refundModify");
            // Opens the refund editor in refundModify mode with the whole current bean.
            bundle.putSerializable("refundbean",refundBean);
            AppUtils.startActivityForResult(v.getContext(), RefundAddActivity.class,bundle,500);
        }
    }
    @Override
    public void reload() {
        initRefundPresenter(rid);
    }

    class ForwardRefund implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Logs the forward event to both analytics managers before the network check, so
            // offline taps are counted too.
            MobAdManage.onEvent(RefundSingleDetailUnSubActivity.this, "bd_trans_bx", "\u62a5\u9500\u4eba\u8f6c\u53d1");
            MobDraneVexManage.newInstance().onEvent(RefundSingleDetailUnSubActivity.this, "bd_trans_bx");
            if (!NetWorkUtil.isNetworkConnected(RefundSingleDetailUnSubActivity.this)) {
                ToastUtils.toast(RefundSingleDetailUnSubActivity.this, R.string.net_state_request_fail_plase_check, 1);
                return;
            }
            Bundle bundle = new Bundle();
            // Opens the search screen in SUBMIT mode with the current bean; its result returns
            // under request code 500.
            bundle.putInt("search_type_key", ApprovalSearchActivity.SearchKey.SUBMIT);//转交类型
            bundle.putSerializable("refundbean", refundBean);
            AppUtils.startActivityForResult(v.getContext(),ApprovalSearchActivity.class,bundle,500);
        }
    }

    class BackClick implements DeleteReflesh {
        @Override
        public void onBackClick() {
            // Adapter callback after a list change such as a deleted cost; refetches the refund so
            // totals and groups match the server.
            reload();
        }

        @Override
        public void noDatas() {

        }
    }

    private class SubRefundClick implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            MobAdManage.onEvent(RefundSingleDetailUnSubActivity.this, "bd_sub", "\u63d0\u4ea4\u62a5\u9500\u5355");
            MobDraneVexManage.newInstance().onEvent(RefundSingleDetailUnSubActivity.this, "bd_sub");
            // Both submit controls stay disabled until the dialog is dismissed, so repeat taps
            // cannot open a second dialog.
            rlSubmit.setEnabled(false);
            btnSubmit.setEnabled(false);
            initCostToRefundDialog();
        }

    }
}
