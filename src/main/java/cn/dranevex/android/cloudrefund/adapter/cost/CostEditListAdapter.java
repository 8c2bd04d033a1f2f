/*
 * Renders cost records as rows of an editable list, one row per CostBean passed to bindDatas. Each
 * row shows the type name, date, city, formatted amount and indicator icons. bindDatas must run
 * before the list asks for a count, since getCount reads the list directly. Tapping a row's front
 * area reports that row's position to the callback given at construction, and the caller decides
 * what happens next. View lookups go through the inherited get helper rather than a local holder
 * class.
 */
package cn.dranevex.android.cloudrefund.adapter.cost;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.ClickBackViewImpl;
import cn.dranevex.android.cloudrefund.adapter.ViewHolderAdapter;
import cn.dranevex.android.cloudrefund.bean.CostBean;
import cn.dranevex.android.cloudrefund.utils.AmountFormatter;
import cn.dranevex.android.cloudrefund.utils.CollectionUtil;

import java.util.List;

public class CostEditListAdapter extends ViewHolderAdapter {
    
    private List<CostBean> totalCosts;
    private Context mContext;
    private ClickBackViewImpl callback;
    
    public CostEditListAdapter(Context mContext, ClickBackViewImpl callback){
		this.mContext = mContext;
		this.callback = callback;
    }
    
    /**
     * Keeps the caller's list itself, so later changes to that list show up once the adapter is
     * refreshed.
     */
    public void bindDatas(List<CostBean> totalCosts){
    	this.totalCosts = totalCosts;
    }
    
    @Override
    public int getCount() {
	return totalCosts.size();
    }
    
    @Override
    public Object getItem(int position) {
	return totalCosts.get(position);
    }
    
    @Override
    public long getItemId(int position) {
	return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
	// Inflates only when there is no recycled view. Every field below is set on each call, so a
	// recycled row never keeps the previous record's state.
	if (convertView == null){
		convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cost_list_edit, null);
	}
	
	TextView costName = (TextView) get(convertView, R.id.costName);
	TextView cost_date = (TextView) get(convertView, R.id.cost_date);
	TextView cost_city = (TextView) get(convertView, R.id.cost_city);
	TextView cost_amt = (TextView) get(convertView, R.id.cost_amt);
	ImageView selectImage = (ImageView) get(convertView, R.id.selectImage);
	RelativeLayout front = (RelativeLayout) get(convertView, R.id.front);
	ImageView cost_image = (ImageView) get(convertView, R.id.rc_cost_item_image);
	ImageView sharedImage = (ImageView) get(convertView, R.id.rc_cost_share_item);
	ImageView import_image = (ImageView) get(convertView, R.id.rc_cost_import);
	
	// The date and city set here are overwritten further down, where empty values fall back to
	// placeholder strings.
	costName.setText(totalCosts.get(position).getCost_type_name());
	cost_date.setText(totalCosts.get(position).getDate());
	cost_city.setText(totalCosts.get(position).getAddress_name());
	cost_amt.setText(AmountFormatter.NumFormat(totalCosts.get(position).getNum()));
		
	if (totalCosts.get(position).isSelected()){
		selectImage.setSelected(true);
	}else{
		selectImage.setSelected(false);
	}
	
	// The receipt icon shows when the record carries a non-empty bill list or a positive bill
	// count, so a count alone is enough.
	if (CollectionUtil.isNotEmpty(totalCosts.get(position).getBill_list())
	        || totalCosts.get(position).getBill_count() > 0){
		cost_image.setVisibility(View.VISIBLE);
	}else{
		cost_image.setVisibility(View.GONE);
	}
	
	if (totalCosts.get(position).isShared()){
		sharedImage.setVisibility(View.VISIBLE);
	}else{
		sharedImage.setVisibility(View.GONE);
	}
	
	// An empty or null date shows the date_none string instead of blank text; the city below
	// follows the same rule with city_none.
	if (TextUtils.isEmpty(totalCosts.get(position).getDate())){
		cost_date.setText(R.string.date_none);
	}else{
		cost_date.setText(totalCosts.get(position).getDate());
	}
	
	if (TextUtils.isEmpty(totalCosts.get(position).getAddress_name())){
		cost_city.setText(R.string.city_none);
	}else{
		cost_city.setText(totalCosts.get(position).getAddress_name());
	}
	
	if (totalCosts.get(position).isWith_order()){
		import_image.setVisibility(View.VISIBLE);
	}else{
		import_image.setVisibility(View.GONE);
	}
	
	// A fresh listener is set on every bind, so the captured position matches the record now shown
	// in a recycled row.
	front.setOnClickListener(new View.OnClickListener() {
		
		@Override
        public void onClick(View v) {
	            callback.onBackClick(position);
        }
	});
	
	return convertView;
    }
    
}
