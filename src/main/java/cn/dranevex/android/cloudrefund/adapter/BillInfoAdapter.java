/*
 * Shows a flat list of bills, one per row, using the same row layout as BillDetailAdapter but
 * without any headers. bindDatas stores the caller's list, and getCount and getView read straight
 * from it, so a non-null list must be bound before the list view asks for rows. setTime stores an
 * optional create date; while it is non-empty, each row's time comes from the bean's
 * getTime(create_date) overload instead of getTime().
 */
package cn.dranevex.android.cloudrefund.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.BillDetailBean;
import cn.dranevex.android.cloudrefund.utils.AmountFormatter;

import java.util.ArrayList;
import java.util.List;

public class BillInfoAdapter extends ViewHolderAdapter {

    private List<BillDetailBean> listItem;
    private LayoutInflater inflater;
    private String create_date;

    private int white_color;

    public BillInfoAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        white_color = context.getResources().getColor(R.color.white);
    }

    public void bindDatas(List<BillDetailBean> list) {
        // The end result is that listItem refers to the caller's list itself. Changes the caller
        // later makes to that list appear on the next redraw, and a null argument leaves listItem
        // null.
        if (listItem == null) {
            listItem = new ArrayList<>();
        }
        listItem = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_bill_fragment, null);
        }

        RelativeLayout itemView = get(convertView, R.id.bill_item);
        TextView name = get(convertView, R.id.billUserName);
        TextView scannedSerialNo = get(convertView, R.id.scanned_serial_number);
        TextView money = get(convertView, R.id.billAmt);
        TextView batchId = get(convertView, R.id.billNum);
        TextView time = get(convertView, R.id.billTime);

        ImageView deleted = get(convertView, R.id.bill_has_deleted);

        // The white background is set on every bind so a recycled row always looks the same.
        itemView.setBackgroundColor(white_color);
        name.setText(listItem.get(position).getUname());
        batchId.setText(listItem.get(position).getRid());
        scannedSerialNo.setText(listItem.get(position).getScannedSerialNumber());
        // TextUtils.isEmpty treats both null and "" as unset, and in either case the row falls
        // back to the bean's own getTime().
        if (!TextUtils.isEmpty(create_date)) {
            time.setText(listItem.get(position).getTime(create_date));
        } else {
            time.setText(listItem.get(position).getTime());
        }

        money.setText(AmountFormatter.NumFormat(listItem.get(position).getTotalMoney()));
        deleted.setVisibility(listItem.get(position).isDelete() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return listItem.size();
    }

    @Override
    public BillDetailBean getItem(int position) {
        return listItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows bound after this call use the new date; passing null or an empty string returns rows to
     * getTime().
     */
    public void setTime(String create_date) {
        this.create_date = create_date;
    }
}
