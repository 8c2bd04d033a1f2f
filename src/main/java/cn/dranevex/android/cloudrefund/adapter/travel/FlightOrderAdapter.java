/*
 * Fills flight order rows from a list set by bindData and extended by addData for paging. getView
 * maps each FlightOrder onto one row. The row shows the route, the total amount formatted with the
 * order's currency, two departure times with flight numbers, the status, a private or business
 * label and a cost marker. Neither data method refreshes the view, so callers must call
 * notifyDataSetChanged afterwards.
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
import cn.dranevex.android.cloudrefund.bean.FlightOrder;
import cn.dranevex.android.cloudrefund.utils.AmountFormatter;

import java.util.List;

public class FlightOrderAdapter extends ViewHolderAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<FlightOrder> flightOrderList;

    public FlightOrderAdapter(Context c) {
        super();
        mContext = c;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Keeps the caller's list itself, not a copy, so a later addData call appends into that same
     * list.
     */
    public void bindData(List<FlightOrder> flightOrderList) {
        this.flightOrderList = flightOrderList;
    }

    /**
     * If nothing is bound yet, the given list is adopted as is. Otherwise its items are appended:
     * 10 bound plus 10 added gives a getCount of 20.
     */
    public void addData(List<FlightOrder> flightOrderList){
        if(this.flightOrderList == null) {
            this.flightOrderList = flightOrderList;
        }else{
            this.flightOrderList.addAll(flightOrderList);
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list can be shown before any data is bound.
        return flightOrderList == null ? 0 : flightOrderList.size();
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is treated as clickable.
        return true;
    }

    @Override
    public FlightOrder getItem(int position) {
        return flightOrderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_flight_order, null);
        }
        TextView flight_addr_str = (TextView) get(convertView, R.id.flight_addr_str);
        TextView total_money = (TextView) get(convertView, R.id.total_money);
        TextView first_time_leave = (TextView) get(convertView, R.id.first_time_leave);
        TextView first_flight = (TextView) get(convertView, R.id.first_flight);
        TextView personal = (TextView) get(convertView, R.id.personal);
        TextView second_time_leave = (TextView) get(convertView, R.id.second_time_leave);
        TextView second_flight = (TextView) get(convertView, R.id.second_flight);
        TextView status = (TextView) get(convertView, R.id.status);
        ImageView has_cost = (ImageView) get(convertView, R.id.has_cost);
        FlightOrder bean = flightOrderList.get(position);
        flight_addr_str.setText(bean.getFlight_addr_str());
        // The amount is converted with doubleValue and formatted together with the order's
        // currency.
        total_money.setText(AmountFormatter.NumFormat(bean.getCurrency(), bean.getTotal_money().doubleValue()));
        first_time_leave.setText(bean.getFirst_time_leave());
        first_flight.setText(bean.getFirst_flight());
        second_time_leave.setText(bean.getSecond_time_leave());
        second_flight.setText(bean.getSecond_flight());
        status.setText(bean.getStatus());
        // The label and the marker are set in both branches, so a recycled row does not keep the
        // previous order's state.
        if (bean.isPersonal()) {
            personal.setText(R.string.order_for_private);
        } else {
            personal.setText(R.string.order_for_business);
        }
        if (bean.isHas_cost()) {
            has_cost.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the marker's space, so the row layout does not shift between orders
            // with and without cost.
            has_cost.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }


}
