/*
 * Shows one expense refund in detail and offers the actions that fit the list it was opened from:
 * recall or copying a printable link for submitted refunds, approve, reject or forward for pending
 * ones, and no actions for approval history. onCreate reads the intent bundle, sets the layout and
 * injects the list header, then onStart asks RefundModel for the refund. The activity's own
 * notifySuccess stores the RefundBean and its cost groups and calls initViewData, which fills the
 * header, picks the bottom buttons and binds the expandable cost list. Each action chains
 * RefundModel, CostModel or UserModel requests and finishes the page on success. The
 * isRequestServer flag, set in onStop, decides whether the next onStart fetches again or redraws
 * the cached bean.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dranevex.android.baiduapi.MobAdManage;
import cn.dranevex.android.baiduapi.MobDraneVexManage;
import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.refund.RefundCostExpandableAdapter;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.CheckInvoiceBean;
import cn.dranevex.android.cloudrefund.bean.CostBean;
import cn.dranevex.android.cloudrefund.bean.CostExpandList;
import cn.dranevex.android.cloudrefund.bean.LinkObj;
import cn.dranevex.android.cloudrefund.bean.RefundBean;
import cn.dranevex.android.cloudrefund.bean.SuperiorApproverObj;
import cn.dranevex.android.cloudrefund.enum4finger.RefundOpEnum;
import cn.dranevex.android.cloudrefund.filters.EmjorFilter;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.network.DialogViewCallBack;
import cn.dranevex.android.cloudrefund.network.ResponseCode;
import cn.dranevex.android.cloudrefund.network.model.CostModel;
import cn.dranevex.android.cloudrefund.network.model.RefundModel;
import cn.dranevex.android.cloudrefund.network.model.UserModel;
import cn.dranevex.android.cloudrefund.utils.AmountFormatter;
import cn.dranevex.android.cloudrefund.utils.AppUtils;
import cn.dranevex.android.cloudrefund.utils.DeviceUtil;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;
import cn.dranevex.android.cloudrefund.view.dialog.PromptDialog;
import cn.dranevex.android.cloudrefund.view.dialog.PromptEnhanceDialog;
import cn.dranevex.android.cloudrefund.view.popwindows.ForwardPop;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * Serves as the ViewCallBack for the main detail request started in initRefundPresenter, and as
 * the click listener for the title-bar timeline entry set in initViewData.
 */
public class RefundSingleDetailActivity extends AbstractTitle implements ViewCallBack, OnClickListener {

	private static final String TAG = "REFUNDDETAIL";
	private String rid;
	private String version;
	private RefundBean refundBean;
	private String fromTag;// "refund_sub"-->提单 “refund_approval”-->审批 "refund_unapproval"-->未决
	/**
	 * Cost groups taken from refundBean.getList(). The child click handler indexes this list by
	 * group and child position, so it must be the same list the adapter was built from.
	 */
	private List<CostExpandList> costExpandList;
	private RefundCostExpandableAdapter mAdapter;
	@ViewInject(R.id.costExpandableListView)
	private ExpandableListView costExpandableListView;
	@ViewInject(R.id.leftButton)
	private LinearLayout leftButton;
	@ViewInject(R.id.midButton)
	private LinearLayout midButton;
	@ViewInject(R.id.forwardlinear)
	private LinearLayout forward;
	@ViewInject(R.id.refund_mengban)
	private View mengban;
	// 提单入口View
	@ViewInject(R.id.moreBottomButView)
	private LinearLayout moreBottomButView;
	@ViewInject(R.id.oneBottomBut)
	private Button mOneBottomBut;
	// 提单入口 view
	@ViewInject(R.id.refundName)
	private TextView mRefundName;
	@ViewInject(R.id.refundRid)
	private TextView mRefundRid;
	@ViewInject(R.id.remark_tv)
	private TextView remarksTv;
	@ViewInject(R.id.cost_center_tv)
	private TextView costCenterTv;
	@ViewInject(R.id.refundAmt)
	private TextView mRefundAmt;
	@ViewInject(R.id.reason_tv)
	private TextView reasonTv;
	@ViewInject(R.id.reason_tv_line)
	private View reasonTvLine;
	@ViewInject(R.id.refundTripApplyLayout)
	private View mRefundTripApplyLayout;
	@ViewInject(R.id.refundTripApply)
	// 出差申请单号
	private TextView mTripApplyId;
	@ViewInject(R.id.refundTripApplyClickLayout)
	private View mTripApplyLayout;

	@ViewInject(R.id.noCostCentLayout)
	private View mNoCostCentLayout;
	@ViewInject(R.id.refundsubDataLayout)
	private View mRefundDataLayout;
	@ViewInject(R.id.netErrorLayout)
	private View mNotErrorLayout;
	@ViewInject(R.id.invoice_arrived_line)
	private View mInvoiceArrivedLine;
	@ViewInject(R.id.invoiceArrivedMsg)
	private TextView mInvoiceArrivedMsg;

	// 实批金额
	@ViewInject(R.id.approvalAmt)
	private TextView approvalAmt;
	@ViewInject(R.id.approvalAmtLayout)
	private View approvalAmtLayout;
	// 原单按钮
	@ViewInject(R.id.originBottomBut)
	private Button mOriginBottomBut;
	// 支付金额View
	@ViewInject(R.id.refund_pay_layout)
	private View mPayLayout;
	@ViewInject(R.id.refund_pay_money)
	private TextView mPayMoney;

	@ViewInject(R.id.btn_print_link4_refund)
    private Button mPrintableBtn;
	private boolean isSingleLine = false;
	/**
	 * Starts true, so the first onStart always fetches. Only onStop changes it afterwards.
	 */
	private boolean isRequestServer = true;// 是否需要 onStart方法中 请求服务端

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Reads the bundle first because rid, version and fromTag are needed later by onStart and
		// initViewData.
		getIntentData();
		init();
		// Runs after init because it adds the header to costExpandableListView, which belongs to
		// the layout that init sets.
		addListViewHeader();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void init() {
		// 设置布局
		resetContentView(R.layout.act_refund_single);
		// 设置标题
		setTitle(R.string.refund_text);
		setTitleBarType(TitleBarType.TITLE_RIGHT_TEXT);
	}

	private void initView() {
		// listView 超过边界后收缩
		costExpandableListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	private void addListViewHeader() {
		// The header is inflated with no parent, and the list's addHeaderView attaches it.
		View headerView = LayoutInflater.from(this).inflate(R.layout.layout_refund_detail_sub_header, null);
		costExpandableListView.addHeaderView(headerView);
		costExpandableListView.setHeaderDividersEnabled(false);
		// Injecting with the header as the root binds the @ViewInject fields whose ids are in the
		// header layout, not in the activity layout.
		ViewUtils.inject(this, headerView);
	}

	/**
	 * 审批页
	 */
	private void ApprovalView() {
		// In the approval-history view both bottom button areas are hidden, so the page is
		// read-only.
		mOneBottomBut.setVisibility(View.GONE);
		moreBottomButView.setVisibility(View.GONE);
	}

	/**
	 * 提单入口
	 */
	private void refundSub() {

		// 被驳回的时候显示 撤回页面
		if ("-1".equals(refundBean.getStatus()) || "-2".equals(refundBean.getStatus()) || "0".equals(refundBean.getStatus())) {
			// Statuses "-1", "-2" and "0" show only the single bottom button, labelled as recall,
			// and hide the multi-button bar.
			moreBottomButView.setVisibility(View.GONE);
			mOneBottomBut.setText(R.string.refund_text_10);
			mOneBottomBut.setVisibility(View.VISIBLE);
			mOneBottomBut.setOnClickListener(new RecallClickListener());
        } else if ("10".equals(refundBean.getStatus()) && !("4".equals(refundBean.getOpstatus()))) {
            moreBottomButView.setVisibility(View.GONE);
			mOneBottomBut.setText(R.string.refund_text_10);
			mOneBottomBut.setVisibility(View.VISIBLE);
			mOneBottomBut.setOnClickListener(new RecallClickListener());
		} else {
            // The status is compared as an integer. For example, "25" shows the printable-link
            // button and "15" hides the bottom buttons.
            if (!TextUtils.isEmpty(refundBean.getStatus()) && Integer.parseInt(refundBean.getStatus()) >= 20) {
                mPrintableBtn.setVisibility(View.VISIBLE);
                mPrintableBtn.setOnClickListener(new OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        // On success the result is cast to LinkObj, its link URL is passed to
                        // DeviceUtil.copy, and a toast confirms the copy. On failure nothing
                        // happens.
                        RefundModel refundmodel = new RefundModel(new ViewCallBack() {
                            @Override
                            public void notifySuccess(BaseBean result) {
                                LinkObj linkObj = (LinkObj)result;
                                DeviceUtil.copy(RefundSingleDetailActivity.this, linkObj.getBody().getLinkUrl());
                                ToastUtils.toast(RefundSingleDetailActivity.this, R.string.link_copied_sucess);
                            }
                            
                            @Override
                            public void notifyFailed(int code, String errorMessage) {
                                
                            }
                        },RefundSingleDetailActivity.this);
                        refundmodel.getPrintableLink(rid);
                    }
                    
                });
            } else {// 其他条件下隐藏
                mOneBottomBut.setVisibility(View.GONE);
                moreBottomButView.setVisibility(View.GONE);
            }
        }

	}

	/**
	 * Every path that passes the network check reaches checkInvoice. Returned scans (imageBack ==
	 * 1) and status "-1" first show a confirm dialog with the matching reason, and other statuses
	 * go straight to the invoice check.
	 */
	private class RecallClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {

			if (!NetWorkUtil.isNetworkConnected(v.getContext())) {
				ToastUtils.toast(v.getContext(), R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
				return;
			}
			if (refundBean != null && refundBean.imageBack != null && refundBean.imageBack == 1) {// 扫描件是否退回
				recalCheck(R.string.please_check_image_back_reason);
			} else if (refundBean.getStatus().equals("-1")) {// 待修改状态
				recalCheck(R.string.please_check_cost_error_reason);
			} else {
				checkInvoice();
			}
		}
	}

	/**
	 * Asks the server whether the refund has invoices. A null result or a body other than 1
	 * recalls at once, and a body of 1 first asks the user to confirm in isHasInvoice. A failed
	 * request leaves the page unchanged.
	 */
	private void checkInvoice() {
		RefundModel refundModel = new RefundModel(new ViewCallBack() {
			@Override
			public void notifySuccess(BaseBean result) {
				CheckInvoiceBean invoice = (CheckInvoiceBean) result;
				if (invoice == null || invoice.getBody() != 1) {// 服务器返回无发票
					recallRefund();
				} else {
					isHasInvoice();
				}
			}

			@Override
			public void notifyFailed(int code, String errorMessage) {
			}
		}, this);

		refundModel.checkInvoice(refundBean.getRid());
	}

	/**
	 * Two-button dialog showing the given reason text. Cancel only dismisses it, and the recall
	 * button dismisses it and continues with checkInvoice.
	 */
	private void recalCheck(int stringId) {
		final PromptDialog dialog = new PromptDialog(this);
		dialog.setLeftBtnText(R.string.cancel);
		dialog.setPromptText(stringId);
		dialog.setRightBtnText(R.string.refund_text_10);
		dialog.setLeftClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setRightClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				checkInvoice();
			}
		});
		dialog.show();
	}

	/**
	 * Only a confirm button is configured here. Pressing it sends the recall before dismissing the
	 * dialog.
	 */
	private void isHasInvoice() {
		final PromptDialog dialog = new PromptDialog(this);
		dialog.setPromptText(R.string.remove_invoice);
		dialog.setRightBtnText(R.string.sure);
		dialog.setRightClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				recallRefund();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * A successful recall shows a toast and closes this page. The failure callback is empty, so
	 * the page stays open.
	 */
	private void recallRefund() {
		RefundModel refundModel = new RefundModel(new ViewCallBack() {
			@Override
			public void notifySuccess(BaseBean result) {
				ToastUtils.toast(RefundSingleDetailActivity.this, R.string.retract_successful, Toast.LENGTH_LONG);
				RefundSingleDetailActivity.this.finish();
			}

			@Override
			public void notifyFailed(int code, String errorMessage) {
			}
		}, this);
		refundModel.recallRefund(refundBean.getRid());
	}

	/**
	 * 未决页面
	 */
	private void UnApproval() {
		// The single button is always hidden here. The approve, reject and forward bar shows only
		// when the refund is neither being signed nor already approved.
		mOneBottomBut.setVisibility(View.GONE);
		// 未签收且待审批时才显示操作按钮
		if (!refundBean.isSigning() && refundBean.isUnApproved()) {
			moreBottomButView.setVisibility(View.VISIBLE);
		} else {
			moreBottomButView.setVisibility(View.GONE);
		}
		// The three listeners are attached even when the bar is hidden, so they are ready whenever
		// the bar is visible.
		leftButton.setOnClickListener(new ApproveRefundClick());

		midButton.setOnClickListener(new RejectRefundClick());
		forward.setOnClickListener(new ForwardClick());
	}

	/**
	 * Records an analytics event, checks the network, then fills a two-button dialog according to
	 * the refund's state: signed, last approver, or more approval levels to come.
	 */
	private class ApproveRefundClick implements OnClickListener {
		@Override
		public void onClick(final View v) {
			// 百度统计
			MobAdManage.onEvent(RefundSingleDetailActivity.this, "bd_appr", "批准");
			MobDraneVexManage.newInstance().onEvent(RefundSingleDetailActivity.this, "bd_appr");

			if (!NetWorkUtil.isNetworkConnected(v.getContext())) {
				ToastUtils.toast(v.getContext(), R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
				return;
			}

			// setSingleBtn(false) gives the dialog both a cancel and a confirm button.
			final PromptEnhanceDialog dialog = new PromptEnhanceDialog(RefundSingleDetailActivity.this);
			dialog.setSingleBtn(false);
			// The signed and last-approver cases show a free-text reason box with different prompt
			// text and open the dialog at once.
			if (refundBean.isSigned()) {// 批准并签收
				dialog.change2PromptEditText();
				dialog.tvPrompt.setText(R.string.refund_will_be_bace_to_flager);
				dialog.show();
			} else if (refundBean.isLastApprover()) {// 已是最后审批人
				dialog.change2PromptEditText();
				dialog.tvPrompt.setText(R.string.refund_will_be_forward_to_caiwu);
				dialog.show();
			} else {// 多级审批人
				// With more approval levels, the dialog opens only after the superior-approver
				// list arrives, so the user can pick the next approver. If that request fails,
				// only an error toast appears and the dialog is never shown.
				UserModel userModel = new UserModel(new ViewCallBack() {
					@Override
					public void notifySuccess(BaseBean result) {
						SuperiorApproverObj superiorApproverObj = (SuperiorApproverObj) result;
						dialog.showMultiApprover(superiorApproverObj.getBody(), RefundOpEnum.APPROVER_REFUND);
						dialog.show();
					}

					@Override
					public void notifyFailed(int code, String errorMessage) {
						ToastUtils.toast(RefundSingleDetailActivity.this, errorMessage);
					}
				}, RefundSingleDetailActivity.this);
				userModel.getSuperiorApproverList();
			}

			// The confirm handler is registered for all three branches, and it is the only place
			// the approval request is sent.
			dialog.setRightClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The reason is read from the edit box before the dialog is dismissed.
					String reason = dialog.editText.getText().toString();
					dialog.dismiss();
					RefundModel refundModel = new RefundModel(new DialogViewCallBack() {
						@Override
						public void onDefaultClick(int code) {
							// Only ERROR_REFUND_CAN_NOT_APPROVAL closes the page. Any other code
							// leaves it open.
							switch (code) {
							case ResponseCode.ERROR_REFUND_CAN_NOT_APPROVAL:
								RefundSingleDetailActivity.this.finish();
								break;
							}
						}

						@Override
						public void notifySuccess(BaseBean result) {
							// 批准并签收
							if (refundBean.isSigned()) {
								ToastUtils.toast(RefundSingleDetailActivity.this, R.string.operate_success, Toast.LENGTH_LONG);
							} else {
								// 批准成功
								ToastUtils.toast(RefundSingleDetailActivity.this, R.string.approval_success, Toast.LENGTH_LONG);
							}
							RefundSingleDetailActivity.this.finish();
						}

						@Override
						public void notifyFailed(int code, String errorMessage) {
						}
					}, RefundSingleDetailActivity.this);

					// The approver currently selected in the dialog is sent together with the rid
					// and the reason.
					String approverId = dialog.getCheckedApproverId();
					refundModel.approveThrough(refundBean.getRid(), approverId, reason);
				}
			});

		}

	}

	/**
	 * Opens the trip-application viewer. The multi-id field tripapply_ids is preferred, and the
	 * single tripapply_id is used when it is empty.
	 */
	private class TripApplyClick implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(RefundSingleDetailActivity.this, BusinessTripSelectedShowActivity.class);
			String tripApplyIds = refundBean.getTripapply_ids();
			if (TextUtils.isEmpty(tripApplyIds)) {
				tripApplyIds = refundBean.getTripapply_id();
			}
			intent.putExtra("BUSINESS_TRIP_ID", tripApplyIds);
			intent.putExtra("RID", refundBean.getRid());
			startActivity(intent);
		}
	}

	/**
	 * Records an analytics event, then opens the reject dialog. The network check waits until the
	 * user confirms a reason.
	 */
	private class RejectRefundClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			// 百度统计
			MobAdManage.onEvent(RefundSingleDetailActivity.this, "bd_reject", "驳回");
			MobDraneVexManage.newInstance().onEvent(RefundSingleDetailActivity.this, "bd_reject");
			initRejectDialog();
		}
	}

	private class ForwardClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			// The popup receives the mengban overlay view and is configured from the current
			// refundBean before it is shown.
			final ForwardPop forwardPop = new ForwardPop(RefundSingleDetailActivity.this, mengban);
			forwardPop.changeView(refundBean);
			forwardPop.show();
		}
	}

	/**
	 * Runs after every successful load, and also when a bean is returned with result 200. It
	 * rebuilds the buttons, texts, adapter and listeners each time. An unknown fromTag is treated
	 * like "refund_sub".
	 */
	private void initViewData() {
		// 根据入口（提单、审批、未决）显示不同的按钮
		if (fromTag.equals("refund_sub")) {
			refundSub();
		} else if (fromTag.equals("refund_approval")) {
			ApprovalView();
		} else if (fromTag.equals("refund_unapproval")) {
			UnApproval();
		} else {// 其他入口按提单处理
			refundSub();
		}

		/*
		 * 控制标题栏右侧审批时间轴入口的显示
		 */
		if (String.valueOf(1).equals(refundBean.getShowType())) {
			// Only showType "1" adds the title-bar timeline entry, whose clicks are handled by
			// onClick(View) below.
			setTitleBarType(TitleBarType.TITLE_RIGHT_TEXT);
			setRightText(R.string.approval_time_flow);
			setRightClickListener(this);
		}

		// 报销单基本信息
		costCenterTv.setText(refundBean.costcenter);
		mRefundName.setText(refundBean.getName());
		mRefundRid.setText(refundBean.getRid());
		// An empty or null remark is shown as the placeholder text.
		String remarks = "无";
		if (!TextUtils.isEmpty(refundBean.getRemark())) {
			remarks = refundBean.getRemark();
		}
		remarksTv.setText(remarks);

		mRefundAmt.setText(AmountFormatter.NumFormat(refundBean.getTotal_money()));

		if (TextUtils.isEmpty(refundBean.getReason())) {
			// When the reason is empty, both the reason text and its divider line are hidden.
			reasonTvLine.setVisibility(View.GONE);
			reasonTv.setVisibility(View.GONE);
		} else {
			reasonTvLine.setVisibility(View.VISIBLE);
			reasonTv.setVisibility(View.VISIBLE);
			reasonTv.setText(refundBean.getReason() == null ? "" : refundBean.getReason().replaceAll("\n", ""));
		}

		if (TextUtils.isEmpty(refundBean.getTripapply_id())) {// 没有关联单据
			// Visibility depends only on tripapply_id, while the click handler prefers
			// tripapply_ids.
			mRefundTripApplyLayout.setVisibility(View.GONE);
		} else {
			mRefundTripApplyLayout.setVisibility(View.VISIBLE);
			mTripApplyLayout.setOnClickListener(new TripApplyClick());
			// The row shows a fixed "related" label, not the application id.
			mTripApplyId.setText(R.string.related);
		}

		// This block runs after the one above and sets the reason text again, also stripping
		// line breaks.
		if (!TextUtils.isEmpty(refundBean.getReason())) {
			reasonTv.setVisibility(View.VISIBLE);
			reasonTv.setText(refundBean.getReason().replaceAll("\n", ""));
		} else {
			reasonTv.setVisibility(View.GONE);
		}

		// An empty cost list shows the no-cost placeholder, and no adapter is set in that case.
		if (costExpandList.size() <= 0) {
			mNoCostCentLayout.setVisibility(View.VISIBLE);
		} else {
			mNoCostCentLayout.setVisibility(View.GONE);
			mAdapter = new RefundCostExpandableAdapter(this, costExpandList);
			// Returning true consumes group clicks, so groups cannot be collapsed. Together with
			// expandList, every group stays open.
			costExpandableListView.setOnGroupClickListener(new OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
					return true;
				}
			});
			costExpandableListView.setOnChildClickListener(new OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, final int childPosition, long id) {
					if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
						ToastUtils.toast(getApplicationContext(), R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
					} else {
						// The child's cid and version are used to fetch that exact version of the
						// cost before the detail page opens.
						String costId = costExpandList.get(groupPosition).getChild(childPosition).getCid();
						String version = costExpandList.get(groupPosition).getChild(childPosition).getVersion();
						CostModel costModel = new CostModel(new ViewCallBack() {
							@Override
							public void notifySuccess(BaseBean result) {
								CostBean costBean = (CostBean) result;
								// The cost counts as having an error when either image_remark or
								// image_reason is non-empty.
								boolean isExistsError = false;// 是否包含了错误原因
								if (!TextUtils.isEmpty(costBean.image_remark) || !TextUtils.isEmpty(costBean.image_reason)) {
									isExistsError = true;
								}
								toCostDetail(costBean, childPosition, isExistsError);
							}

							@Override
							public void notifyFailed(int code, String errorMessage) {
							}
						}, RefundSingleDetailActivity.this);
						costModel.getCostByVersion(costId, version);
					}
					// Returns true in both branches, so the list never applies its default
					// child-click handling.
					return true;
				}
			});
			costExpandableListView.setAdapter(mAdapter);
			// setGroupIndicator(null) removes the expand/collapse arrows, which fits groups that
			// cannot collapse.
			costExpandableListView.setGroupIndicator(null);
			expandList();
		}

		if (refundBean != null) {
			// Shown only when show_audit is set and audit_money is present. It turns red when it
			// is below the total: audit "80.00" against total "100.00" is red, and an equal amount
			// uses the normal colour. A non-numeric amount keeps the default colour.
			if (refundBean.isShow_audit() && !TextUtils.isEmpty(refundBean.getAudit_money())) {// 实批金额
				approvalAmtLayout.setVisibility(View.VISIBLE);
				approvalAmt.setText(AmountFormatter.NumFormat(refundBean.getAudit_money()));
				try {
					approvalAmt.setTextColor(Double.parseDouble(refundBean.getAudit_money()) < Double.parseDouble(refundBean.getTotal_money()) ? getResources()
							.getColor(R.color.red) : getResources().getColor(R.color.title_amt_text_color));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			} else {
				approvalAmtLayout.setVisibility(View.GONE);
			}

			// The paid amount is compared with audit_money, not the total. For example, pay "50"
			// against audit "80" is red.
			if (refundBean.isPay_show() && !TextUtils.isEmpty(refundBean.getPay_money())) {
				mPayLayout.setVisibility(View.VISIBLE);
				mPayMoney.setText(AmountFormatter.NumFormat(refundBean.getPay_money()));
				try {
					mPayMoney.setTextColor(Double.parseDouble(refundBean.getPay_money()) < Double.parseDouble(refundBean.getAudit_money()) ? getResources().getColor(R.color.red) : getResources().getColor(R.color.title_amt_text_color));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			} else {
				mPayLayout.setVisibility(View.GONE);
			}

			// 原单入口
			if (refundBean != null && "1".equals(refundBean.getType())) {
				mOriginBottomBut.setVisibility(View.VISIBLE);
				mOriginBottomBut.setText(R.string.origin_refund);
				mOriginBottomBut.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Bundle bundle = new Bundle();
						bundle.putString("detailfrom", "refund_sub");
						bundle.putString("refundrid", refundBean.getFather_rid());
						bundle.putString("refund_version", refundBean.getVersion());
						AppUtils.startActivity(arg0.getContext(), RefundSingleDetailActivity.class, bundle);
					}
				});
			} else {
				mOriginBottomBut.setVisibility(View.GONE);
			}
		}

		// 发票到财务
		if (fromTag.equals("refund_sub")) {
			// The invoice-arrived line applies only to the submit entry. A null or empty
			// flowStatus counts as 0, and only 1 shows the bill receive time followed by the
			// arrival text.
			int states = 0;
			String flowStatus = refundBean.getFlowStatus();
			if (flowStatus != null && !"".equals(flowStatus)) {
				states = Integer.valueOf(flowStatus);
			}
			if (states == 1) {// 发票已到财务
				String flowStr = refundBean.getBillReceiveTime() + " " + getResources().getString(R.string.refund_invoice_arrive_finance);
				mInvoiceArrivedMsg.setText(flowStr);
				mInvoiceArrivedMsg.setVisibility(View.VISIBLE);
				mInvoiceArrivedLine.setVisibility(View.VISIBLE);
			} else {
				mInvoiceArrivedMsg.setVisibility(View.GONE);
				mInvoiceArrivedLine.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Started with request code 500. If the detail page returns result 400, onActivityResult
	 * finishes this page too.
	 */
	private void toCostDetail(CostBean costBean, int postion, boolean isExistsError) {
		Bundle data = new Bundle();
		data.putInt("position", postion);
		data.putSerializable("costbean", costBean);
		data.putBoolean("COST_EXITS_ERROR", isExistsError);
		AppUtils.startActivityForResult(this, CostDetailShowActivity.class, data, 500);
	}

	/**
	 * Expands every group the adapter reports, so all costs are visible without tapping.
	 */
	private void expandList() {
		int groupSize = mAdapter.getGroupCount();
		for (int i = 0; i < groupSize; i++) {
			costExpandableListView.expandGroup(i);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Fetches again when the flag is set or nothing is loaded yet. Otherwise the cached bean
		// is passed back through notifySuccess, which reruns initViewData.
		if (isRequestServer || refundBean == null) {
			initRefundPresenter(rid);
		} else {
			notifySuccess(refundBean);
		}
	}

	private void initRefundPresenter(String rid) {
		// An empty rid sends no request. A fromTag outside the three known values also sends
		// nothing.
		if (!TextUtils.isEmpty(rid)) {
			RefundModel refundModel = new RefundModel(this, this);
			if (fromTag.equals("refund_sub")) {
				refundModel.getSubmitRefund(rid);
			} else if (fromTag.equals("refund_approval")) {
				// 非空属性就不作校验了
				refundModel.getApproveRefund(rid, version);
			} else if (fromTag.equals("refund_unapproval")) {
				refundModel.getUnApproveRefund(rid);
			}
		}
	}

	/**
	 * 获取intent data数据
	 */
	private void getIntentData() {
		// Every value comes from the "bundle_data" bundle. The "unCommit" key only triggers a
		// toast; its value is not read.
		Bundle bundle = getIntent().getBundleExtra("bundle_data");
		if (bundle != null) {
			fromTag = bundle.getString("detailfrom");
			if (bundle.containsKey("unCommit")) {
				ToastUtils.toast(this, R.string.refund_add_cost, Toast.LENGTH_LONG);
			}
			rid = bundle.getString("refundrid");
			version = bundle.getString("refund_version");
		}
	}

	/**
	 * An empty reason keeps the dialog open and shows a toast. Otherwise the dialog is dismissed,
	 * then the network is checked before rejectOperate runs.
	 */
	private void initRejectDialog() {
		final PromptDialog rejectDialog = new PromptDialog(this);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_approval_reject, null);
		final EditText Reject = (EditText) view.findViewById(R.id.rejectEdittext);
		// 过滤表情
		setInputFilter(Reject);
		rejectDialog.addContentView(view);
		rejectDialog.setRightClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 驳回不能为空
				if (Reject.getText() == null || Reject.getText().toString().equals("")) {
					ToastUtils.toast(RefundSingleDetailActivity.this, R.string.approval_text_07, Toast.LENGTH_LONG);
				} else {
					rejectDialog.dismiss();
					if (!NetWorkUtil.isNetworkConnected(v.getContext())) {
						ToastUtils.toast(v.getContext(), R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
					} else {
						rejectOperate(Reject.getText().toString());
					}
				}
			}
		});
		rejectDialog.show();
	}

	/**
	 * @Description 设置过滤条件，包含过滤表情， 字符限制
	 * @param inputView
	 */
	private void setInputFilter(EditText inputView) {
		// Limits reject text to 72 characters and removes emoji. setFilters replaces any filters
		// already on the view.
		final int REJECTTEXTMAXLENGTH = 72;
		InputFilter[] filters = new InputFilter[] { EmjorFilter.emjorFilter, new LengthFilter(REJECTTEXTMAXLENGTH) };
		inputView.setFilters(filters);
	}

	/**
	 * 驳回
	 * 
	 * @param reason
	 */
	private void rejectOperate(String reason) {
		// Same callback shape as approval: ERROR_REFUND_CAN_NOT_APPROVAL closes the page, success
		// shows a toast chosen by isSigned and finishes, and failure does nothing.
		RefundModel refundModel = new RefundModel(new DialogViewCallBack() {
			@Override
			public void onDefaultClick(int code) {
				switch (code) {
				case ResponseCode.ERROR_REFUND_CAN_NOT_APPROVAL:
					RefundSingleDetailActivity.this.finish();
					break;
				}
			}

			@Override
			public void notifySuccess(BaseBean result) {
				if (refundBean.isSigned()) {// 拒绝并签收
					ToastUtils.toast(RefundSingleDetailActivity.this, R.string.operate_success, Toast.LENGTH_LONG);
				} else {
					ToastUtils.toast(RefundSingleDetailActivity.this, R.string.approval_success, Toast.LENGTH_LONG);
				}
				RefundSingleDetailActivity.this.finish();
			}

			@Override
			public void notifyFailed(int code, String errorMessage) {
			}
		}, this);
		refundModel.approveReject(refundBean.getRid(), reason);
	}

	@Override
	public void notifySuccess(BaseBean result) {
		// Ignored once the activity is finishing. Besides the detail request, onStart calls this
		// directly to redraw the cached bean.
		if (!isFinishing()) {
			mNotErrorLayout.setVisibility(View.GONE);
			mRefundDataLayout.setVisibility(View.VISIBLE);
			// The result is cast to RefundBean, and the cost groups are replaced before
			// initViewData reads them.
			refundBean = (RefundBean) result;
			costExpandList = refundBean.getList();
			initViewData();
		}
	}

	@Override
	public void notifyFailed(int code, String errorMessage) {
		// 没有数据并显示网络错误页面
		if (refundBean == null) {
			// The error page appears only if nothing has loaded yet. A failed refresh keeps the
			// earlier data on screen.
			mNotErrorLayout.setVisibility(View.VISIBLE);
			mRefundDataLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onNetReloadClicked() {
		super.onNetReloadClicked();
		// Retries with the rid taken from the intent.
		initRefundPresenter(rid);
	}

	@Override
	public void onClick(View v) {
		// Title-bar timeline click: opens the approval timeline with REQUEST_TYPE 0 and this
		// refund's rid.
		Bundle bundle = new Bundle();
		bundle.putInt("REQUEST_TYPE", 0);
		bundle.putString("id", refundBean.getRid());
		AppUtils.startActivity(this, ApprovalTimeFlowActivity.class, bundle);
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// For request code 100, RESULT_OK fetches again using the rid returned in the intent,
		// which may differ from the field. Result 200 redraws from the returned bean without a
		// network call.
		if (arg0 == 100 && arg1 == Activity.RESULT_OK) {
			// 驳回 批准不修改 或者修改后 重新请求数据
			String rid = arg2.getStringExtra("rid");
			initRefundPresenter(rid);
		} else if (arg0 == 100 && arg1 == 200) {
			refundBean = (RefundBean) arg2.getSerializableExtra("refundbean");
			costExpandList = refundBean.getList();
			initViewData();
		} else if (arg0 == 500 && arg1 == 400) {
			finish();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 提单和未决在 onStart 中重新请求数据，审批则直接使用已有数据
		if (fromTag.equals("refund_sub") || fromTag.equals("refund_unapproval")) {
			isRequestServer = true;
		} else if (fromTag.equals("refund_approval")) {
			isRequestServer = false;
		}
	}
}
