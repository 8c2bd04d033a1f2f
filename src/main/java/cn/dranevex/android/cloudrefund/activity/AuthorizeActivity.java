/*
 * Shows an authorization agreement and, once the user confirms, starts a single sign-on flow.
 * onCreate reads OP_FLAG from the intent extras: "ctrip" also brings ticket info, a plan id and a
 * type and shows the protocol row, while any other flag shows the agreement text passed in.
 * Confirm calls SSOModel with this activity as callback. On success the "ctrip" path fetches a
 * token through a second SSOModel and opens SSOWebViewActivity; other flags go through
 * ModulesContract to a web view. Every handled click first requires a network connection.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.AuthorizeInfo;
import cn.dranevex.android.cloudrefund.bean.AuthorizeInfoObj;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.TicketBean;
import cn.dranevex.android.cloudrefund.bean.TicketInfo;
import cn.dranevex.android.cloudrefund.common.ModulesContract;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.network.model.SSOModel;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class AuthorizeActivity extends AbstractTitle implements ViewCallBack {
	@ViewInject(R.id.authorize_confirm)
	private Button confirm;
	@ViewInject(R.id.authorize_protocol_check)
	private CheckBox ivCheck;
	@ViewInject(R.id.authorize_protocol_text)
	private TextView protocol;
	@ViewInject(R.id.ctrip_protocol_layout)
	private LinearLayout ctripProtocolLayout;
	@ViewInject(R.id.authorize_title)
	private TextView aggrementContentTv;
	/**
	 * Set only on the "ctrip" path; supplies the agreement url and the costCenter3 value copied
	 * into the token result.
	 */
	private TicketInfo mTicketInfo;
	private SSOModel sso;
	private String expressUrl;
	private String opFlag;
	private String plan_id;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.authorize);
		setTitleBarType(TitleBarType.TITLE_DEFAULT);
		resetContentView(R.layout.act_authorize);
		Bundle bundle = getIntent().getExtras();
		// The confirm branch tests the selected state, not the checked state, so the box starts
		// selected.
		ivCheck.setSelected(true);
		// The extras and OP_FLAG are dereferenced without a check, so the launching intent has to
		// carry both.
		opFlag = bundle.getString("OP_FLAG");
		if (opFlag.equals("ctrip")) {
			ctripProtocolLayout.setVisibility(View.VISIBLE);
			mTicketInfo = (TicketInfo) bundle.getParcelable("TicketInfo");
			plan_id = bundle.getString("plan_id");
			type = bundle.getString("type");
			aggrementContentTv.setText(getResources().getString(R.string.authorize_info));
		} else {
			String agreementContt = bundle.getString("agreement_content");
			aggrementContentTv.setText(agreementContt);
		}
		sso = new SSOModel(this,this);
	}

	@OnClick({ R.id.authorize_confirm, R.id.authorize_protocol_text,
			R.id.authorize_protocol_check })
	private void viewClick(View v) {
		// Offline, a tap on the checkbox has its automatic toggle reverted, then a toast is shown
		// and nothing else runs.
		if(!NetWorkUtil.isNetworkConnected(getApplicationContext())){
			if (v.getId() == R.id.authorize_protocol_check) {
				ivCheck.setChecked(!ivCheck.isChecked());
			}
			ToastUtils.toast(getApplicationContext(),R.string.net_state_request_fail_plase_check, 1);
			return;
		}
		switch (v.getId()) {
		case R.id.authorize_protocol_check:
			if (ivCheck.isChecked()) {
				confirm.setBackgroundResource(R.drawable.cost_add_btn_normal_bg);
				confirm.setEnabled(false);
			} else {
				confirm.setBackgroundResource(R.drawable.cost_add_btn_bg);
				confirm.setEnabled(true);
			}
			// Flipping the selected flag along with the button state keeps it in step with each
			// tap that gets past the network check.
			ivCheck.setSelected(!ivCheck.isSelected());
			break;
		case R.id.authorize_protocol_text:
			// Without ticket info, which is the case for every flag other than "ctrip", tapping
			// the protocol text does nothing.
			if (null != mTicketInfo) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("web_msg",
						mTicketInfo.getAgreement_url());
				intent.putExtras(bundle);

				intent.setClass(this, WebViewActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.authorize_confirm:
			// The "ctrip" flow logs in only while the box is selected; other flags call
			// authorizeLogin4Fbt unconditionally.
			if (opFlag.equals("ctrip")) {
				if (ivCheck.isSelected()) {
					sso.authorizeLogin();
				}
			} else {
				sso.authorizeLogin4Fbt();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void notifySuccess(BaseBean bean) {
		if (opFlag.equals("ctrip")) {
			SSOModel sso = new SSOModel(this, new ViewCallBack() {

				@Override
				public void notifySuccess(BaseBean info) {
					if (info != null) {
						// An unauthorized token response leaves the user on this screen without a
						// message; an authorized one carries costCenter3 over from the ticket
						// passed in.
						if (((TicketBean) info).getBody().isAuthorized()) {
							TicketInfo ticketInfo = ((TicketBean) info)
									.getBody();
							ticketInfo.setCostCenter3(mTicketInfo
									.getCostCenter3());
							Bundle bundle = new Bundle();
							bundle.putParcelable("TicketInfo", ticketInfo);
							bundle.putString("plan_id", plan_id);
							bundle.putString("OP_FLAG", "ctrip");
							goToSSoWebViewActivity(bundle);
						}
					}
				}

				@Override
				public void notifyFailed(int errorCode, String errorMessage) {
					ToastUtils.toast(AuthorizeActivity.this, errorMessage);
				}

			});
			// The token request uses the plan id and type read in onCreate.
			sso.getToken(plan_id, type);
		} else {
			// For flags other than "ctrip" the response must be an AuthorizeInfoObj; its body and
			// the flag go to ModulesContract to open the web view.
			AuthorizeInfo authorizeInfo = ((AuthorizeInfoObj) bean).getBody();
			ModulesContract.jumpInToWebViewActivity(this, authorizeInfo, opFlag);
		}
	}

	@Override
	public void notifyFailed(int errorCode, String errorMessage) {
		ToastUtils.toast(this, errorMessage);
	}

	private void goToSSoWebViewActivity(Bundle bundle) {
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(getApplicationContext(), SSOWebViewActivity.class);
		// The activity is started from the application context, which requires
		// FLAG_ACTIVITY_NEW_TASK; finish then removes this screen from the back stack.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}
}
