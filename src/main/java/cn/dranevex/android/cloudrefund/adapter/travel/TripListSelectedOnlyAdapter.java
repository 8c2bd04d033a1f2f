/*
 * Displays a read-only list of trip applications, using the same row layout as the selectable trip
 * list but with the selection mark hidden. The list comes in through the constructor and there is
 * no bind method. Rows reflect that list's contents whenever the view redraws. This class
 * overrides no view-type method and sets up no swipe menu.
 */
package cn.dranevex.android.cloudrefund.adapter.travel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.TripApplyDetail;

import com.dranevex.uilibs.swipe.BaseSwipeListAdapter;
import com.dranevex.uilibs.swipe.ContentViewWrapper;

import java.util.List;

public class TripListSelectedOnlyAdapter extends BaseSwipeListAdapter {
    private Context mContext;
    private List<TripApplyDetail> tripApplyList;

    /**
     * Keeps the caller's list by reference, so the caller's later changes show on redraw; a null
     * list gives a count of zero.
     */
    public TripListSelectedOnlyAdapter(Context context, List<TripApplyDetail> tripApplyList) {
        this.mContext = context;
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
    public ContentViewWrapper getViewAndReusable(final int position, View convertView, ViewGroup parent) {
        boolean reUsable = true;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_trip_list_selected, null);
            reUsable = false;
        }

        ImageView imageSelected = get(convertView, R.id.image_seleted);
        // Hidden on every call because the layout is shared with the selectable list, where this
        // mark is visible.
        imageSelected.setVisibility(View.GONE); // 不可选
        TextView tripName = get(convertView, R.id.trip_apply_name);
        // Unlike the other trip adapters, city labels get no max width here, so the layout alone
        // limits them.
        TextView tranBegin = get(convertView, R.id.transport_begin);
        TextView tranEnd = get(convertView, R.id.transport_end);
        TextView tripDate = get(convertView, R.id.trip_apply_date);
        TextView tripStatus = get(convertView, R.id.trip_apply_status);
        ImageView tranType = get(convertView, R.id.transport_type);
        ImageView tripCanceled = get(convertView, R.id.trip_apply_canceled);
        TripApplyDetail bean = tripApplyList.get(position);

        tripName.setText(bean.getTrip_cause());
        tripDate.setText(mContext.getString(R.string.trip_date, bean.getTrip_time_begin(), bean.getTrip_time_end()));
        // The status view shows the applicant's name, yet its color still follows the status: red
        // for -2, subtitle color otherwise.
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
        // reUsable is false only when the row was inflated in this call.
        return new ContentViewWrapper(convertView, reUsable);
    }

}
