/*
 * Lists payment batches, one row per BillBatchBean. Each row shows the refund count followed by a
 * localized suffix, plus the batch id, the creation date and the formatted total. The suffix is
 * read from resources once, in the constructor. bindDatas replaces a null list with an empty one
 * and does not notify the view. getCount reads the list directly, so bindDatas must run before the
 * adapter is attached. Rows reuse child views through the get helper of ViewHolderAdapter.
 */
package cn.dranevex.android.cloudrefund.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.BillBatchBean;
import cn.dranevex.android.cloudrefund.utils.AmountFormatter;

import java.util.ArrayList;
import java.util.List;

public class BillBatchAdapter extends ViewHolderAdapter {

    private LayoutInflater inflater;
    private List<BillBatchBean> list;
    private String sheet;

    public BillBatchAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        sheet = context.getString(R.string.sheet);
    }

    public void bindDatas(List<BillBatchBean> list) {
        this.list = list == null ? new ArrayList<BillBatchBean>() : list;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_bill_fragment, null);
        }
        TextView sheets = get(view, R.id.billUserName);// 共几张
        TextView money = get(view, R.id.billAmt);//付款金额
        TextView batchId = get(view, R.id.billNum);// 付款批次
        TextView time = get(view, R.id.billTime);//付款时间

        // The count and the suffix are joined as plain strings, with no space between them.
        sheets.setText(list.get(position).getSum_refund() + sheet);
        batchId.setText(list.get(position).getBatch_id());
        time.setText(list.get(position).getCreate_date());
        money.setText(AmountFormatter.NumFormat(list.get(position).getSum_money()));
        return view;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public BillBatchBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
