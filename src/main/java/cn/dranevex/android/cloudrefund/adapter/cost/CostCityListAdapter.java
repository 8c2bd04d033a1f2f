/*
 * Feeds an expandable list with groups of cities: each CityGroup becomes a header row showing its
 * group name, and each City in it becomes a child row showing the city's name. setDatas stores the
 * group list and rebuilds a map from group name to group position, which containsKey and
 * getKeyPosition then query, so the map reflects only the list passed most recently. Group and
 * child views are recycled through a ViewHolder kept in the view's tag. Child ids are packed from
 * both positions, so they stay distinct only while every group holds fewer than a thousand
 * children.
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
import cn.dranevex.android.cloudrefund.bean.City;
import cn.dranevex.android.cloudrefund.bean.CityGroup;
import cn.dranevex.android.cloudrefund.utils.DebugUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 城市列表适配器
 *
 */
public class CostCityListAdapter extends BaseExpandableListAdapter {

    /**
     * 每个分组的最大子item数目（为了能生成唯一id）
     */
    private static final int MAX_CHILDREN_NUMBER = 1000;

    /**
     * Backing list set by setDatas; it may be null, in which case getGroupCount reports zero.
     */
    private List<CityGroup> mGroups;
    /**
     * Maps each group name to its index in mGroups; if two groups share a name, the later index
     * wins because put overwrites.
     */
    private HashMap<String, Integer> mIndexMap;
    private LayoutInflater mInflater;

    public CostCityListAdapter(Context context, List<CityGroup> data) {
        mInflater = LayoutInflater.from(context);
        setDatas(data);
    }

    /**
     * Returns zero rather than failing when no list has been set.
     */
    public int getGroupCount() {
        int cityGroupNum = 0;
        if (mGroups != null)
            cityGroupNum = mGroups.size();

        DebugUtil.logD("getGroupCount="+cityGroupNum);
        return cityGroupNum;
    }

    /**
     * Any exception while reading the group, such as an out-of-range position or a null list, is
     * logged and the group is treated as empty.
     */
    public int getChildrenCount(int groupPosition) {
        try {
            CityGroup group = mGroups.get(groupPosition);
            int size = group.getChildrenCount();
            DebugUtil.logD("group[" + groupPosition + "] named " + group.getGroupName() + " size=" + size);
            return size;
        } catch (Exception e) {
            DebugUtil.logE(e);
            e.printStackTrace();
        }
        return 0;
    }

    public CityGroup getGroup(int groupPosition) {
        if (mGroups != null)
            return mGroups.get(groupPosition);

        return null;
    }

    /**
     * Returns null instead of throwing when either position is out of range or the list is null.
     */
    public City getChild(int groupPosition, int childPosition) {
        try {
            return mGroups.get(groupPosition).getChild(childPosition);
        } catch (Exception e) {
            DebugUtil.logE(e);
            e.printStackTrace();
        }
        return null;
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Packs the pair as groupPosition * 1000 + childPosition, so group 2, child 15 gives 2015; a
     * child position of 1000 or more would overlap the next group's ids.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return groupPosition * MAX_CHILDREN_NUMBER + childPosition;
    }

    /**
     * Ids are derived from positions, not from the data, so they shift whenever groups or cities
     * are reordered.
     */
    public boolean hasStableIds() {
        return false;
    }

    @SuppressLint("InflateParams")
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates only when nothing is recycled and caches the TextView in the tag, so later
        // calls skip findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_cost_type_group, null);
            viewHolder = new ViewHolder();
            viewHolder.mCostType = (TextView) convertView.findViewById(R.id.cost_type_select_group_txv_id);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.mCostType.setText(mGroups.get(groupPosition).getGroupName());
        return convertView;
    }

    @SuppressLint("InflateParams")
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_cost_type_child, null);
            viewHolder = new ViewHolder();
            viewHolder.mCostType = (TextView) convertView.findViewById(R.id.cost_type_select_child_txv_id);
            // Only child holders fill in viewline; holders created by getGroupView leave it null.
            viewHolder.viewline = convertView.findViewById(R.id.viewline);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String cityName = mGroups.get(groupPosition).getChild(childPosition).getName();
        DebugUtil.logD("name=" + cityName);
        viewHolder.mCostType.setText(cityName);
        // Hides the divider under the last child of a group, e.g. the third row of a three-city
        // group, and shows it otherwise. Both branches are needed because a recycled row keeps its
        // old visibility.
        if (childPosition == mGroups.get(groupPosition).getChildrenCount() - 1){
        	viewHolder.viewline.setVisibility(View.GONE);
        }else{
        	viewHolder.viewline.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Replaces the data and rebuilds the name-to-index map from scratch. It does not call
     * notifyDataSetChanged, so callers must do that to refresh the list.
     */
    public void setDatas(List<CityGroup> datas) {
        mGroups = datas;
        mIndexMap = new HashMap<String, Integer>();

        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                mIndexMap.put(datas.get(i).getGroupName(), i);
            }
        }
    }

    public CostCityListAdapter(Context context, List<CityGroup> data, ClickBackViewImpl click) {
        this(context, data);
    }

    public CostCityListAdapter(Context context, List<CityGroup> data, ClickBackViewImpl click, BackAction backAction) {
        this(context, data, click);
    }

    private class ViewHolder {
        private TextView mCostType;
        private View viewline;
    }

    /**
     * True if some group in the current data has exactly this name.
     */
    public boolean containsKey(String key) {
        return mIndexMap.containsKey(key);
    }

    /**
     * Gives the index of the named group; check containsKey first, since an absent key yields a
     * null that cannot be unboxed to int.
     */
    public int getKeyPosition(String key) {
        return mIndexMap.get(key);
    }

}
