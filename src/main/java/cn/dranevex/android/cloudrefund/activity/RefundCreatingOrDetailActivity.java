/*
 * Shows an editable expense refund: either a new one, or an unsubmitted or returned one loaded
 * from the server, with its cost items, cost center, linked business trips and approval actions.
 * Loading always starts by fetching the user's cost centers; on success it either requests the
 * refund detail, which comes back through this class's notifySuccess into showRefundDetail, or
 * builds an empty create form with initForCreateRefund. Cost items live in three source lists
 * (from the server, created, imported), and mTotalCostBeanList is their combination. Activity
 * results and swipe-deletes rebuild that combined list, then showCurrentCostListObjList recomputes
 * the total and refreshes the adapter. Save, submit and forward all send the cost ids built from
 * the combined list, plus the selected cost center and trip ids.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dranevex.android.baiduapi.MobAdManage;
import cn.dranevex.android.baiduapi.MobDraneVexManage;
import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.Role;
import cn.dranevex.android.cloudrefund.adapter.DeleteReflesh;
import cn.dranevex.android.cloudrefund.adapter.refund.RefundCostExpandableAdapterNew;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.CostBean;
import cn.dranevex.android.cloudrefund.bean.CostCenter;
import cn.dranevex.android.cloudrefund.bean.CostListObj;
import cn.dranevex.android.cloudrefund.bean.RefundBean;
import cn.dranevex.android.cloudrefund.bean.SuperiorApproverObj;
import cn.dranevex.android.cloudrefund.bean.UserCenterObj;
import cn.dranevex.android.cloudrefund.bean.UserInfo;
import cn.dranevex.android.cloudrefund.enum4finger.RefundOpEnum;
import cn.dranevex.android.cloudrefund.helper.CostHelper;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.network.model.CostModel;
import cn.dranevex.android.cloudrefund.network.model.RefundModel;
import cn.dranevex.android.cloudrefund.network.model.UserModel;
import cn.dranevex.android.cloudrefund.utils.AmountFormatter;
import cn.dranevex.android.cloudrefund.utils.AppUtils;
import cn.dranevex.android.cloudrefund.utils.DateFormatter;
import cn.dranevex.android.cloudrefund.utils.DeviceUtil;
import cn.dranevex.android.cloudrefund.utils.ListUtil;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;
import cn.dranevex.android.cloudrefund.view.dialog.PromptEnhanceDialog;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dranevex.uilibs.swipe.expendablelistview.SwipeMenuExpandableListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 未提交报销单的编辑(新) or 报销单的详情(包括退回的报销单)
 */
public class RefundCreatingOrDetailActivity extends AbstractTitle implements ViewCallBack, View.OnClickListener,
        RefundCostExpandableAdapterNew.ISwipListener {

    /**
     * Request code for adding a cost in CostDetailActivity; its result carries one "COST_BEAN"
     * that is appended to mCosteBeanListFromCreate.
     */
    public static final int COST_CREATE_REQUEST_CODE            = 600;

    /**
     * Request code for RefundCostListActivity; its result carries "COST_BEAN_LIST", which is
     * appended to mCosteBeanListFromImport.
     */
    public static final int COST_IMPORT_REQUEST_CODE            = 601;

    /**
     * Request code for editing a cost; its result "COST_BEAN" replaces the entry with the same cid
     * in whichever source list holds it.
     */
    public static final int COST_UPDATE_REQUEST_CODE            = 602;

    /**
     * Request code for BusinessTripsListSelectedActivity; its result "BUSINESS_TRIP_IDS" is a
     * comma-separated id string that may be empty.
     */
    public static final int RELATE_OR_CANCEL_TRIP_REQUEST_CODE  = 603;

    /**
     * Request code for the forward screen; only a result code of 400 closes this activity.
     */
    public static final int REFUND_TRANSPOND_REQUEST_CODE       = 604;

    /**
     * Refund name; save, submit and forward trim it and stop with a toast when it is empty.
     */
    @ViewInject(R.id.bill_name_et)
    EditText                 refundNameEt;

    /**
     * Remark, sent trimmed with save, submit and forward; made read-only for a returned refund.
     */
    @ViewInject(R.id.remarks_et)
    EditText                 remarksEt;

    /**
     * Swipe-enabled expandable list of cost groups; it also carries the detail header added by
     * addListViewHeader.
     */
    @ViewInject(R.id.costExpandableListView)
    private SwipeMenuExpandableListView costExpandableListView;

    /**
     * Row showing the return reason; hidden on create and when the refund has no reason, and
     * clicking it toggles refundReason between one line and full text.
     */
    @ViewInject(R.id.refundAlertLayout)
    private View alertLayout;

    /**
     * Empty-state view, shown when the combined cost list or the loaded refund's cost list is
     * empty.
     */
    @ViewInject(R.id.noCostCentLayout)
    private View noCostCentLayout;

    @ViewInject(R.id.refundReason)
    private TextView refundReason;

    @ViewInject(R.id.refundAmt)
    private TextView refundAmt;

    /**
     * Opens CostDetailActivity for a new cost; hidden together with the import button (inside
     * addOrImportBtn) for a returned refund.
     */
    @ViewInject(R.id.addNewCost)
    private LinearLayout addNewCost;

    @ViewInject(R.id.importCost)
    private LinearLayout importCost;

    @ViewInject(R.id.btn_save)
    private Button saveBtn;

    @ViewInject(R.id.btn_submit)
    private Button submitBtn;

    /**
     * Shows whether trips are linked: the "related" text right-aligned when there are ids, left
     * alignment otherwise.
     */
    @ViewInject(R.id.refundTripApply)
    private TextView tripApplyIdTV;

    /**
     * Forward button; shown only when the user has a next approver id and the refund is not a
     * returned one.
     */
    @ViewInject(R.id.btn_transpond)
    private TextView tvForward;

    /**
     * Shown when the cost center or refund request fails; its reload action runs the whole load
     * chain again through reload().
     */
    @ViewInject(R.id.netErrorLayout)
    private View netErrorLayout;

    @ViewInject(R.id.trip_order_line)
    private View trip_order_line;

    /**
     * The refund id row (ridLine, ridLayout, ridLineView, ridTv) is made visible only when the
     * loaded refund has a non-empty rid.
     */
    @ViewInject(R.id.rid_layout)
    private View ridLayout;

    @ViewInject(R.id.rid_line)
    private View ridLine;

    @ViewInject(R.id.rid_line_view)
    View ridLineView;

    @ViewInject(R.id.refundRid)
    private TextView ridTv;

    @ViewInject(R.id.refundTripApplyLayout)
    private View relevanceLayout;

    /**
     * Trip application form row; hidden for users without the trip-apply role and for a returned
     * refund that has no trip.
     */
    @ViewInject(R.id.tripApplyLayout)
    private View                 tripApplyFormView;

    /**
     * Container of the add and import cost buttons; hidden for a returned refund, so its costs
     * can't be added to.
     */
    @ViewInject(R.id.unSubRefundBut)
    private LinearLayout         addOrImportBtn;

    /**
     * Cost center label; tapping it opens the picker once a non-empty cost center list has been
     * loaded.
     */
    @ViewInject(R.id.cost_center_tv)
    TextView mCostCenterTv;

    /**
     * Created by initViewDataNew on the create path or by fillAdapter on the detail path;
     * showCurrentCostListObjList uses it without a null check.
     */
    private RefundCostExpandableAdapterNew mAdapter;

    /**
     * Tracks the reason text state: false while refundReason is single-line, true after a click
     * has expanded it.
     */
    private boolean isSingleLine = false;

    /**
     * Refund total: summed from the cost groups in showCurrentCostListObjList, or parsed from the
     * server total in showRefundDetail; sent with save, submit and forward.
     */
    private double mTotalNum;

    /**
     * Display name of the chosen cost center; set together with mCostOrgNum, and an empty value
     * blocks save, submit and forward.
     */
    private String mCostCenter;

    /**
     * Organisation number paired with mCostCenter; on the detail path it is matched against the
     * refund's costorgnum to find the label.
     */
    private String mCostOrgNum;

    /**
     * Comma-separated linked trip ids; mBusinessTripId below holds the first of them, or the
     * refund's single trip id on the detail path.
     */
    private String mBusinessTripIds;

    private String mBusinessTripId;
    private String mCids;

    /**
     * Null while creating; once set, its rid makes save and submit update that refund, and
     * imageBack == 1 marks a returned refund that is shown partly locked.
     */
    private RefundBean mRefundBean;

    /**
     * 从服务器请求回来的cost列表(未提交)
     */
    private List<CostBean> mCostBeanListFromNet;

    /**
     * 通过"添加费用"而新增的报销单明细列表
     */
    private List<CostBean> mCosteBeanListFromCreate;

    /**
     * 通过"导入费用"而新增的报销单明细列表
     */
    private List<CostBean> mCosteBeanListFromImport;

    /**
     * 新增与旧有的报销单明细列表
     */
    private List<CostBean> mTotalCostBeanList;

    /**
     * Cost centers returned by the user request; they are the options for the picker and the
     * source for resolving the initial cost center.
     */
    private List<CostCenter> mCostCenterList;

    /**
     * The "refundTag" from the intent, or the "detailfrom" some callers pass instead. It selects
     * between loading an existing refund and creating a new one.
     */
    private String opFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Swaps in the refund layout; the title bar type is set here and changed again later only
        // if the loaded refund shows the approval flow link.
        resetContentView(R.layout.act_refund_unsub_single);

        setTitle(R.string.refund_text);
        setTitleBarType(TitleBarType.TITLE_RIGHT_TEXT);

        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealBack();
            }
        });

        // Everything else starts from here; if the intent has no "bundle_data" bundle, nothing is
        // requested and the form stays empty.
        getIntentData();
    }

    /**
     * Cost centers are fetched before anything else because both the create form and the detail
     * view resolve the cost center label from this list; reload() also re-enters here.
     */
    private void getUserCenterList() {
        UserModel userModel = new UserModel(new ViewCallBack() {
            @Override
            public void notifySuccess(BaseBean baseBean) {
                netErrorLayout.setVisibility(View.GONE);

                UserCenterObj userCenterObj = (UserCenterObj) baseBean;

                mCostCenterList = userCenterObj.body;

                // "refund_unsub" with a refund bean loads that refund from the server; every other
                // flag builds an empty create form, and "refund_unsub" without a bean shows
                // nothing further.
                if (opFlag.equals("refund_unsub")) {
                    if (mRefundBean != null) {
                        getRefundDetail(mRefundBean.getRid());
                    }
                } else if (opFlag.equals("REFUND_CREATE_FROM_BUSINESS_TRIP_LIST") || opFlag
                        .equals("REFUND_CREATE_FROM_BUSINESS_TRIP_DETAIL")) {
                    initForCreateRefund();
                } else {
                    initForCreateRefund();
                }
            }

            @Override
            public void notifyFailed(int errorCode, String errorMsg) {
                netErrorLayout.setVisibility(View.VISIBLE);
            }
        }, this);

        userModel.getUserCostCenterList();
    }

    private void getIntentData() {
        // "refundTag" is read first, falling back to "detailfrom"; the trip ids passed under
        // "BUSINESS_TRIP_ID" seed mBusinessTripIds for a refund created from a trip.
        Bundle bundle = getIntent().getBundleExtra("bundle_data");
        if (bundle != null) {
            opFlag = bundle.getString("refundTag", bundle.getString("detailfrom"));
            mRefundBean = (RefundBean) bundle.getSerializable("refundbean");
            mBusinessTripIds = bundle.getString("BUSINESS_TRIP_ID");

            getUserCenterList();
        }
    }

    /**
     * Adds and injects the header first, then wires the buttons, fills the default values and
     * adapter, and finally applies the preselected cost center.
     */
    private void initForCreateRefund() {
        addListViewHeader();
        initListener();
        initViewDataNew();
        showCostCenterForCreate(mCostCenterList);
    }

    @Override
    protected void onStop() {
        // Closes any swiped-open menu rows so they aren't left open when the screen comes back.
        super.onStop();
        if (mAdapter != null) {
            mAdapter.closeAllMenuOpen();
        }
    }

    /**
     * Takes the first cost center whose selected flag is TRUE; if none is flagged, mCostCenter
     * stays empty and the user must pick one before saving; an empty list returns before the click
     * listener is set.
     */
    private void showCostCenterForCreate(final List<CostCenter> list) {
        if (ListUtil.isEmpty(list)) {
            return;
        }

        for (CostCenter costCenter : list) {
            if (costCenter.selected != null && costCenter.selected) {
                mCostCenter = costCenter.costCenter;
                mCostOrgNum = costCenter.costOrgNum;
                mCostCenterTv.setText(mCostCenter);
                break;
            }
        }

        mCostCenterTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCostCenterList(list);
            }
        });
    }

    /**
     * The header-count guard keeps a reload from adding a second header; ViewUtils.inject then
     * binds annotated fields to views inside the header.
     */
    private void addListViewHeader() {
        if (costExpandableListView.getHeaderViewsCount() > 0) {
            return;
        }
        View header = LayoutInflater.from(this).inflate(R.layout.layout_refund_detail_unsub_header, null);
        costExpandableListView.addHeaderView(header);
        costExpandableListView.setHeaderDividersEnabled(false);
        ViewUtils.inject(this, header);
    }

    /**
     * Called on both load paths; calling it again on reload just replaces the listeners on the
     * same views.
     */
    private void initListener() {
        addNewCost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Bundle bundle = new Bundle();
                // The "refundAddNewCost" tag with position -1 tells CostDetailActivity it is
                // creating a cost rather than editing one.
                bundle.putString("costdetailtag", "refundAddNewCost");
                bundle.putInt("position", -1);
                AppUtils
                        .startActivityForResult(RefundCreatingOrDetailActivity.this, CostDetailActivity.class, bundle,
                                COST_CREATE_REQUEST_CODE);
            }
        });

        importCost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Bundle bundle = new Bundle();

                // Costs imported so far are passed along as "COST_BEAN_LIST" only when there are
                // any.
                if (!ListUtil.isEmpty(mCosteBeanListFromImport)) {
                    bundle.putSerializable("COST_BEAN_LIST", (Serializable) mCosteBeanListFromImport);
                }
                AppUtils.startActivityForResult(RefundCreatingOrDetailActivity.this, RefundCostListActivity.class,
                        bundle, COST_IMPORT_REQUEST_CODE);
            }
        });

        relevanceLayout.setOnClickListener((new TripApplyClick()));

        tvForward.setOnClickListener(new RefundTranspond());

        submitBtn.setOnClickListener(new RefundSubmitClick());

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRefund();
            }
        });
    }

    private void initViewDataNew() {
        // Default name is the fixed prefix followed by the current time string with every hyphen
        // removed.
        String refundName = "费用报销单-" + DateFormatter.getCurrentTime().replace("-", "");
        refundNameEt.setText(refundName);

        refundAmt.setText(AmountFormatter.NumFormat("0"));

        // Trips passed in the intent are already linked, so the row shows "related" right-aligned.
        if (!TextUtils.isEmpty(mBusinessTripIds)) {
            tripApplyIdTV.setGravity(Gravity.END);
            tripApplyIdTV.setText(R.string.related);
        } else {
            tripApplyIdTV.setGravity(Gravity.LEFT);
        }
        if (!TextUtils.isEmpty(UserInfo.getNext_approver_id())) {
            tvForward.setVisibility(View.VISIBLE);
        } else {
            tvForward.setVisibility(View.GONE);
        }

        alertLayout.setVisibility(View.GONE);

        // Each click flips the reason between single-line and full display, tracked by
        // isSingleLine.
        alertLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSingleLine) {
                    refundReason.setSingleLine(false);
                    isSingleLine = true;
                } else {
                    isSingleLine = false;
                    refundReason.setSingleLine(true);
                }
            }
        });

        if (!Role.isTripApply(UserInfo.getRoles())) {
            tripApplyFormView.setVisibility(View.GONE);
            trip_order_line.setVisibility(View.GONE);
        }

        // The adapter starts with no data; later cost changes reach it through fillAdapter's
        // update branch because mAdapter is then non-null.
        mAdapter = new RefundCostExpandableAdapterNew(RefundCreatingOrDetailActivity.this, null, new BackClick(),
                RefundCreatingOrDetailActivity.this);

        // Returning true consumes group clicks, so groups can't be collapsed and stay as
        // expandList left them.
        costExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        // On the create path a tapped cost is re-fetched by cid and version before opening it
        // editable with no error flag; offline it only toasts, and a failed fetch does nothing.
        costExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition,
                    final int childPosition, long id) {
                if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
                    ToastUtils
                            .toast(getApplicationContext(), R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
                } else {
                    CostBean costBean = mAdapter.getChild(groupPosition, childPosition);
                    String costId = costBean.getCid();
                    String version = costBean.getVersion();

                    CostModel costModel = new CostModel(new ViewCallBack() {
                        @Override
                        public void notifySuccess(BaseBean baseBean) {
                            CostBean costBean = (CostBean) baseBean;
                            toCostDetail(costBean, childPosition, Boolean.FALSE);
                        }

                        @Override
                        public void notifyFailed(int errorCode, String errorMsg) {

                        }
                    }, RefundCreatingOrDetailActivity.this);
                    costModel.getCostByVersion(costId, version);
                }
                return true;
            }
        });

        costExpandableListView.setAdapter(mAdapter);
        costExpandableListView.setMenuCreator(mAdapter.getSwipeOperator());
        costExpandableListView.setOnMenuItemClickListener(mAdapter.getSwipeOperator());
        costExpandableListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * Finds the cost center whose costOrgNum equals the refund's costorgnum; with no match the
     * label and fields keep their previous values.
     */
    private void showCostCenterForDetail(RefundBean refundBean, final List<CostCenter> list) {
        if (ListUtil.isEmpty(list)) {
            return;
        }

        for (CostCenter costCenter : list) {
            if (refundBean.costorgnum.equals(costCenter.costOrgNum)) {
                mCostCenter = costCenter.costCenter;
                mCostOrgNum = costCenter.costOrgNum;
                mCostCenterTv.setText(costCenter.costCenter);
                break;
            }
        }

        mCostCenterTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCostCenterList(list);
            }
        });
    }

    /**
     * Renders a loaded refund: copies its trip ids, sets up the header, cost center and buttons,
     * applies the returned-refund locks, then shows its costs.
     */
    private void showRefundDetail(final RefundBean refundBean) {
        if (refundBean != null) {
            mBusinessTripId = refundBean.getTripapply_id();
            mBusinessTripIds = refundBean.getTripapply_ids();

            addListViewHeader();

            showCostCenterForDetail(refundBean, mCostCenterList);

            initListener();

            if (!TextUtils.isEmpty(refundBean.getRid())) {
                ridLine.setVisibility(View.VISIBLE);
                ridLayout.setVisibility(View.VISIBLE);
                ridLineView.setVisibility(View.VISIBLE);
                ridTv.setText(refundBean.getRid());
            }

            // A showType of "1" adds a title bar link that opens ApprovalTimeFlowActivity for this
            // rid with REQUEST_TYPE 0.
            if (String.valueOf(1).equals(refundBean.getShowType())) {
                setTitleBarType(TitleBarType.TITLE_RIGHT_TEXT);
                setRightText(R.string.approval_time_flow);
                setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("REQUEST_TYPE", 0);
                        bundle.putString("id", refundBean.getRid());
                        AppUtils.startActivity(RefundCreatingOrDetailActivity.this, ApprovalTimeFlowActivity.class,
                                bundle);
                    }
                });
            }

            if (!Role.isTripApply(UserInfo.getRoles())) {
                tripApplyFormView.setVisibility(View.GONE);
                trip_order_line.setVisibility(View.GONE);
            }

            // imageBack == 1 marks a returned refund: name and remark are locked, and the trip row
            // is hidden when there is no trip or made unclickable when there is one.
            if (refundBean.imageBack != null && refundBean.imageBack == 1) {

                if (TextUtils.isEmpty(refundBean.getTripapply_id())) {

                    tripApplyFormView.setVisibility(View.GONE);
                    trip_order_line.setVisibility(View.GONE);

                }
                else {
                    relevanceLayout.setEnabled(false);
                }

                refundNameEt.setEnabled(false);
                remarksEt.setEnabled(false);
            }

            // Forward is offered only when the user has a next approver and the refund is not a
            // returned one.
            if (!TextUtils.isEmpty(UserInfo.getNext_approver_id())) {
                if (refundBean.imageBack != null && refundBean.imageBack == 1) {
                    tvForward.setVisibility(View.GONE);
                } else {
                    tvForward.setVisibility(View.VISIBLE);
                }
            } else {
                tvForward.setVisibility(View.GONE);
            }
            if (refundBean.imageBack != null && refundBean.imageBack == 1) {
                addOrImportBtn.setVisibility(View.GONE);
            }
            refundNameEt.setText(refundBean.getName());
            remarksEt.setText(refundBean.getRemark());

            refundAmt.setText(AmountFormatter.NumFormat(refundBean.getTotal_money()));
            // The server total is parsed into mTotalNum; a value that doesn't parse leaves
            // mTotalNum at its previous value, 0 on first load.
            if (!TextUtils.isEmpty(refundBean.getTotal_money())) {
                try {
                    mTotalNum = Double.parseDouble(refundBean.getTotal_money());
                } catch (Exception e) {
                }
            }

            if (TextUtils.isEmpty(refundBean.getReason())) {
                alertLayout.setVisibility(View.GONE);
            } else {
                alertLayout.setVisibility(View.VISIBLE);
                // Newlines are stripped so the collapsed single-line reason shows the text as one
                // line.
                refundReason.setText(refundBean.getReason() == null ? "" : refundBean.getReason().replaceAll("\n", ""));
            }

            if (!TextUtils.isEmpty(refundBean.getTripapply_id())) {
                tripApplyIdTV.setGravity(Gravity.END);
                tripApplyIdTV.setText(R.string.related);
            } else {
                tripApplyIdTV.setGravity(Gravity.LEFT);
            }

            // The refund's cost list is grouped into CostListObj entries for display, then
            // flattened back into CostBean entries as the server source list.
            List<CostListObj> costListObjList = CostHelper.getInstance()
                    .transfer2CostListObjList(refundBean.getList());

            mCostBeanListFromNet = CostHelper.getInstance().transfer2CostBeanList(costListObjList);

            // The combined list is seeded from the server costs only once; on a later reload it
            // keeps its current content while mCostBeanListFromNet is replaced.
            if (mTotalCostBeanList == null) {
                mTotalCostBeanList = new ArrayList<>();
                if (!ListUtil.isEmpty(mCostBeanListFromNet)) {
                    mTotalCostBeanList.addAll(mCostBeanListFromNet);
                }
            }

            if (ListUtil.isEmpty(costListObjList)) {
                noCostCentLayout.setVisibility(View.VISIBLE);
            } else {
                noCostCentLayout.setVisibility(View.GONE);
            }

            // The display shows the server grouping directly, not the combined list.
            fillAdapter(costListObjList);
        }
    }

    /**
     * The first call creates the adapter and wires group and child clicks for the detail path;
     * later calls only swap the data. Both end by expanding every group.
     */
    private void fillAdapter(List<CostListObj> costListObjList) {
        if (mAdapter == null) {
            //填充数据
            mAdapter = new RefundCostExpandableAdapterNew(RefundCreatingOrDetailActivity.this, costListObjList,
                    new BackClick(), RefundCreatingOrDetailActivity.this);

            costExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return true;
                }
            });

            costExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition,
                        final int childPosition, long id) {
                    if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
                        ToastUtils.toast(getApplicationContext(), R.string.net_state_request_fail_plase_check,
                                Toast.LENGTH_LONG);
                    } else {
                        CostBean costBean = mAdapter.getChild(groupPosition, childPosition);
                        String costId = costBean.getCid();
                        String version = costBean.getVersion();
                        CostModel costModel = new CostModel(new ViewCallBack() {
                            @Override
                            public void notifySuccess(BaseBean baseBean) {
                                CostBean costBean = (CostBean) baseBean;
                                boolean costExistsError = Boolean.FALSE;
                                boolean imageBack = Boolean.FALSE;
                                if (!TextUtils.isEmpty(costBean.image_remark) || !TextUtils
                                        .isEmpty(costBean.image_reason)) {
                                    costExistsError = Boolean.TRUE;
                                }
                                if (mRefundBean != null && mRefundBean.imageBack != null
                                        && mRefundBean.imageBack == 1) {
                                    imageBack = Boolean.TRUE;
                                }
                                if (imageBack) {
                                    if (costExistsError) {
                                        toCostDetail(costBean, childPosition, Boolean.TRUE, Boolean.TRUE);
                                    } else {
                                        toCostDetailShowOnly(costBean, childPosition);
                                    }
                                } else {
                                    toCostDetail(costBean, childPosition, costExistsError);
                                }
                            }

                            @Override
                            public void notifyFailed(int errorCode, String errorMsg) {

                            }
                        }, RefundCreatingOrDetailActivity.this);
                        costModel.getCostByVersion(costId, version);
                    }
                    return true;
                }
            });
            costExpandableListView.setAdapter(mAdapter);
            costExpandableListView.setMenuCreator(mAdapter.getSwipeOperator());
            costExpandableListView.setOnMenuItemClickListener(mAdapter.getSwipeOperator());
            costExpandableListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        } else {
            mAdapter.setDatas(costListObjList);
            mAdapter.notifyDataSetChanged();
        }

        expandList();
    }

    @SuppressWarnings("rawtypes")
    private void toCostDetailShowOnly(CostBean costBean, int postion) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", postion);

        bundle.putSerializable("costbean", costBean);

        AppUtils.startActivityForResult(this, CostDetailShowActivity.class, bundle, 500);
    }

    @SuppressWarnings("rawtypes")
    private void toCostDetail(CostBean costBean, int postion, boolean costExistsError) {
        toCostDetail(costBean, postion, Boolean.FALSE, costExistsError);
    }

    @SuppressWarnings("rawtypes")
    private void toCostDetail(CostBean costBean, int postion, boolean imageBack, boolean costExistsError) {
        Bundle bundle = new Bundle();
        bundle.putString("costdetailtag", "cost_detail_from_refund_modify");
        bundle.putInt("position", postion);
        // 是否被驳回
        bundle.putBoolean("IMAGE_BACK", imageBack);
        bundle.putBoolean("COST_EXITS_ERROR", costExistsError);
        bundle.putSerializable("costbean", costBean);
        AppUtils.startActivityForResult(this, CostDetailActivity.class, bundle, COST_UPDATE_REQUEST_CODE);
    }

    /**
     * 展开listview
     */
    private void expandList() {
        // Expands every group by index, e.g. with 3 groups it expands 0, 1 and 2.
        final int groupSize = mAdapter.getGroupCount();
        for (int i = 0; i < groupSize; i++) {
            costExpandableListView.expandGroup(i);
        }
    }

    private void getRefundDetail(String rid) {
        // This activity is the callback, so the detail result lands in its own notifySuccess or
        // notifyFailed.
        RefundModel refundModel = new RefundModel(this, this);
        refundModel.getUnsubmitRefund(rid);
    }

    /**
     * Builds the submit confirmation. For a returned refund it shows the forward_to_caiwu text at
     * once; otherwise it first fetches superior approvers, showing that text when the list is
     * empty or an approver choice when it isn't.
     */
    private void initCostToRefundDialog(final String name, final String remark) {
        final PromptEnhanceDialog dialog = new PromptEnhanceDialog(this);
        dialog.setSingleBtn(Boolean.FALSE);
        dialog.change2Submit();
        if (mRefundBean != null && mRefundBean.imageBack != null && mRefundBean.imageBack == 1) {
            dialog.tvContent.setText(R.string.forward_to_caiwu);
            dialog.show();
        } else {
            UserModel userModel = new UserModel(new ViewCallBack() {
                @Override
                public void notifySuccess(BaseBean baseBean) {
                    SuperiorApproverObj superiorApproverObj = (SuperiorApproverObj) baseBean;
                    if (ListUtil.isEmpty(superiorApproverObj.getBody())) {
                        dialog.tvContent.setText(R.string.forward_to_caiwu);
                    } else {
                        dialog.showMultiApprover(superiorApproverObj.getBody(), RefundOpEnum.SUBMIT_REFUND);
                    }
                    dialog.show();
                }

                @Override
                public void notifyFailed(int errorCode, String errorMsg) {
                    // On failure the error message is toasted and the dialog is not shown.
                    ToastUtils.toast(RefundCreatingOrDetailActivity.this, errorMsg);
                }
            }, this);
            userModel.getSuperiorApproverList();
        }
        // Confirm dismisses the dialog (the dismiss listener re-enables submit), then checks the
        // cost center and submits with the chosen approver and the cost ids from the combined
        // list.
        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String currentApproverId = dialog.getCheckedApproverId();
                String cids = CostHelper.getInstance().getCids(mTotalCostBeanList);
                if (TextUtils.isEmpty(mCostCenter)) {
                    ToastUtils.toast(RefundCreatingOrDetailActivity.this, R.string.select_cost_center_please);
                    return;
                }
                RefundModel model = new RefundModel(new ViewCallBack() {
                    @Override
                    public void notifySuccess(BaseBean baseBean) {
                        dealBackJump();
                    }

                    @Override
                    public void notifyFailed(int errorCode, String errorMsg) {

                    }
                }, RefundCreatingOrDetailActivity.this);
                // A loaded refund is submitted under its rid; a new one passes null so the server
                // creates it.
                if (mRefundBean != null) {
                    model.submitRefundNew(mRefundBean.getRid(), currentApproverId, name, mTotalNum, remark,
                            cids, mBusinessTripId, mBusinessTripIds, mCostCenter, mCostOrgNum);
                } else {
                    model.submitRefundNew(null, currentApproverId, name, mTotalNum, remark,
                            cids, mBusinessTripId, mBusinessTripIds, mCostCenter, mCostOrgNum);
                }
            }
        });
        // Re-enables the submit button that RefundSubmitClick disabled, whichever way the dialog
        // closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                submitBtn.setEnabled(true);
            }
        });
    }

    /**
     * Receives the refund detail requested by getRefundDetail; the result is dropped if the
     * activity is already finishing.
     */
    @Override
    public void notifySuccess(BaseBean baseBean) {
        if (!isFinishing()) {
            netErrorLayout.setVisibility(View.GONE);

            mRefundBean = (RefundBean) baseBean;

            showRefundDetail(mRefundBean);
        }
    }

    @Override
    public void notifyFailed(int errorCode, String errorMsg) {
        netErrorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Retries the whole chain: cost centers first, then refund detail or create form.
     */
    @Override
    public void onNetReloadClicked() {
        super.onNetReloadClicked();
        reload();
    }

    /**
     * Opens the approval time flow with REQUEST_TYPE 0, adding the rid only when a refund is
     * loaded.
     */
    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("REQUEST_TYPE", 0);
        if (mRefundBean != null)
            bundle.putString("id", mRefundBean.getRid());
        AppUtils.startActivity(RefundCreatingOrDetailActivity.this, ApprovalTimeFlowActivity.class, bundle);
    }

    /**
     * Returns true when there is no intent or it carries no extras, meaning the activity result
     * should be ignored.
     */
    private boolean checkIntenAndBundle(Intent intent) {
        boolean flag = Boolean.TRUE;
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                flag = Boolean.FALSE;
            }
        }
        return flag;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case COST_CREATE_REQUEST_CODE:
                //费用添加
                if (checkIntenAndBundle(intent)) {
                    return;
                }
                CostBean costBean = (CostBean) intent.getExtras().getSerializable("COST_BEAN");

                if (mTotalCostBeanList == null) {
                    mTotalCostBeanList = new ArrayList<>();
                }

                // The created sublist is taken out of the combined list, the new cost is appended
                // to it, and it is put back at the end. E.g. combined [N1, C1] plus new C2 gives
                // created [C1, C2] and combined [N1, C1, C2].
                if (!ListUtil.isEmpty(mCosteBeanListFromCreate)) {
                    mTotalCostBeanList.removeAll(mCosteBeanListFromCreate);
                } else {
                    mCosteBeanListFromCreate = new ArrayList<>();
                }

                mCosteBeanListFromCreate.add(costBean);

                mTotalCostBeanList.addAll(mCosteBeanListFromCreate);

                showCurrentCostListObjList(mTotalCostBeanList);

                break;
            case COST_IMPORT_REQUEST_CODE: // 费用导入
                if (checkIntenAndBundle(intent)) {
                    return;
                }

                if (mTotalCostBeanList == null) {
                    mTotalCostBeanList = new ArrayList<>();
                }

                List<CostBean> costBeanListImporteTemp = (List<CostBean>) intent.getExtras()
                        .getSerializable("COST_BEAN_LIST");

                // An empty import result changes nothing; otherwise the old imported entries are
                // removed from the combined list, the new ones are appended, and the whole
                // imported sublist is re-added at the end.
                if (!ListUtil.isEmpty(costBeanListImporteTemp)) {
                    if (mCosteBeanListFromImport == null) {
                        mCosteBeanListFromImport = new ArrayList<>();
                    } else {
                        mTotalCostBeanList.removeAll(mCosteBeanListFromImport);
                    }

                    mCosteBeanListFromImport.addAll(costBeanListImporteTemp);

                    mTotalCostBeanList.addAll(mCosteBeanListFromImport);

                    showCurrentCostListObjList(mTotalCostBeanList);
                }

                break;
            case COST_UPDATE_REQUEST_CODE:
                // 费用修改
                if (checkIntenAndBundle(intent)) {
                    return;
                }

                if (mTotalCostBeanList == null) {
                    mTotalCostBeanList = new ArrayList<>();
                }

                // Searches the imported costs, then the created ones, then the server ones by cid
                // and replaces only the first match; imported and created matches move to the end
                // of their sublist, while server matches keep their index.
                boolean costExisted = Boolean.FALSE;
                CostBean costBeanUpdated = (CostBean) intent.getExtras().getSerializable("COST_BEAN");

                // 导入费用中是否存在
                if (!ListUtil.isEmpty(mCosteBeanListFromImport)) {
                    Iterator<CostBean> importedBeanIterator = mCosteBeanListFromImport.iterator();
                    while (importedBeanIterator.hasNext()) {
                        CostBean costBean1 = importedBeanIterator.next();
                        if (costBean1.getCid().equals(costBeanUpdated.getCid())) {
                            mTotalCostBeanList.removeAll(mCosteBeanListFromImport);
                            costExisted = Boolean.TRUE;
                            importedBeanIterator.remove();
                            mCosteBeanListFromImport.add(costBeanUpdated);
                            mTotalCostBeanList.addAll(mCosteBeanListFromImport);
                            break;
                        }
                    }
                }

                // 在新建费用中是否存在
                if (!costExisted && !ListUtil.isEmpty(mCosteBeanListFromCreate)) {
                    Iterator<CostBean> createdBeanIterator = mCosteBeanListFromCreate.iterator();
                    while (createdBeanIterator.hasNext()) {
                        CostBean costBean2 = createdBeanIterator.next();
                        if (costBean2.getCid().equals(costBeanUpdated.getCid())) {
                            costExisted = Boolean.TRUE;
                            mTotalCostBeanList.removeAll(mCosteBeanListFromCreate);
                            createdBeanIterator.remove();
                            mCosteBeanListFromCreate.add(costBeanUpdated);
                            mTotalCostBeanList.addAll(mCosteBeanListFromCreate);
                            break;
                        }
                    }
                }

                // 在服务器已有费用中是否存在
                if (!costExisted && !ListUtil.isEmpty(mCostBeanListFromNet)) {
                    for (int index = 0; index < mCostBeanListFromNet.size(); index++) {
                        CostBean costBean3 = mCostBeanListFromNet.get(index);
                        if (costBean3.getCid().equals(costBeanUpdated.getCid())) {
                            mTotalCostBeanList.removeAll(mCostBeanListFromNet);
                            mCostBeanListFromNet.set(index, costBeanUpdated);
                            mTotalCostBeanList.addAll(mCostBeanListFromNet);
                            break;
                        }
                    }
                }

                // Redisplays even when no list held the cid, which leaves the combined list
                // unchanged.
                showCurrentCostListObjList(mTotalCostBeanList);

                break;
            case RELATE_OR_CANCEL_TRIP_REQUEST_CODE:
                // Empty ids clear the link; otherwise the first id of the comma list becomes
                // mBusinessTripId, e.g. "a,b" gives "a".
                if (intent != null) {
                    mBusinessTripIds = intent.getStringExtra("BUSINESS_TRIP_IDS");
                    if (TextUtils.isEmpty(mBusinessTripIds)) {
                        tripApplyIdTV.setText(R.string.please_choose);
                        mBusinessTripId = "";
                    } else {
                        tripApplyIdTV.setText(R.string.related);
                        List<String> list = ListUtil.splitStringWithComma(mBusinessTripIds);
                        mBusinessTripId = list.get(0);
                    }
                }
                break;
            case REFUND_TRANSPOND_REQUEST_CODE:

                if (resultCode == 400) {
                    dealBackJump();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void reload() {
        getUserCenterList();
    }

    /**
     * Back from both the title bar and the back key simply finishes, with nothing saved.
     */
    private void dealBack() {
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes here and still passes through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dealBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Adapter callback: onBackClick reloads the whole screen from the server, and noDatas does
     * nothing.
     */
    class BackClick implements DeleteReflesh {

        @Override
        public void onBackClick() {
            reload();
        }

        @Override
        public void noDatas() {
        }
    }

    /**
     * Validates the name and costs, then the cost center, then saves; rid stays null for a new
     * refund, success closes the screen, and failure does nothing here.
     */
    private void saveRefund() {
        String refundName = refundNameEt.getText().toString().trim();
        String remark = remarksEt.getText().toString().trim();

        if (!checkNameAndCostNotEmpty(refundName)) {
            return;
        }
        RefundModel refundModel = new RefundModel(new ViewCallBack() {
            @Override
            public void notifySuccess(BaseBean baseBean) {
                dealBackJump();
            }

            @Override
            public void notifyFailed(int errorCode, String errorMsg) {
            }
        }, this);
        String rid = null;
        if (mRefundBean != null) {
            rid = mRefundBean.getRid();
        }

        if (TextUtils.isEmpty(mCostCenter)) {
            ToastUtils.toast(this, R.string.select_cost_center_please);
            return;
        }

        refundModel.saveOrUpdateRefundNew(rid, refundName, mTotalNum, remark,
                CostHelper.getInstance().getCids(mTotalCostBeanList),
                mBusinessTripId, mBusinessTripIds, mCostCenter, mCostOrgNum);
    }

    /**
     * The name is checked before the costs, so only one toast appears; it returns true only when
     * both are present.
     */
    private boolean checkNameAndCostNotEmpty(String refundName) {
        if (TextUtils.isEmpty(refundName)) {
            ToastUtils.toast(RefundCreatingOrDetailActivity.this, R.string.refund_text_03_1);
        } else {
            if (ListUtil.isEmpty(mTotalCostBeanList)) {
                ToastUtils.toast(RefundCreatingOrDetailActivity.this, "请添加费用项", Toast.LENGTH_LONG);
            } else {
                // 费用非空，名称非空
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }

    /**
     * Forwarding checks, in order, the cost center, the network, then the name and costs, then
     * hands all refund data to ApprovalSearchActivity with the SUBMIT search key.
     */
    class RefundTranspond implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(mCostCenter)) {
                ToastUtils.toast(RefundCreatingOrDetailActivity.this, R.string.select_cost_center_please);
                return;
            }
            // 埋点
            MobAdManage.onEvent(RefundCreatingOrDetailActivity.this, "bd_trans_bx", "报销人转发");
            MobDraneVexManage.newInstance().onEvent(RefundCreatingOrDetailActivity.this, "bd_trans_bx");

            if (!NetWorkUtil.isNetworkConnected(RefundCreatingOrDetailActivity.this)) {
                ToastUtils
                        .toast(RefundCreatingOrDetailActivity.this, R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
            } else {
                String refundName = refundNameEt.getText().toString().trim();
                if (!checkNameAndCostNotEmpty(refundName)) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("search_type_key", ApprovalSearchActivity.SearchKey.SUBMIT);
                bundle.putString("REFUND_NAME", refundName);
                bundle.putString("REFUND_REMARK", remarksEt.getText().toString().trim());
                bundle.putString("COST_CIDS", CostHelper.getInstance().getCids(mTotalCostBeanList));
                bundle.putDouble("COST_TOTAL_NUM", mTotalNum);
                bundle.putString("BUSINESS_TRIP_ID", mBusinessTripId);
                bundle.putString("BUSINESS_TRIP_IDS", mBusinessTripIds);
                bundle.putString("COST_CENTER", mCostCenter);
                bundle.putString("COST_ORG_NUMBER", mCostOrgNum);
                // A new refund has no bean yet, so a stub carrying only the name is sent, and no
                // "RID" is added.
                if (mRefundBean == null) {
                    RefundBean refundBean = new RefundBean();
                    refundBean.setName(refundName);
                    bundle.putSerializable("refundbean", refundBean);
                } else {
                    bundle.putSerializable("refundbean", mRefundBean);
                    bundle.putString("RID", mRefundBean.getRid());
                }

                AppUtils.startActivityForResult(RefundCreatingOrDetailActivity.this, ApprovalSearchActivity.class, bundle,
                        REFUND_TRANSPOND_REQUEST_CODE);
            }
        }
    }

    /**
     * Called after a successful save, submit or forward, and closes the screen.
     */
    public void dealBackJump() {
        this.finish();
    }

    private class TripApplyClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The selector receives the comma list of linked trips, or the single trip id when the
            // list is empty.
            Intent intent = new Intent(RefundCreatingOrDetailActivity.this, BusinessTripsListSelectedActivity.class);
            Bundle bundle = new Bundle();
            String businessTripId = mBusinessTripIds;
            if (TextUtils.isEmpty(businessTripId)) {
                businessTripId = mBusinessTripId;
            }
            bundle.putString("BUSINESS_TRIP_IDS", businessTripId);
            intent.putExtras(bundle);
            startActivityForResult(intent, RELATE_OR_CANCEL_TRIP_REQUEST_CODE);
        }
    }

    /**
     * Submit flow: log the click, validate the name and costs, disable submit, then build the
     * confirmation dialog.
     */
    private class RefundSubmitClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // 埋点
            MobAdManage.onEvent(RefundCreatingOrDetailActivity.this, "bd_sub", "提交报销单");
            MobDraneVexManage.newInstance().onEvent(RefundCreatingOrDetailActivity.this, "bd_sub");

            String name = refundNameEt.getText().toString().trim();
            if (!checkNameAndCostNotEmpty(name)) {
                return;
            }

            // Stays disabled until the dialog is dismissed, which keeps a second tap from opening
            // another submission.
            submitBtn.setEnabled(Boolean.FALSE);

            String remark = remarksEt.getText().toString().trim();
            initCostToRefundDialog(name, remark);
        }
    }

    /**
     * Deletes the swiped cost from the first of the imported, created or server lists that
     * contains its cid, rebuilding the combined list the same way onActivityResult does, then
     * redisplays and recomputes the total.
     */
    @Override
    public void onSwiped(String CId) {
        boolean isDeleted = false;
        if (!ListUtil.isEmpty(mCosteBeanListFromImport)) {
            Iterator<CostBean> importedBeanIterator = mCosteBeanListFromImport.iterator();
            while (importedBeanIterator.hasNext()) {
                CostBean costBean1 = importedBeanIterator.next();
                if (costBean1.getCid().equals(CId)) {
                    mTotalCostBeanList.removeAll(mCosteBeanListFromImport);
                    importedBeanIterator.remove();
                    mTotalCostBeanList.addAll(mCosteBeanListFromImport);
                    isDeleted = true;
                    break;
                }
            }
        }

        if (!isDeleted && !ListUtil.isEmpty(mCosteBeanListFromCreate)) {
            Iterator<CostBean> createdBeanIterator = mCosteBeanListFromCreate.iterator();
            while (createdBeanIterator.hasNext()) {
                CostBean costBean2 = createdBeanIterator.next();
                if (costBean2.getCid().equals(CId)) {
                    mTotalCostBeanList.removeAll(mCosteBeanListFromCreate);
                    createdBeanIterator.remove();
                    mTotalCostBeanList.addAll(mCosteBeanListFromCreate);
                    isDeleted = true;
                    break;
                }
            }
        }

        if (!isDeleted && !ListUtil.isEmpty(mCostBeanListFromNet)) {
            Iterator<CostBean> costBeanIterator = mCostBeanListFromNet.iterator();
            while (costBeanIterator.hasNext()) {
                CostBean costBean3 = costBeanIterator.next();
                if (costBean3.getCid().equals(CId)) {
                    mTotalCostBeanList.removeAll(mCostBeanListFromNet);
                    costBeanIterator.remove();
                    mTotalCostBeanList.addAll(mCostBeanListFromNet);
                    break;
                }
            }
        }

        showCurrentCostListObjList(mTotalCostBeanList);
    }

    /**
     * Assumes mAdapter exists; both load paths create it before any button or swipe that leads
     * here can be used.
     */
    private void showCurrentCostListObjList(List<CostBean> totalCostBeanList) {
        // The total is rebuilt from zero by summing each group's total_money, e.g. groups of 12.5
        // and 30 give 42.5.
        mTotalNum = 0;
        if (ListUtil.isEmpty(totalCostBeanList)) {
            // mCids is set only here. Save, submit and forward rebuild the cids from
            // mTotalCostBeanList.
            mCids = null;
            noCostCentLayout.setVisibility(View.VISIBLE);
            refundAmt.setText(AmountFormatter.NumFormat(Double.valueOf(0.0)));
            mAdapter.setDatas(null);
            mAdapter.notifyDataSetChanged();
        } else {
            noCostCentLayout.setVisibility(View.GONE);
            mCids = CostHelper.getInstance().getCids(totalCostBeanList);
            List<CostListObj> costListObjList = CostHelper.getInstance().getCostListObjList(totalCostBeanList);
            for (CostListObj costListObj : costListObjList) {
                mTotalNum += costListObj.getTotal_money();
            }
            refundAmt.setText(AmountFormatter.NumFormat(Double.valueOf(mTotalNum)));
            fillAdapter(costListObjList);
        }
    }

    /**
     * Opens a single-column picker over the cost centers; the chosen index sets mCostOrgNum,
     * mCostCenter and the label together, and the keyboard is hidden before the picker is shown.
     */
    private void showCostCenterList(final List<CostCenter> costCenterList) {

        if (ListUtil.isEmpty(costCenterList)) {
            return;
        }

        OptionsPickerView pvOptions = new OptionsPickerBuilder(RefundCreatingOrDetailActivity.this,
                new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {

                        CostCenter entity = costCenterList.get(options1);

                        mCostOrgNum = entity.costOrgNum;

                        mCostCenter = entity.costCenter;

                        mCostCenterTv.setText(entity.costCenter);
                    }
                }).build();

        pvOptions.setPicker(costCenterList);

        DeviceUtil.hideKeyBoard(RefundCreatingOrDetailActivity.this, netErrorLayout);

        pvOptions.show();
    }

}
