/*
 * Renders trip applications as rows on an approval screen, one row per entry of the list given to
 * bindData. The constructor sets up two things every row uses: the inflater, and a maximum width
 * for the departure and destination labels, measured from a sample string at the title text size.
 * getView recycles the row view and fills applicant, dates, places, trip-type icon and canceled
 * badge from the bean. It picks the status text by the approval mode string passed at
 * construction.
 */
package cn.dranevex.android.cloudrefund.adapter.travel;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.ViewHolderAdapter;
import cn.dranevex.android.cloudrefund.bean.TripApplyDetail;
import cn.dranevex.android.cloudrefund.common.TripStatus;

import java.util.List;

public class TripApprovalAdapter extends ViewHolderAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<TripApplyDetail> tripApprovalList;
	private String approval;
	private float transportWidth;

	public TripApprovalAdapter(Context mContext, String approval) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		this.approval = approval;

		TextPaint paint = new TextPaint();
		paint.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.approval_item_title_textsize));
		// Measured once here rather than per row; getView casts it to int, which drops any
		// fractional pixel.
		transportWidth = paint.measureText("城市长度");
	}

	/**
	 * Keeps the caller's list by reference and signals no change, so new rows show only after a
	 * data-set change is notified.
	 */
	public void bindData(List<TripApplyDetail> tripApprovalList) {
		this.tripApprovalList = tripApprovalList;
	}

	@Override
	public int getCount() {
		return tripApprovalList == null ? 0 : tripApprovalList.size();
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public TripApplyDetail getItem(int position) {
		return tripApprovalList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent; because views are recycled, every widget below is set on
			// each call, not only for new views.
			convertView = inflater.inflate(R.layout.item_trip_list_approval, null);
		}

		TextView applicantName = get(convertView, R.id.trip_apply_applicant_name);
		TextView tranBegin = get(convertView, R.id.transport_begin);
		TextView tranEnd = get(convertView, R.id.transport_end);
		tranBegin.setMaxWidth((int) transportWidth);
		tranEnd.setMaxWidth((int) transportWidth);
		TextView tripDate = get(convertView, R.id.trip_apply_date);
		TextView tripStatus = get(convertView, R.id.trip_apply_status);
		ImageView tranType = get(convertView, R.id.transport_type);
		ImageView tripCanceled = get(convertView, R.id.trip_apply_canceled);
		TripApplyDetail bean = tripApprovalList.get(position);

		applicantName.setText(bean.getApply_name());
		tripDate.setText(mContext.getString(R.string.trip_date, bean.getTrip_time_begin(), bean.getTrip_time_end()));
		tranBegin.setText(bean.getAddr_leave());
		tranEnd.setText(bean.getAddr_dest());
		// Type 1 gets the one-way icon; 2 and any other value get the round-trip icon.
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

		// In the un-approval mode the row shows the last operator's name with a fixed suffix; any
		// other mode shows text looked up from the numeric status.
		if (approval.equals("trip_un_approval")) {
			tripStatus.setText(bean.getLast_operator() + "已处理");
		} else {
			tripStatus.setText(TripStatus.getApprovalStatus(bean.getStatus()));
		}

		// status -2: approval refused
		if (-2 == bean.getStatus()) {
			tripStatus.setTextColor(mContext.getResources().getColor(R.color.red_color));
		} else {
			tripStatus.setTextColor(mContext.getResources().getColor(R.color.subtitle_text_color));
		}

		return convertView;
	}

}
