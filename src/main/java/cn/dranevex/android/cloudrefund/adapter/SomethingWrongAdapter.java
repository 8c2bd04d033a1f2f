/*
 * Shows the cost reasons of an approval node in a recycler view, one item_something_wrong row per
 * CostreasonsBean. Each row's four text views are found once, when the holder is made. On bind
 * they are filled from the bean's cost type name, date, num and reason.
 */
package cn.dranevex.android.cloudrefund.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.ApprovalNodeBean;

import java.util.List;

/**
 * The expenses an approver found something wrong with, one row each: the cost type, its date, the
 * amount and the reason given.
 */
public class SomethingWrongAdapter extends RecyclerView.Adapter<SomethingWrongAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Kept by reference; changes to it show only after the caller notifies the adapter.
     */
    private List<ApprovalNodeBean.CostreasonsBean> mData;

    public SomethingWrongAdapter(Context context, List<ApprovalNodeBean.CostreasonsBean> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row take its layout params from the
        // recycler view without being added to it here.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_something_wrong, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ApprovalNodeBean.CostreasonsBean bean = mData.get(position);
        holder.costType.setText(bean.getCost_type_name());
        holder.date.setText(bean.getDate());
        // num is a string and is shown exactly as the server sent it, with no number formatting.
        holder.money.setText(bean.getNum());
        holder.reason.setText(bean.getReason());
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows.
        return mData == null ? 0 : mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView costType;
        TextView date;
        TextView money;
        TextView reason;

        /**
         * These lookups run once per holder, not on every bind.
         */
        ViewHolder(View itemView) {
            super(itemView);
            costType = (TextView) itemView.findViewById(R.id.something_wrong_cost_type);
            date = (TextView) itemView.findViewById(R.id.something_wrong_date);
            money = (TextView) itemView.findViewById(R.id.something_wrong_money);
            reason = (TextView) itemView.findViewById(R.id.something_wrong_reason);
        }
    }
}
