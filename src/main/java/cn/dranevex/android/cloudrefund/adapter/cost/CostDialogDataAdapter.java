/*
 * Supplies the items of a wheel picker in a date dialog, rendering each integer from the list with
 * at least two digits.
 */
package cn.dranevex.android.cloudrefund.adapter.cost;

import android.content.Context;

import cn.dranevex.android.cloudrefund.R;

import com.dranevex.uilibs.wheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;

/**
 * 日期弹出框滚轮内容适配器
 * 
 */
public class CostDialogDataAdapter extends AbstractWheelTextAdapter {

	private ArrayList<Integer> types;

	public CostDialogDataAdapter(Context context, ArrayList<Integer> types) {
		super(context, R.layout.dialog_cost_wheel_item, 0);
		setItemTextResource(R.id.itemText);
		this.types = types;
	}

	@Override
	public int getItemsCount() {
		// A null list shows an empty wheel rather than failing.
		return types == null ? 0 : types.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		// Values below 10 get a leading zero, so 7 shows as "07" while 12 stays "12".
		return types.get(index) < 10 ? String.valueOf("0" + String.valueOf(types.get(index))) : String
				.valueOf(types.get(index));
	}
}
