/*
 * Feeds an expandable list of cost types, where each CostTypeActive group holds child
 * CostTypeActive entries. Each group is shown by its name as a header and each child by its name
 * as a row. Counts and lookups read the groups list directly: a null list gives zero groups, and
 * an exception while reading a group's children is logged and treated as zero or null. setDatas
 * swaps the list without notifying the view.
 */
package cn.dranevex.android.cloudrefund.adapter.cost;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.BackAction;
import cn.dranevex.android.cloudrefund.adapter.ClickBackViewImpl;
import cn.dranevex.android.cloudrefund.bean.CostTypeActive;
import cn.dranevex.android.cloudrefund.utils.DebugUtil;

import java.util.List;

public class CostTypeActiveListAdapter extends BaseExpandableListAdapter {
    /**
     * Multiplier that packs group and child positions into one id; ids stay unique only while
     * every group has fewer than 1000 children.
     */
    private static final int MAX_CHILDREN_NUMBER = 1000;
    private LayoutInflater mInflater;	// layout解析器
    private List<CostTypeActive> mGroups;

    public CostTypeActiveListAdapter(Context context, List<CostTypeActive> groups) {
        mInflater = LayoutInflater.from(context);
        mGroups = groups;
    }

    public CostTypeActiveListAdapter(Context context, List<CostTypeActive> groups,
                                     ClickBackViewImpl clickBack) {
        this(context, groups);
    }

    public CostTypeActiveListAdapter(Context context, List<CostTypeActive> groups,
                                     ClickBackViewImpl clickBack, BackAction backAction) {
        this(context, groups, clickBack);
    }

    @Override
    public int getGroupCount() {
        // A null list yields 0 groups, so the view shows nothing instead of failing.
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
        // Any exception, such as an index past the end or a null list, is logged and the count
        // falls back to 0.
        try {
            CostTypeActive group = mGroups.get(groupPosition);
            size=group.getChildrenCount();
            DebugUtil.logD("group["+groupPosition+"] named "+group.getName()+" size="+size);
        } catch (Exception e) {
            DebugUtil.logE(e);
            e.printStackTrace();
        }
        return size;
    }

    @Override
    public CostTypeActive getGroup(int groupPosition) {
        // Returns null only when there is no list; an out-of-range position still throws from
        // List.get.
        return mGroups!=null ? mGroups.get(groupPosition):null;
    }

    @Override
    public CostTypeActive getChild(int groupPosition, int childPosition) {
        // Stays null if the lookup throws, so callers receive null for a bad position.
        CostTypeActive child=null;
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
        // Group 2, child 5 gives 2 * 1000 + 5 = 2005.
        return groupPosition * MAX_CHILDREN_NUMBER + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids come from positions, so they change when the data changes and cannot be stable.
        return false;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // The holder is cached in the view tag so a recycled header skips findViewById; group
        // holders fill only mCostType.
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_cost_type_group,
                    null);
            holder = new ViewHolder();
            holder.mCostType = (TextView) convertView
                    .findViewById(R.id.cost_type_select_group_txv_id);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mCostType.setText(mGroups.get(groupPosition).getName());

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
        String name = mGroups.get(groupPosition).getChild(childPosition).getName();
        DebugUtil.logD("name="+name);
        item.mCostType.setText(name);

        // The separator is hidden under the last child only; with 3 children, child position 2
        // hides it and positions 0 and 1 show it.
        if(childPosition == mGroups.get(groupPosition).getChildrenCount() - 1){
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
    }



    /**
     * Replaces the list reference without calling notifyDataSetChanged, so the caller must refresh
     * the view.
     */
    public void setDatas(List<CostTypeActive> displayBeans) {
        mGroups = displayBeans;
    }
}
