/*
 * Lists insured products as "name<company>" rows, with a check icon shown for each product whose
 * isCheck flag is set. Views are reused through a ViewHolder stored with setTag. Nothing in this
 * adapter changes isCheck, so the caller flips the flag in the list it passed in and then
 * refreshes the adapter. getItem returns null, so a row's bean has to be read from that list by
 * position.
 */
package cn.dranevex.android.cloudrefund.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.InsuredProductBean;

import java.util.List;

/**
 * Set InsuredProduct Adapter
 */
public class ClaimsInsuredProductAdapter extends BaseAdapter {

    private List<InsuredProductBean> mInsuredProduct;
    private Context mContext;

    public ClaimsInsuredProductAdapter(Context context, List<InsuredProductBean> insuranceTypeBeans) {
        mInsuredProduct = insuranceTypeBeans;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list view shows no rows.
        return mInsuredProduct == null ? 0 : mInsuredProduct.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int p, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_insured_product, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        InsuredProductBean ipb = mInsuredProduct.get(p);
        StringBuilder sb = new StringBuilder();
        // For example, name "Plan A" and company "Acme" give the text "Plan A<Acme>".
        sb.append(ipb.name).append("<").append(ipb.companyname).append(">");

        viewHolder.insuredProductName.setText(sb.toString());

        if (ipb.isCheck) {
            viewHolder.isCheck.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the text does not shift when a
            // product is checked or unchecked.
            viewHolder.isCheck.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    static class ViewHolder {
        View itemView;
        TextView insuredProductName;
        ImageView isCheck;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            insuredProductName = (TextView) itemView.findViewById(R.id.text_insured_product_name);
            isCheck = (ImageView) itemView.findViewById(R.id.img_is_check);
        }
    }
}
