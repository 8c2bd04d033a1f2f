/*
 * Groups bill beans under weekday headers for a pinned-section list. bindDatas adds each bean to a
 * LinkedHashMap keyed by its weekday string. It then rebuilds listItem as one header Item (type 1)
 * per key, each followed by that key's bill Items (type 0). The map outlives bindDatas, so a
 * second call adds to the beans already there unless cleanMap runs first. listItem, however, is
 * rebuilt from scratch on every call. getView inflates one layout for both types and shows either
 * the date header or the bill row, and isItemViewTypePinned pins only headers.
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
import cn.dranevex.android.cloudrefund.bean.Item;
import cn.dranevex.android.cloudrefund.utils.AmountFormatter;

import com.dranevex.uilibs.section.PinnedSectionListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillDetailAdapter extends ViewHolderAdapter implements PinnedSectionListView.PinnedSectionAdapter {

    private List<Item> listItem = new ArrayList<>();

    private LayoutInflater inflater;
    private int white_color;

    /**
     * Keys keep the order in which each weekday was first seen. Only cleanMap empties the map;
     * bindDatas never does.
     */
    private LinkedHashMap<String, List<BillDetailBean>> linkedHashMap = new LinkedHashMap<>();

    public BillDetailAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        white_color = context.getResources().getColor(R.color.white);
    }

    /**
     * Call this before binding a fresh result set, otherwise the beans from earlier bindDatas
     * calls stay in their groups and are listed again.
     */
    public void cleanMap() {
        linkedHashMap.clear();
    }

    /**
     * Example: beans with weekdays Mon, Tue, Mon give the list [header Mon, bean1, bean3, header
     * Tue, bean2], because later beans join the group first created for their weekday.
     */
    public void bindDatas(List<BillDetailBean> addlist) {
        listItem = new ArrayList<>();
        for (BillDetailBean bean : addlist) {
            String week = bean.getWeekDay();

            // A bean with a null or empty weekday has no group to go under, so it is left out of
            // the list entirely.
            if (TextUtils.isEmpty(week)) {
                continue;
            }

            if (linkedHashMap.get(week) == null) {
                List<BillDetailBean> list = new ArrayList<>();
                list.add(bean);
                linkedHashMap.put(week, list);
            } else {
                linkedHashMap.get(week).add(bean);
            }
        }

        // Entries come back in insertion order, so header order follows the first appearance of
        // each weekday in the accumulated data.
        Set<Map.Entry<String, List<BillDetailBean>>> costLists = linkedHashMap.entrySet();

        // type 1 is a section header, type 0 a bill row
        for (Map.Entry<String, List<BillDetailBean>> entry : costLists) {
            listItem.add(new Item(1, entry.getKey()));

            List<BillDetailBean> list = entry.getValue();
            for (BillDetailBean bDb : list) {
                listItem.add(new Item(0, bDb));
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Both headers and bill rows use this single layout, so a recycled view of either type
            // can serve any position.
            convertView = inflater.inflate(R.layout.item_bill_fragment, null);
        }

        RelativeLayout itemView = get(convertView, R.id.bill_item);
        TextView billDate = get(convertView, R.id.billDate);
        TextView name = get(convertView, R.id.billUserName);
        TextView money = get(convertView, R.id.billAmt);
        TextView batchId = get(convertView, R.id.billNum);
        TextView time = get(convertView, R.id.billTime);
        TextView scannedSerialNo = get(convertView, R.id.scanned_serial_number);

        ImageView deleted = get(convertView, R.id.bill_has_deleted);

        Item item = getItem(position);
        // Both visibilities are set on every call because a recycled view may still show the other
        // type's parts.
        itemView.setVisibility(item.type == 1 ? View.GONE : View.VISIBLE);
        billDate.setVisibility(item.type == 1 ? View.VISIBLE : View.GONE);

        if (item.type == 1) {
            billDate.setText(listItem.get(position).getText());
        } else {
            BillDetailBean bean = listItem.get(position).getBean();
            // The background and every field are reassigned for each bill so nothing carries over
            // from the bean the recycled row showed before.
            itemView.setBackgroundColor(white_color);
            name.setText(bean.getUname());
            scannedSerialNo.setText(bean.getScannedSerialNumber());
            batchId.setText(bean.getRid());
            time.setText(bean.getTime());
            money.setText(AmountFormatter.NumFormat(bean.getTotalMoney()));
            deleted.setVisibility(bean.isDelete() ? View.VISIBLE : View.GONE);
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // The two types are 0 for a bill and 1 for a header, matching the type values bindDatas
        // stores in each Item.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return listItem.get(position).type;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only header rows (type 1) stick to the top while the list scrolls.
        return viewType == 1;
    }

    @Override
    public int getCount() {
        return listItem.size();
    }

    @Override
    public Item getItem(int position) {
        return listItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes whenever bindDatas reorders or adds rows.
        return position;
    }
}
