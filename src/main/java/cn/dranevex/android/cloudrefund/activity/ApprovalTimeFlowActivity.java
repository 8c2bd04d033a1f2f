/*
 * Shows the approval timeline for a refund, trip or claim record. onCreate reads the record id and
 * flow type from the intent's "bundle_data" bundle and attaches an ApprovalTimeFlowAdapter to the
 * list. onStart checks connectivity and asks the model matching the type to fetch the flow. The
 * model reports through notifySuccess or notifyFailed, which swap the main layout and the
 * network-error layout; on success the header fields are filled and the body goes to the adapter.
 * A shared dimming layer is toggled by the adapter's listener callbacks and by the remark popup,
 * while showPop instead dims the whole window until its arrowed popup is dismissed.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.ApprovalTimeFlowAdapter;
import cn.dranevex.android.cloudrefund.bean.ApprovalFlowBean;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.network.model.ClaimApprovalModel;
import cn.dranevex.android.cloudrefund.network.model.RefundModel;
import cn.dranevex.android.cloudrefund.network.model.TripModel;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;
import cn.dranevex.android.cloudrefund.view.quickaction.QuickAction;

import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ApprovalTimeFlowActivity extends AbstractTitle implements
		ViewCallBack, ApprovalTimeFlowAdapter.onPopuWindowLayerListener {
	/**
	 * Keys read from the "bundle_data" bundle in getIntentData; the value under REQUEST_TYPE
	 * should be one of the flow constants below.
	 */
	public static final String ID = "id";
	/** 请求类型 */
	public static final String REQUEST_TYPE = "REQUEST_TYPE";
	/** 流程类型 */
	public static final int REFUND_FLOW = 0;
	public static final int TRIP_FLOW = 1;
	public static final int CLAIM_FLOW = 2;
	/**
	 * Stays 0 (REFUND_FLOW) when the intent has no bundle or no type key, so a missing type is
	 * handled as a refund flow.
	 */
	private int requestType;
	/**
	 * Stays null without the bundle and is passed unchanged to the chosen model's getApprovalFlow.
	 */
	private String id;
	/**
	 * Screen size in pixels, filled at the end of onCreate from the default display's metrics.
	 */
	private int width;
	private int height;
	@ViewInject(R.id.approval_time_flow)
	private ListView approvalTimeFlow;
	@ViewInject(R.id.refund_name)
	private TextView refundName;
	@ViewInject(R.id.refund_id)
	private TextView refundId;
	@ViewInject(R.id.refund_date)
	private TextView refundDate;
	@ViewInject(R.id.refund_remark)
	private Button btnRefundRemark;
	@ViewInject(R.id.id_layers)
	private View mLayers;
	@ViewInject(R.id.time_flow_main)
	private LinearLayout mainLayout;
	@ViewInject(R.id.netErrorLayout)
	private LinearLayout networkErrorLayout;
	/**
	 * Body of the latest successful response, kept in a field so the remark button's click
	 * listener reads the current remark text when tapped.
	 */
	private ApprovalFlowBean.ApprovalFlowBody approvalFlow;
	private ApprovalTimeFlowAdapter mAdapter;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// initView uses the list view field, so the content layout is set before initData and
		// initView run.
		resetContentView(R.layout.act_approval_time_flow);
		initData();
		initView();
		// 获得屏幕的宽和高
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
	}

	private void initData() {
		getIntentData();
	}

	private void initView() {
		initTitle();
		mAdapter = new ApprovalTimeFlowAdapter(this);
		approvalTimeFlow.setOverScrollMode(View.OVER_SCROLL_NEVER);
		approvalTimeFlow.setAdapter(mAdapter);
		mAdapter.setOnPopuWindowLayerListener(this);
	}

	private void getIntentData() {
		Bundle bundleExtra = getIntent().getBundleExtra("bundle_data");
		if (null != bundleExtra) {
			id = bundleExtra.getString(ID);
			requestType = bundleExtra.getInt(REQUEST_TYPE);
		}
	}

	private void initTitle() {
		setTitle(R.string.approval_time_flow);
		setTitleBarType(TitleBarType.TITLE_DEFAULT);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so coming back to this screen fetches the flow again; offline, only
		// the error layout is shown and no request is sent.
		if (NetWorkUtil.isNetworkConnected(this)) {
			networkErrorLayout.setVisibility(View.GONE);
			mainLayout.setVisibility(View.VISIBLE);
			initApprovalFlowPresenter();
		} else {
			networkErrorLayout.setVisibility(View.VISIBLE);
			mainLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Each model gets this activity as both context and callback, so its result comes back through
	 * notifySuccess or notifyFailed. Trip flows hide the date row before fetching, and a type
	 * other than 0, 1 or 2 sends no request at all.
	 */
	private void initApprovalFlowPresenter() {
		if (requestType == REFUND_FLOW) {
			RefundModel refundModel = new RefundModel(this, this);
			refundModel.getApprovalFlow(id);
		} else if (requestType == TRIP_FLOW) {
			refundDate.setVisibility(View.GONE);
			TripModel tripModel = new TripModel(this, this);
			tripModel.getApprovalFlow(id);
		} else if (requestType == CLAIM_FLOW) {
			ClaimApprovalModel claimModel = new ClaimApprovalModel(this, this);
			claimModel.getApprovalFlow(id);
		}
	}

	@Override
	public void notifySuccess(BaseBean object) {
		networkErrorLayout.setVisibility(View.GONE);
		mainLayout.setVisibility(View.VISIBLE);
		ApprovalFlowBean approvalFlowBean = (ApprovalFlowBean) object;
		initViewData(approvalFlowBean);
	}

	@Override
	public void notifyFailed(int errorCode, String errorMessage) {
		networkErrorLayout.setVisibility(View.VISIBLE);
		mainLayout.setVisibility(View.GONE);
	}

	@Override
	public void layerShow() {
		mLayers.setVisibility(View.VISIBLE);
	}

	@Override
	public void layerHide() {
		mLayers.setVisibility(View.GONE);
	}

	@Override
	public void onNetReloadClicked() {
		initApprovalFlowPresenter();
	}

	/**
	 * The id line is the localized prefix, two spaces, then the id. The remark button is shown
	 * only for a non-empty remark; its click opens a QuickAction anchored on the button and shows
	 * the layer, which the popup's dismiss listener hides again.
	 */
	private void initViewData(ApprovalFlowBean approvalFlowBean) {
		approvalFlow = approvalFlowBean.getBody();
		refundName.setText(approvalFlow.getRefundName());
		refundId.setText(this.getString(R.string.refund_number_pre) + "  "
				+ approvalFlow.getRefundId());
		refundDate.setText(approvalFlow.getRefundDate());
		if (!TextUtils.isEmpty(approvalFlow.getRemark())) {
			btnRefundRemark.setVisibility(View.VISIBLE);
			btnRefundRemark.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View tag) {
					QuickAction quickAction = new QuickAction(tag);
					quickAction.setText(approvalFlow.getRemark());
					quickAction.show();
					quickAction
							.setOnDismissListener(new PopupWindow.OnDismissListener() {

								@Override
								public void onDismiss() {
									mLayers.setVisibility(View.GONE);
								}
							});
					mLayers.setVisibility(View.VISIBLE);
				}
			});
		} else {
			btnRefundRemark.setVisibility(View.GONE);
		}
		mAdapter.bindData(approvalFlow, approvalFlowBean.isHasOtherDayNode());
	}

	/**
	 * Filled by the pre-draw listener in showPop with the popup text's line count.
	 */
	int lineCount = 0;

	/**
	 * The window is dimmed to half alpha first and restored to 1 when the popup is dismissed.
	 * Before the first draw, the up arrow is placed from the text's line count: multi-line text
	 * puts its left margin at the anchor's screen x minus the y35 dimension, for example 300 − 35
	 * = 265 px, and single-line text puts it at the anchor's width. The popup opens below the
	 * anchor, shifted left by the anchor's width and down by y3.
	 */
	public void showPop(final String msg, final View tag) {
		setBackgroundAlpha(0.5f);
		final int[] position = new int[2];
		tag.getLocationOnScreen(position);
		View popView = LayoutInflater.from(this).inflate(
				R.layout.popup_layout, null);
		final View arrowUp = popView.findViewById(R.id.arrow_up);
		final View arrowDown = popView.findViewById(R.id.arrow_down);
		final TextView text = (TextView) popView.findViewById(R.id.text);
		text.setMovementMethod(ScrollingMovementMethod.getInstance());
		text.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// Removing the listener makes it run once; returning false cancels this
						// draw pass so the next frame uses the new arrow margins.
						text.getViewTreeObserver().removeOnPreDrawListener(this);
						lineCount = text.getLineCount();
						LogUtils.e("TextView 行数：" + text.getLineCount());
						final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						// 根据view在屏幕上的位置左右偏移
						if (lineCount > 1) {
							layoutParams.setMargins(position[0]
									- (int) getResources().getDimension(
											R.dimen.y35), 0, 0, 0);
							arrowUp.setLayoutParams(layoutParams);
						} else {
							layoutParams.setMargins(tag.getWidth(), 0, 0, 0);
							arrowUp.setLayoutParams(layoutParams);
						}
						return false;
					}
				});
		// The text is set after the listener is registered, so the line count measured there is
		// that of msg.
		text.setText(msg);

		final PopupWindow popupWindow = new PopupWindow(popView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Giving the popup a background drawable and focus lets a touch outside it or the back key
		// dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						setBackgroundAlpha(1f);
					}
				});
		arrowDown.setVisibility(View.GONE);
		arrowUp.setVisibility(View.VISIBLE);
		popupWindow.showAsDropDown(
				tag,
				-tag.getWidth(),
				(int) getResources()
						.getDimension(R.dimen.y3));
	}

	/**
	 * Alpha 1 clears FLAG_DIM_BEHIND and any other value adds it; setAttributes reapplies the
	 * changed attributes so the new alpha takes effect.
	 */
	private void setBackgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		if (bgAlpha == 1) {
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}

		getWindow().setAttributes(lp);
	}
}
