/*
 * Feeds a two-level expandable list of approver users. Each ApprovalUserGroup is a header row
 * showing its name. Its children are user rows showing name and email joined by
 * StringUtils.linkNameAndEmail. Data comes from the constructor or from setDatas, and neither one
 * notifies the list. Group and child rows keep their holder in the view tag, and a child row hides
 * its divider when it is the last one in its group.
 */
package cn.dranevex.android.cloudrefund.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.ApprovalUserBean;
import cn.dranevex.android.cloudrefund.bean.ApprovalUserGroup;
import cn.dranevex.android.cloudrefund.utils.DebugUtil;
import cn.dranevex.android.cloudrefund.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ApprovalSearchAdapter extends BaseExpandableListAdapter {

    private LayoutInflater mInflater;
    private List<ApprovalUserGroup> mGroups;

    /**
     * This is the stride that packs a group position and a child position into one child id. Ids
     * stay distinct only while a group has fewer than 1000 children.
     */
    private static final int MAX_CHILDREN_NUMBER = 1000;

    public ApprovalSearchAdapter(Context context, List<ApprovalUserGroup> data) {
        mInflater = LayoutInflater.from(context);
        mGroups = data;
    }

    @Override
    public int getGroupCount() {
        int groupCount = 0;
        if (mGroups != null) {
            groupCount = mGroups.size();
        }
        DebugUtil.logD("getGroupCount=" + groupCount);
        return groupCount;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Any failure is logged and reported as zero children. That covers a null group list, an
        // out-of-range position or a group whose children are null.
        int size = 0;
        try {
            ApprovalUserGroup group = mGroups.get(groupPosition);
            size = group.getChildren().size();
        } catch (Exception e) {
            DebugUtil.logE(e);
            e.printStackTrace();
        }
        return size;
    }

    @Override
    public ApprovalUserGroup getGroup(int groupPosition) {
        return mGroups != null ? mGroups.get(groupPosition) : null;
    }

    @Override
    public ApprovalUserBean.ApprovalUserInfo getChild(int groupPosition, int childPosition) {
        // Uses the same guarded lookup as getChildrenCount: any exception is logged and the method
        // returns null.
        try {
            ApprovalUserGroup group = mGroups.get(groupPosition);
            return group.getChild(childPosition);
        } catch (Exception e) {
            DebugUtil.logE(e);
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // For example, group 2 and child 5 give 2 * 1000 + 5 = 2005.
        return groupPosition * MAX_CHILDREN_NUMBER + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are built from positions, not from the users, so they shift whenever the data
        // changes.
        return false;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_cost_type_group, null);
            holder = new ViewHolder();
            holder.mCostType = (TextView) convertView.findViewById(R.id.cost_type_select_group_txv_id);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mCostType.setText(mGroups.get(groupPosition).getName());
        return convertView;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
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
        // These are set on every bind, so a long name-and-email string stays on one line and ends
        // with an ellipsis.
        holder.mCostType.setSingleLine(true);
        holder.mCostType.setEllipsize(TextUtils.TruncateAt.END);
        String userName = mGroups.get(groupPosition).getChild(childPosition).getUname();
        String userMial = mGroups.get(groupPosition).getChild(childPosition).getEmail();
        holder.mCostType.setText(StringUtils.linkNameAndEmail(userName, userMial));
        // Only the last child of a group hides its divider. The else branch shows it again on
        // recycled rows that had hidden it.
        if (childPosition == mGroups.get(groupPosition).getChildren().size() - 1) {
            holder.viewline.setVisibility(View.GONE);
        } else {
            holder.viewline.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * One holder type serves both kinds of row. Group rows leave viewline unset, and only child
     * rows use it.
     */
    private class ViewHolder {
        private TextView mCostType;
        private View viewline;
    }

    public void setDatas(List<ApprovalUserGroup> datas) {
        this.mGroups = datas == null ? new ArrayList<ApprovalUserGroup>() : datas;
    }
}
