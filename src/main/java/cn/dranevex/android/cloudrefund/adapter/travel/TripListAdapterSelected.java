/*
 * Shows trip applications in a swipeable list where up to five rows can be marked as selected, and
 * where each row can offer revoke, cancel or refund by swipe. getItemViewType turns each trip's
 * state into a bit mask. The swipe library hands that mask back to SwipeOperator.create, which
 * adds the matching menu items, and onMenuItemClick routes taps to the private operate methods.
 * mSelectTripIdsList holds the selection: initSelectedTripIdsList seeds it, updateSelectedTripId
 * toggles it, getViewAndReusable reads it to draw the check mark, and getSelectTripIds hands it
 * back joined. Server results reach the screen through ClickBackViewImpl as RELOAD or REFRESH.
 */
package cn.dranevex.android.cloudrefund.adapter.travel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.Role;
import cn.dranevex.android.cloudrefund.activity.RefundCreatingOrDetailActivity;
import cn.dranevex.android.cloudrefund.adapter.ClickBackViewImpl;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.TripApplyDetail;
import cn.dranevex.android.cloudrefund.bean.UserInfo;
import cn.dranevex.android.cloudrefund.network.DialogViewCallBack;
import cn.dranevex.android.cloudrefund.network.model.TripModel;
import cn.dranevex.android.cloudrefund.utils.AppUtils;
import cn.dranevex.android.cloudrefund.utils.ListUtil;
import cn.dranevex.android.cloudrefund.utils.MetricsUtil;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.dialog.PromptDialog;

import com.dranevex.uilibs.swipe.BaseSwipeListAdapter;
import com.dranevex.uilibs.swipe.ContentViewWrapper;
import com.dranevex.uilibs.swipe.SwipeMenu;
import com.dranevex.uilibs.swipe.SwipeMenuCreator;
import com.dranevex.uilibs.swipe.SwipeMenuItem;
import com.dranevex.uilibs.swipe.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class TripListAdapterSelected extends BaseSwipeListAdapter {

	/**
	 * Codes sent to the click-back callback: RELOAD when a revoke or cancel reply carries code
	 * 1002, REFRESH after a successful revoke.
	 */
	public final static int RELOAD = 1;
	public final static int REFRESH = 2;
	private Context mContext;
	private List<TripApplyDetail> tripApplyList;
	private ClickBackViewImpl clickback;
	private float transportWidth;
	/**
	 * Stays null until an id is first added or seeded; rows then compare their bean id against it
	 * with equals.
	 */
	private List<String> mSelectTripIdsList;

	public String getSelectTripIds() {
		return ListUtil.toStringWithComma(mSelectTripIdsList);
	}

	/**
	 * Toggles one id. A present id is removed; an absent one is added unless five are already
	 * held, in which case a toast shows and nothing changes. With five held, tapping a sixth
	 * leaves five, while tapping one of the five drops to four. Empty or null ids are ignored.
	 */
	public void updateSelectedTripId(String currentTripId) {
		if (!TextUtils.isEmpty(currentTripId)) {
			if (mSelectTripIdsList == null) {
				mSelectTripIdsList = new ArrayList<String>();
			}
			if (mSelectTripIdsList.contains(currentTripId)) {
				mSelectTripIdsList.remove(currentTripId);
			} else {
				if (mSelectTripIdsList.size() == MAX_SELECTED) {
					ToastUtils.toast(mContext, R.string.related_trip_maxcount);
				} else {
					mSelectTripIdsList.add(currentTripId);
				}
			}
		}

	}

	/**
	 * Seeds the selection from a comma-separated string, all or nothing: "a,b,c" adds three ids,
	 * while six ids show the max-count toast and add none. Ids are appended to whatever the list
	 * already holds.
	 */
	public void initSelectedTripIdsList(String previousIds) {
		if (!TextUtils.isEmpty(previousIds)) {
			List<String> previousSelecteList = ListUtil.splitStringWithComma(previousIds);
			if (previousSelecteList.size() > MAX_SELECTED) {
				ToastUtils.toast(mContext, R.string.related_trip_maxcount);
			} else {
				if (mSelectTripIdsList == null) {
					mSelectTripIdsList = new ArrayList<String>();
				}

				for (String previousId : previousSelecteList) {
					mSelectTripIdsList.add(previousId);
				}
			}
		}
	}

	public TripListAdapterSelected(Context mContext, ClickBackViewImpl clickback) {
		this.mContext = mContext;
		this.clickback = clickback;
		TextPaint paint = new TextPaint();
		paint.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.approval_item_title_textsize));
		// Same sample-string width as the approval adapter, so city labels in both lists are
		// capped at the same size.
		transportWidth = paint.measureText("城市长度");
	}

	public void bindData(List<TripApplyDetail> tripApplyList) {
		this.tripApplyList = tripApplyList;
	}

	@Override
	public int getCount() {
		return tripApplyList == null ? 0 : tripApplyList.size();
	}

	@Override
	public TripApplyDetail getItem(int position) {
		return tripApplyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Masks built below are 0, 1, 2, 4 or 6, all under 7, so seven types give each mask its
		// own recycled views.
		return 7;
	}

	// view type is a bit mask of the swipe menu items to show
	@Override
	public int getItemViewType(int position) {
		int type = 0;
		TripApplyDetail tripApplyDetail = tripApplyList.get(position);
		// Canceled trips keep mask 0 and get no swipe items, so a row that cancelOperate marks
		// canceled loses its menu on the next redraw.
		if (!tripApplyDetail.isCanceled()) {
			// Status -2, or status 10 with opstatus 0, offers revoke alone; cancel and refund can
			// appear only in the else branch.
			if (tripApplyDetail.getStatus() == -2) {
				type |= REVOKE;
			} else if (tripApplyDetail.getOpstatus() == 0 &&
					10 == tripApplyDetail.getStatus()) {
				type |= REVOKE;
			} else {
				// Cancel needs neither a linked refund nor a booked ticket; refund needs status 20
				// and a reimbursement role. A row meeting both gets mask 2 | 4 = 6.
				if (!tripApplyDetail.isRefund_related() && !tripApplyDetail.isTicket_booked()) {
					type |= CANCEL;
				}
				if (tripApplyDetail.getStatus() == 20 && !tripApplyDetail.isCanceled()
						&& Role.isReimbursementPerson(UserInfo.getRoles())) {
					type |= REFUND;
				}
			}
		}
		return type;
	}

	@Override
	public ContentViewWrapper getViewAndReusable(final int position, View convertView, ViewGroup parent) {
		// Passed on in the wrapper; false only when the view was inflated in this call.
		boolean reUsable = true;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_trip_list_selected, null);
			reUsable = false;
		}

		ImageView imageSelected = get(convertView, R.id.image_seleted);
		TextView tripName = get(convertView, R.id.trip_apply_name);
		TextView tranBegin = get(convertView, R.id.transport_begin);
		TextView tranEnd = get(convertView, R.id.transport_end);
		tranBegin.setMaxWidth((int) transportWidth);
		tranEnd.setMaxWidth((int) transportWidth);
		TextView tripDate = get(convertView, R.id.trip_apply_date);
		TextView tripStatus = get(convertView, R.id.trip_apply_status);
		ImageView tranType = get(convertView, R.id.transport_type);
		ImageView tripCanceled = get(convertView, R.id.trip_apply_canceled);
		TripApplyDetail bean = tripApplyList.get(position);

		tripName.setText(bean.getTrip_cause());
		tripDate.setText(mContext.getString(R.string.trip_date, bean.getTrip_time_begin(), bean.getTrip_time_end()));
		tripStatus.setText(bean.getApply_name());
		tranBegin.setText(bean.getAddr_leave());
		tranEnd.setText(bean.getAddr_dest());
		switch (bean.getType()) {
		case 1:
			tranType.setImageResource(R.drawable.trip_single);
			break;
		case 2:
			tranType.setImageResource(R.drawable.trip_round);
			break;
		default:
			tranType.setImageResource(R.drawable.trip_round);
			break;
		}

		if (bean.isCanceled()) {
			tripCanceled.setVisibility(View.VISIBLE);
		} else {
			tripCanceled.setVisibility(View.GONE);
		}

		if (-2 == bean.getStatus()) {
			tripStatus.setTextColor(mContext.getResources().getColor(R.color.red_color));
		} else {
			tripStatus.setTextColor(mContext.getResources().getColor(R.color.subtitle_text_color));
		}

		// Both branches set the selected state explicitly because a recycled view keeps the state
		// of the row it last showed.
		if (!ListUtil.isEmpty(mSelectTripIdsList)) {
			boolean isSelected = false;
			for (String tripId : mSelectTripIdsList) {
				if (bean.getId().equals(tripId)) {
					imageSelected.setSelected(true);
					isSelected = true;
					break;
				}
			}
			if (!isSelected) {
				imageSelected.setSelected(false);
			}
		} else {
			imageSelected.setSelected(false);
		}

		return new ContentViewWrapper(convertView, reUsable);
	}

	/**
	 * Created once and kept, so every row uses the same menu items and the same click handler;
	 * this one object implements both the menu creator and the click listener interfaces.
	 */
	public SwipeOperator getSwipeOperator() {
		if (mSwipeOperator == null) {
			mSwipeOperator = new SwipeOperator();
		}
		return mSwipeOperator;
	}

	private SwipeOperator mSwipeOperator;
	private static final int REVOKE = 1;
	private static final int CANCEL = 1 << 1;
	private static final int REFUND = 1 << 2;
	private static final int MAX_SELECTED = 5;
	class SwipeOperator implements SwipeMenuCreator, SwipeMenuListView.OnMenuItemClickListener {
		/**
		 * Built once per operator and added to every row's menu, so all rows share their styling.
		 */
		SwipeMenuItem revokeItem = new SwipeMenuItem(mContext);
		SwipeMenuItem cancelItem = new SwipeMenuItem(mContext);
		SwipeMenuItem refundItem = new SwipeMenuItem(mContext);

		public SwipeOperator() {
			revokeItem.setBackground(new ColorDrawable(mContext.getResources().getColor(R.color.color_3ccacb)));
			revokeItem.setWidth(MetricsUtil.dip2px(mContext, 90));
			revokeItem.setTitle(mContext.getResources().getString(R.string.refund_text_10));
			revokeItem.setTitleSize(mContext.getResources().getDimensionPixelOffset(R.dimen.approval_item_new_textsize));
			revokeItem.setTitleColor(Color.WHITE);
			revokeItem.setId(R.id.swipe_menu_revoke);

			cancelItem.setBackground(new ColorDrawable(mContext.getResources().getColor(R.color.color_f86657)));
			cancelItem.setWidth(MetricsUtil.dip2px(mContext, 90));
			cancelItem.setTitle(mContext.getResources().getString(R.string.swipe_menu_cancel));
			cancelItem.setTitleSize(mContext.getResources().getDimensionPixelOffset(R.dimen.approval_item_new_textsize));

			cancelItem.setTitleColor(Color.WHITE);
			cancelItem.setId(R.id.swipe_menu_cancel);

			refundItem.setBackground(new ColorDrawable(mContext.getResources().getColor(R.color.blue)));
			refundItem.setWidth(MetricsUtil.dip2px(mContext, 90));
			refundItem.setTitle(mContext.getResources().getString(R.string.swipe_menu_refund));
			refundItem.setTitleSize(mContext.getResources().getDimensionPixelOffset(R.dimen.approval_item_new_textsize));

			refundItem.setTitleColor(Color.WHITE);
			refundItem.setId(R.id.swipe_menu_refund);
		}

		@Override
		public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
			// Dispatches on the item's resource id rather than on index, since an item's index
			// depends on which items the row's mask added.
			switch (menu.getMenuItem(index).getId()) {
			case R.id.swipe_menu_revoke:
				revokeOperate(position);
				break;
			case R.id.swipe_menu_cancel:
				cancelOperate(position);
				break;
			case R.id.swipe_menu_refund:
				refundOperate(position);
				break;
			default:
				break;

			}
			return false;
		}

		@Override
		public void create(SwipeMenu menu, int pos) {
			int type = menu.getViewType();
			if ((type & REVOKE) != 0) {
				menu.addMenuItem(revokeItem);
			}
			if ((type & REFUND) != 0) {
				menu.addMenuItem(refundItem);
			}

			if ((type & CANCEL) != 0) {
				menu.addMenuItem(cancelItem);
			}

		}
	}

	private void revokeOperate(final int position) {
		if (!(NetWorkUtil.isNetworkConnected(mContext))) {
			ToastUtils.toast(mContext, R.string.net_state_request_fail_plase_check, 1);
		} else {
			// Captures the object, not the index, so the success handler removes the same trip
			// even if positions shift while the request is pending.
			final TripApplyDetail revokedItem = tripApplyList.get(position);
			TripModel tripModel = new TripModel(new DialogViewCallBack() {
				@Override
				public void notifyFailed(int code, String errorMessage) {
				}

				@Override
				public void notifySuccess(BaseBean bean) {
					// On success the row is dropped locally and REFRESH goes to the callback;
					// notifyFailed leaves the list untouched.
					tripApplyList.remove(revokedItem);
					notifyDataSetChanged();
					if (clickback != null) {
						clickback.onBackClick(REFRESH);
					}

				}

				@Override
				public void onDefaultClick(int code) {
					// Reply code 1002 asks the callback for a full RELOAD instead.
					if (code == 1002 && clickback != null) {
						clickback.onBackClick(RELOAD);
					}
				}
			}, mContext);
			tripModel.callBackTripApply(tripApplyList.get(position).getId());

		}
	}

	private void cancelOperate(final int position) {
		// Nothing is sent until the confirm button is pressed; the dialog is dismissed first, so
		// it closes whether or not the network check passes.
		final PromptDialog dialog = new PromptDialog(mContext);
		dialog.setPromptText(R.string.trip_approval_verify_cancel);
		dialog.setRightBtnText(R.string.sure);
		dialog.setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (!(NetWorkUtil.isNetworkConnected(mContext))) {
					ToastUtils.toast(v.getContext(), R.string.net_state_request_fail_plase_check, 1);
				} else {
					TripModel tripModel = new TripModel(new DialogViewCallBack() {
						@Override
						public void notifyFailed(int code, String errorMessage) {

						}

						@Override
						public void notifySuccess(BaseBean bean) {
							// Marks the row at the index captured at swipe time, then redraws; the
							// row now shows the canceled badge and, with mask 0, no swipe items.
							tripApplyList.get(position).setCanceled(true);
							notifyDataSetChanged();
						}

						@Override
						public void onDefaultClick(int code) {
							if (code == 1002 && clickback != null) {
								clickback.onBackClick(RELOAD);
							}
						}
					}, mContext);
					tripModel.cancelTripApply(tripApplyList.get(position).getId());
				}
			}
		});
		dialog.show();

	}

	/**
	 * Opens the refund-creation screen for this trip. The trip id goes under two keys, and the
	 * list itself is not changed here.
	 */
	private void refundOperate(int position) {
		if (!(NetWorkUtil.isNetworkConnected(mContext))) {
			ToastUtils.toast(mContext, R.string.net_state_request_fail_plase_check, 1);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("refundTag", "REFUND_CREATE_FROM_BUSINESS_TRIP_LIST");
			bundle.putString("key_trip_apply_id", tripApplyList.get(position).getId());
			bundle.putString("BUSINESS_TRIP_ID", tripApplyList.get(position).getId());
			AppUtils.startActivity(mContext, RefundCreatingOrDetailActivity.class, bundle);
		}

	}

}
