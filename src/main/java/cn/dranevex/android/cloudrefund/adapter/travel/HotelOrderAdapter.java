/*
 * Fills hotel order rows from a list set by bindData and extended by addData for paging. getView
 * maps each HotelOrder onto one row. The row shows the hotel name, the amount formatted with the
 * order's currency, the stay dates, the room name with the count, the status, a private or
 * business label and a cost marker. Neither data method refreshes the view.
 */
package cn.dranevex.android.cloudrefund.adapter.travel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.ViewHolderAdapter;
import cn.dranevex.android.cloudrefund.bean.HotelOrder;
import cn.dranevex.android.cloudrefund.utils.AmountFormatter;

import java.util.List;

public class HotelOrderAdapter extends ViewHolderAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<HotelOrder> hotelOrderList;

    public HotelOrderAdapter(Context c) {
        super();
        mContext = c;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Keeps the caller's list itself, not a copy, so later addData calls append into that same
     * list.
     */
    public void bindData(List<HotelOrder> hotelOrderList) {
        this.hotelOrderList = hotelOrderList;
    }

    /**
     * If nothing is bound yet, the given list is adopted. Otherwise its items are appended: 15
     * bound plus 5 added gives a getCount of 20.
     */
    public void addData(List<HotelOrder> hotelOrderList){
        if(this.hotelOrderList == null) {
            this.hotelOrderList = hotelOrderList;
        }else{
            this.hotelOrderList.addAll(hotelOrderList);
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list can be shown before data is bound.
        return hotelOrderList == null ? 0 : hotelOrderList.size();
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public HotelOrder getItem(int position) {
        return hotelOrderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not order identifiers.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_hotel_order, null);
        }
        TextView hotel_name = (TextView) get(convertView, R.id.hotel_name);
        TextView total_money = (TextView) get(convertView, R.id.total_money);
        TextView time = (TextView) get(convertView, R.id.time);
        TextView personal = (TextView) get(convertView, R.id.personal);
        TextView room_type_count = (TextView) get(convertView, R.id.room_type_count);
        TextView status = (TextView) get(convertView, R.id.status);
        ImageView has_cost = (ImageView) get(convertView, R.id.has_cost);
        HotelOrder bean = hotelOrderList.get(position);
        hotel_name.setText(bean.getHotel_name());
        total_money.setText(AmountFormatter.NumFormat(bean.getCurrency(), bean.getTotal_money().doubleValue()));
        // The check-in and check-out times fill the two format arguments of order_hotel_time.
        time.setText(mContext.getString(R.string.order_hotel_time, bean.getCheckin_time(), bean.getCheckout_time()));
        if (bean.isPersonal()) {
            personal.setText(R.string.order_for_private);
        } else {
            personal.setText(R.string.order_for_business);
        }
        // The room name and the count fill the two format arguments of order_hotel_room.
        room_type_count.setText(mContext.getString(R.string.order_hotel_room, bean.getRoom_name(), bean.getCount()));
        status.setText(bean.getStatus());
        // Set in both branches so that recycled rows do not keep the previous order's marker.
        if (bean.isHas_cost()) {
            has_cost.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the marker's space here, while the flight rows keep it with INVISIBLE.
            has_cost.setVisibility(View.GONE);
        }
        return convertView;
    }

}
