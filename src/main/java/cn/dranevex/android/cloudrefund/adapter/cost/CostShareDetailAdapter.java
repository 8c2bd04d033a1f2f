/*
 * Shows each CostShareDetail as a numbered block with company, department, cost center, share
 * percent, share money and user. An audit amount row appears only when the detail's show_audit
 * flag is set. The list is taken in the constructor and read directly each time, with no separate
 * bind method, so edits to it by the caller show on the next redraw.
 */
package cn.dranevex.android.cloudrefund.adapter.cost;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.ViewHolderAdapter;
import cn.dranevex.android.cloudrefund.bean.CostShareDetail;
import cn.dranevex.android.cloudrefund.utils.AmountFormatter;

import java.util.List;

public class CostShareDetailAdapter extends ViewHolderAdapter {
    private LayoutInflater inflater;
    private List<CostShareDetail> shareDetails ;
    private Context context;
    public CostShareDetailAdapter(Context context,List<CostShareDetail> shareDetails){
        inflater = LayoutInflater.from(context);
        this.shareDetails = shareDetails;
        this.context = context;
    }
    @Override
    public int getCount() {
        return shareDetails.size();
    }

    @Override
    public Object getItem(int i) {
        return shareDetails.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(view == null){
            // Inflated against the parent without attaching, so the row gets its layout params
            // from the list.
            view = inflater.inflate(R.layout.item_cost_share_detail, viewGroup, false);
        }
        TextView title = get(view, R.id.cost_share_item_title);
        TextView company = get(view, R.id.cost_share_item_company);
        TextView depart = get(view, R.id.cost_share_item_depart);
        TextView center = get(view, R.id.cost_share_item_center);
        TextView percent = get(view, R.id.cost_share_item_percent);
        TextView money = get(view, R.id.cost_share_item_money);
        TextView user = get(view, R.id.cost_share_item_user);
        TextView audit = get(view, R.id.cost_share_audit_money);
        LinearLayout audit_ll = get(view, R.id.ll_cost_share_audit_money);
        View audit_line = get(view,R.id.line_cost_share_audit_money);

        CostShareDetail shareDetail = shareDetails.get(i);
        // Titles are numbered from 1: position 0 passes 1 into the format string, position 2
        // passes 3.
        title.setText(context.getResources().getString(R.string.cost_share_detail_list_title,i +1));
        company.setText(shareDetail.getCompany_name());
        depart.setText(shareDetail.getDepart_name());
        center.setText(shareDetail.getCost_center());
        // The percent goes through Format2 and then has a literal % appended, while the money uses
        // NumFormat.
        percent.setText(AmountFormatter.Format2(shareDetail.getShare_percent()) + "%");
        money.setText(AmountFormatter.NumFormat(shareDetail.getShare_money()));
        user.setText(shareDetail.getShare_uname());
        // The audit row and its divider line are set in both branches, so a recycled row never
        // shows a stale audit amount.
        if(shareDetail.isShow_audit()){
            audit_ll.setVisibility(View.VISIBLE);
            audit_line.setVisibility(View.VISIBLE);
            // The audit money goes through Double.valueOf before NumFormat formats it.
            audit.setText(AmountFormatter.NumFormat(Double.valueOf(shareDetail.getAudit_money())));
        }
        else {
            audit_ll.setVisibility(View.GONE);
            audit_line.setVisibility(View.GONE);
        }
        return view;
    }
}
