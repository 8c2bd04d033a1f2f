/*
 * Shows refund entries as a single-choice list. bindData copies the given beans into the adapter's
 * own list, and getView fills one row per bean. Each row's click listener calls setSelection with
 * that row's position. setSelection stores the index and calls notifyDataSetChanged, so the next
 * getView pass marks only the matching row's selectImage as selected. The chosen index can be read
 * back through getSelection.
 */
package cn.dranevex.android.cloudrefund.adapter.refund;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.ViewHolderAdapter;
import cn.dranevex.android.cloudrefund.bean.RefundBean;
import cn.dranevex.android.cloudrefund.utils.AmountFormatter;

import java.util.ArrayList;
import java.util.List;

public class RefundListAdapter extends ViewHolderAdapter {

    private Context mContext;
    /**
     * The adapter's own list: bindData clears it and refills it with the caller's items, so later
     * changes to the caller's list do not show here.
     */
    private List<RefundBean> allRefunds = new ArrayList<RefundBean>();
    private LayoutInflater inflater;
    /**
     * Index of the selected row. Positions start at 0, so -1 matches no row and nothing starts out
     * selected.
     */
    private int selection = -1;
    
    public RefundListAdapter(Context c) {
        super();
        mContext = c;
         inflater = LayoutInflater.from(mContext);
    }

    public void setSelection(int selection) {
        this.selection = selection;
        notifyDataSetChanged();
    }
    
    public int getSelection() {
        return this.selection;
    }

    /**
     * This does not call notifyDataSetChanged, so the caller must refresh the list after binding.
     * A null argument leaves the adapter empty.
     */
    public void bindData(List<RefundBean> refund_list) {
        allRefunds.clear();
        if (refund_list != null) {
            allRefunds.addAll(refund_list);
        }
    }

    public List<RefundBean> getDatas() {
        return allRefunds;
    }

	@Override
	public int getCount() {
		return allRefunds.size();
	}

	@Override
	public Object getItem(int position) {
		return allRefunds.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so a row's id changes when rows before it are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
		    convertView = inflater.inflate(R.layout.item_cost_refund, null);
		}
        ImageView selectImage = (ImageView) get(convertView, R.id.selectImage);
		TextView refundName = (TextView) get(convertView, R.id.refundName);
        TextView refundData = (TextView) get(convertView, R.id.refundData);
        TextView refundAmt = (TextView) get(convertView, R.id.refundAmt);
        TextView refundStatus = (TextView) get(convertView, R.id.refundStatus);
        
        // Both branches are needed because a recycled row keeps the selected state of the position
        // it showed before. For example, with selection 2, the view reused for row 5 must be
        // cleared.
        if(position == selection){
            selectImage.setSelected(true);
        }
        else{
            selectImage.setSelected(false);
        }

        RefundBean bean = allRefunds.get(position);
        refundName.setText(bean.getName());
        refundData.setText(bean.getDate());
        refundAmt.setText(AmountFormatter.NumFormat(bean.getTotal_money()));
        refundStatus.setVisibility(View.VISIBLE);
        // Each bind attaches a new listener that captures the current position. It replaces the
        // listener left by the position the recycled view showed before.
        convertView.setOnClickListener(new SelectItemClick(position));
		return convertView;
	}
	

    private class SelectItemClick implements View.OnClickListener {
        private int pos;

        public SelectItemClick(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            setSelection(pos);
        }

    }
}
