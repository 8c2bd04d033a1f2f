/*
 * Shows refund records on an approval screen, using a list from bindData and a mode string that
 * sets how the status column and the row click behave. Rows reuse child views through the get
 * helper of ViewHolderAdapter. bindData does not notify the list, so the caller must refresh it.
 * Each tap first checks the network, then clears any search result through the optional callback.
 * It then opens RefundSingleDetailActivity with the mode, the record id and its version.
 */
package cn.dranevex.android.cloudrefund.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.activity.RefundSingleDetailActivity;
import cn.dranevex.android.cloudrefund.bean.RefundBean;
import cn.dranevex.android.cloudrefund.common.RefundStatus;
import cn.dranevex.android.cloudrefund.presenter.ApprovalRefundSearch.OnSearchClickCallback;
import cn.dranevex.android.cloudrefund.utils.AmountFormatter;
import cn.dranevex.android.cloudrefund.utils.AppUtils;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;

import java.util.List;

public class ApprovalAdapter extends ViewHolderAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	private String approval;
	private List<RefundBean> refund_list;
	private OnSearchClickCallback mOnSearchClickCallback;

	public ApprovalAdapter(Context mContext, String approval) {
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
		this.approval = approval;
	}

	public void bindData(List<RefundBean> refund_list) {
		this.refund_list = refund_list;
	}

	public void setApproval(String approval) {
		this.approval = approval;
	}

	public void setOnSearchClickCallback(OnSearchClickCallback callback) {
		this.mOnSearchClickCallback = callback;
	}

	@Override
	public int getCount() {
		return refund_list == null ? 0 : refund_list.size();
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row is disabled for the list's own item handling. Taps go instead through the
		// click listener that getView sets on each row.
		return false;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_approval, null);
		}
		TextView approvalName = get(convertView, R.id.approvalName);
		TextView approvalDate = get(convertView, R.id.approvalDate);
		TextView approvalAmt = get(convertView, R.id.approvalAmt);
		TextView approvalStatus = get(convertView, R.id.approvalStatus);
		final RefundBean bean = refund_list.get(position);
		approvalName.setText(bean.getUname());
		approvalDate.setText(bean.getDate());
		approvalAmt.setText(AmountFormatter.NumFormat(bean.getTotal_money()));
		// In "refund_unapproval" mode the status shows the last operator's name followed by the
		// processed text. In any other mode the raw status is mapped through RefundStatus.
		if (approval.equals("refund_unapproval")) {
			approvalStatus.setText(bean.getLast_operate_name() + mContext.getResources().getString(R.string.already_processed));
		} else {
			approvalStatus.setText(RefundStatus.getApprovalStatus(bean.getStatus()));
		}
		// Status values "-1" and "-2" are shown in red and all others in the subtitle color. Both
		// branches are needed because a recycled row keeps the color it had before.
		if ("-1".equals(bean.getStatus()) || "-2".equals(bean.getStatus())) {
			approvalStatus.setTextColor(mContext.getResources().getColor(R.color.red_color));
		} else {
			approvalStatus.setTextColor(mContext.getResources().getColor(R.color.subtitle_text_color));
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetWorkUtil.isNetworkConnected(v.getContext())) {
					ToastUtils.toast(v.getContext(), R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
				} else {
					if(mOnSearchClickCallback != null){
						mOnSearchClickCallback.clearSearchResult();
					}
					Bundle bundle = new Bundle();
					// In "refund_approval" mode the status on the bean in the bound list is
					// changed to "12" before the detail screen opens. The row shows that status
					// the next time it is drawn.
					if (approval.equals("refund_approval")) {
						bean.setStatus("12");
					}
					bundle.putString("detailfrom", approval);
					bundle.putString("refundrid", bean.getRid());
					bundle.putString("refund_version", bean.getVersion());
					AppUtils.startActivity(mContext, RefundSingleDetailActivity.class, bundle);
				}
			}

		});

		return convertView;
	}
}
