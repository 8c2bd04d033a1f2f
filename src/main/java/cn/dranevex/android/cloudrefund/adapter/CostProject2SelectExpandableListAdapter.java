/*
 * Feeds an ExpandableListView with cost-project groups. Each group's name is its header, and the
 * group's projects are its children, with a divider line under every child except the last. The
 * group list is held by reference and can be swapped through setDatas. The three-argument and
 * four-argument constructors only chain down to the two-argument one.
 */
package cn.dranevex.android.cloudrefund.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.CostProject;
import cn.dranevex.android.cloudrefund.bean.CostProjectGroup;
import cn.dranevex.android.cloudrefund.utils.DebugUtil;
import cn.dranevex.android.cloudrefund.utils.ListUtil;

import java.util.List;

/**
 * the adapter of the select view
 */
public class CostProject2SelectExpandableListAdapter extends BaseExpandableListAdapter {
    private LayoutInflater mInflater;
    private List<CostProjectGroup> mGroups;
    /**
     * Used as a stride in getChildId: group 2, child 5 gives 2 * 1000 + 5 = 2005. Ids stay
     * distinct only while every group has fewer than 1000 children.
     */
    private static final int MAX_CHILDREN_NUMBER = 1000;// 最大子view的数量

    public CostProject2SelectExpandableListAdapter(Context context, List<CostProjectGroup> data) {
        mInflater = LayoutInflater.from(context);
        mGroups = data;
    }

    public CostProject2SelectExpandableListAdapter(Context context, List<CostProjectGroup> data,
                                                   ClickBackViewImpl backClick, BackAction backAction) {
        this(context, data, backClick);
    }

    public CostProject2SelectExpandableListAdapter(Context context, List<CostProjectGroup> data,
                                                   ClickBackViewImpl backClick) {
        this(context, data);
    }

    @Override
    public int getGroupCount() {
        // A null group list counts as zero groups, so the list view then asks for no group or
        // child views.
        int group = 0;
        if (mGroups != null) {
            group = mGroups.size();
        }
        DebugUtil.logD("getGroupCount=" + group);
        return group;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        CostProjectGroup group = mGroups.get(groupPosition);
        // A group whose list ListUtil reports as empty has no children. Note that mGroups itself
        // is read here without a null check.
        return ListUtil.isEmpty(group.getList()) ? 0 : group.getList().size();
    }

    @Override
    public CostProjectGroup getGroup(int groupPosition) {
        CostProjectGroup group = null;
        if (mGroups != null) {
            group = mGroups.get(groupPosition);
        }
        return group;
    }

    @Override
    public CostProject getChild(int groupPosition, int childPosition) {
        return mGroups.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Example: group 0, child 999 gives 999, and group 1, child 0 gives 1000.
        return groupPosition * MAX_CHILDREN_NUMBER + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are worked out from positions, so they change whenever the data is replaced or
        // reordered; returning false says so.
        return false;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Group and child rows use different layouts, and the group holder only fills in
            // mCostType.
            convertView = mInflater.inflate(R.layout.item_cost_type_group, null);
            holder = new ViewHolder();
            holder.mCostType = (TextView) convertView.findViewById(R.id.cost_type_select_group_txv_id);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mCostType.setText(mGroups.get(groupPosition).getName());// 设置title内容

        return convertView;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_cost_type_child, null);
            holder = new ViewHolder();
            holder.mCostType = (TextView) convertView.findViewById(R.id.cost_type_select_child_txv_id);
            holder.viewline = convertView.findViewById(R.id.viewline);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CostProject costProject = mGroups.get(groupPosition).getList().get(childPosition);
        holder.mCostType.setText(costProject.getName());
        // The divider is hidden under the last child of the group and shown again otherwise, since
        // a recycled row may carry the other setting.
        if (childPosition == mGroups.get(groupPosition).getList().size() - 1) {
            holder.viewline.setVisibility(View.GONE);
        } else {
            holder.viewline.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView mCostType;

        private View viewline;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so child clicks reach the list's child-click listener.
        return true;
    }

    /**
     * 传入数据源内容
     */
    public void setDatas(List<CostProjectGroup> datas) {
        // This only swaps the reference. The caller must call notifyDataSetChanged for the list to
        // redraw with the new groups.
        mGroups = datas;
    }
}
