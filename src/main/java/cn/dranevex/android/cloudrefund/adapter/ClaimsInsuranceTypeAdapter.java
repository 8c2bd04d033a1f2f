/*
 * Shows insurance types as toggleable labels in a RecyclerView. Tapping a label flips the isCheck
 * flag on that bean in the shared list and then rebinds every row, so each label's background and
 * text colour follow its flag. Selection lives only in the beans, so callers read the chosen types
 * back from the list they passed in.
 */
package cn.dranevex.android.cloudrefund.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.BaseApp;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.InsuranceTypeBean;

import java.util.List;

public class ClaimsInsuranceTypeAdapter extends RecyclerView.Adapter<ClaimsInsuranceTypeAdapter.ViewHolder> {

    private List<InsuranceTypeBean> mInsuranceTypes;
    private Context mContext;

    public ClaimsInsuranceTypeAdapter(Context context, List<InsuranceTypeBean> insuranceTypeBeans) {
        mInsuranceTypes = insuranceTypeBeans;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_insurance_type, null);
        return new ViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int p) {
        final InsuranceTypeBean itb = mInsuranceTypes.get(p);

        holder.insuranceName.setText(itb.name);

        // Both branches set the background and the colour, because a recycled holder may still
        // show the previous bean's style.
        if (itb.isCheck) {
            holder.insuranceName.setBackgroundResource(R.drawable.bg_shape_insurance_type_checked);
            holder.insuranceName.setTextColor(BaseApp.getInstance().getResources().getColor(R.color.insurance_type_checked));
        } else {
            holder.insuranceName.setBackgroundResource(R.drawable.bg_shape_insurance_type_unchecked);
            holder.insuranceName.setTextColor(BaseApp.getInstance().getResources().getColor(R.color.insurance_type_unchecked));
        }

        // A new listener is attached on every bind. It captures the bean for this position and
        // replaces the one left from earlier binds of the holder.
        holder.insuranceName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itb.isCheck = !itb.isCheck;
                // notifyDataSetChanged rebinds all rows, not just the tapped one; that redraw is
                // what shows the new check style.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mInsuranceTypes == null ? 0 : mInsuranceTypes.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView insuranceName;

        public ViewHolder(View itemView) {
            super(itemView);
            insuranceName = (TextView) itemView.findViewById(R.id.text_insurance_type_name);
        }
    }
}
