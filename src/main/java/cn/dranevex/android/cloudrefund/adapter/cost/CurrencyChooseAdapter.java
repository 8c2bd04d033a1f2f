/*
 * Backs an expandable currency picker: each CurrencyGroup is a header, and its Currency entries
 * are single-line rows. Each row shows the currency name joined with its standard symbol through
 * StringUtils.linkNameAndTag. A group with an empty name gets a 1-pixel header, so it shows as a
 * thin divider rather than a titled section. Counts and lookups treat a null list or a failing
 * read as zero or null, and setDatas turns a null list into an empty one.
 */
package cn.dranevex.android.cloudrefund.adapter.cost;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.Currency;
import cn.dranevex.android.cloudrefund.bean.CurrencyGroup;
import cn.dranevex.android.cloudrefund.utils.DebugUtil;
import cn.dranevex.android.cloudrefund.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CurrencyChooseAdapter extends BaseExpandableListAdapter {
	/**
	 * Same packing as in the cost type adapter: group 3, child 7 gives 3 * 1000 + 7 = 3007, unique
	 * while groups stay under 1000 children.
	 */
	private static final int MAX_CHILDREN_NUMBER = 1000;
	private LayoutInflater mInflater;	// layout解析器
	private List<CurrencyGroup> mGroups;

	public CurrencyChooseAdapter(Context context, List<CurrencyGroup> groups) {
		mInflater = LayoutInflater.from(context);
		mGroups = groups;
	}

	@Override
	public int getGroupCount() {
		int size=0;
		if (mGroups != null) {
			size = mGroups.size();
		}
		DebugUtil.logD("getGroupCount="+size);
		return size;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int size=0;
		try {
			CurrencyGroup group = mGroups.get(groupPosition);
			// A null children list throws here, and the catch turns that into a count of 0.
			size=group.getChildren().size();
		} catch (Exception e) {
			DebugUtil.logE(e);
			e.printStackTrace();
		}
		return size;
	}

	@Override
	public CurrencyGroup getGroup(int groupPosition) {
		return mGroups!=null ? mGroups.get(groupPosition):null;
	}

	@Override
	public Currency getChild(int groupPosition, int childPosition) {
		Currency child=null;
		try {
			child = mGroups.get(groupPosition).getChild(childPosition);
		} catch (Exception e) {
			DebugUtil.logE(e);
			e.printStackTrace();
		}
		return child;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return groupPosition * MAX_CHILDREN_NUMBER + childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_cost_type_group, null);
			holder = new ViewHolder();
			holder.mCostType = (TextView) convertView.findViewById(R.id.cost_type_select_group_txv_id);
			holder.frameLayout = (FrameLayout) convertView.findViewById(R.id.cost_type_select_group);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A nameless group is collapsed to a 1-pixel header, and its text is left unset because
		// nothing of it is visible at that height.
		if(TextUtils.isEmpty(mGroups.get(groupPosition).getName())){
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
			holder.frameLayout.setLayoutParams(params);
		}else{
			// The full height is set again for named groups because a recycled header may have
			// been collapsed to 1 pixel by an earlier nameless group.
			int height = mInflater.getContext().getResources().getDimensionPixelOffset(R.dimen.cost_type_select_group_height);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height);
			holder.frameLayout.setLayoutParams(params);
			holder.mCostType.setText(mGroups.get(groupPosition).getName());
		}

		return convertView;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder item;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_cost_type_child, null);
			item = new ViewHolder();
			item.mCostType = (TextView) convertView.findViewById(R.id.cost_type_select_child_txv_id);
			item.viewline = convertView.findViewById(R.id.viewline);
			convertView.setTag(item);
		} else {
			item = (ViewHolder) convertView.getTag();
		}
		// Set on every bind so long name-and-symbol text is cut with an ellipsis instead of
		// wrapping.
		item.mCostType.setSingleLine(true);
		item.mCostType.setEllipsize(TextUtils.TruncateAt.END);
		String name = mGroups.get(groupPosition).getChild(childPosition).getName();
		String tag = mGroups.get(groupPosition).getChild(childPosition).getStandard_symbol();
		item.mCostType.setText(StringUtils.linkNameAndTag(name, tag));

		// Hides the separator under the last currency of the group; a group with one entry never
		// shows it.
		if(childPosition == mGroups.get(groupPosition).getChildren().size() - 1){
			item.viewline.setVisibility(View.GONE);
		}else {
			item.viewline.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class ViewHolder {
		private TextView mCostType;
		private View viewline;
		private FrameLayout frameLayout;
	}


	public void setDatas(List<CurrencyGroup> displayBeans) {
		// A null argument becomes an empty list, so counts stay 0; the view is not notified here.
		mGroups = displayBeans == null?new ArrayList<CurrencyGroup>():displayBeans;
	}
}
