/*
 * Shows a trip's insider and outsider travellers in a swipeable expandable list backed by one
 * TravelPersonnel object. Group positions map to types the same way as in TripPersonnelAdapter:
 * position 0 is inside if present, otherwise outside, and position 1 is outside. Header and child
 * views are recycled through tagged holders and returned in ContentViewWrapper together with a
 * reuse flag. Only child rows can be swiped. The SwipeOperator builds a single delete item per
 * row, and clicking it opens a confirmation dialog. On confirmation the dialog removes the entry
 * from the shared lists, refreshes the list and reports the child position to the callback.
 */
package cn.dranevex.android.cloudrefund.adapter.travel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.ClickBackViewImpl;
import cn.dranevex.android.cloudrefund.bean.ApprovalUserBean;
import cn.dranevex.android.cloudrefund.bean.OutsiderBean;
import cn.dranevex.android.cloudrefund.bean.TravelPersonnel;
import cn.dranevex.android.cloudrefund.utils.MetricsUtil;
import cn.dranevex.android.cloudrefund.view.dialog.PromptDialog;

import com.dranevex.uilibs.swipe.ContentViewWrapper;
import com.dranevex.uilibs.swipe.SwipeMenu;
import com.dranevex.uilibs.swipe.SwipeMenuItem;
import com.dranevex.uilibs.swipe.expendablelistview.BaseSwipeMenuExpandableListAdapter;
import com.dranevex.uilibs.swipe.expendablelistview.SwipeMenuExpandableCreator;
import com.dranevex.uilibs.swipe.expendablelistview.SwipeMenuExpandableListView;

/**
 * 出行人的适配器
 */
public class TripPersonnelExpandableAdapter extends BaseSwipeMenuExpandableListAdapter {
    private Context mContext;
    private LayoutInflater inflater;

    public static final int GROUP_TYPE_INSIDE = 0;
    public static final int GROUP_TYPE_OUTSIDE = 1;

    public TripPersonnelExpandableAdapter(Context context, TravelPersonnel travelPersonnel, ClickBackViewImpl callback) {
        this.mContext = context;
        this.travelPersonnel = travelPersonnel;
        inflater = LayoutInflater.from(context);
        this.callBack = callback;
    }

    /**
     * Optional; when null, deletions still happen but no one is notified.
     */
    private ClickBackViewImpl callBack;
    private TravelPersonnel travelPersonnel;

    @Override
    public int getGroupTypeCount() {
        // Two types match GROUP_TYPE_INSIDE and GROUP_TYPE_OUTSIDE, so recycled header views are
        // kept apart by type.
        return 2;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Example: with no insiders, position 0 returns GROUP_TYPE_OUTSIDE. Positions above 1 fall
        // back to the base class.
        switch (groupPosition) {
            case 1:
                return GROUP_TYPE_OUTSIDE;
            case 0:
                if (!travelPersonnel.insideIsNull())
                    return GROUP_TYPE_INSIDE;
                else
                    return GROUP_TYPE_OUTSIDE;
        }
        return super.getGroupType(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null travelPersonnel gives 0 groups. Otherwise the count is 2 when both lists are
        // present and 1 when only one is.
        if (travelPersonnel != null && (!travelPersonnel.insideIsNull() || !travelPersonnel.outsideIsNull())) {
            if (!travelPersonnel.insideIsNull() && !travelPersonnel.outsideIsNull()) return 2;
            else return 1;
        }
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Must agree with getGroupType: group 0 counts the outside list when insiders report null.
        if (groupPosition == 1) {
            return travelPersonnel.getOutside_list().size();
        } else if (groupPosition == 0) {
            if (!travelPersonnel.insideIsNull())
                return travelPersonnel.getInside_list().size();
            return travelPersonnel.getOutside_list().size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Insider children are not exposed here and yield null.
        if (getGroupType(groupPosition) == GROUP_TYPE_OUTSIDE)
            return travelPersonnel.getOutside_list().get(childPosition);
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean isGroupSwipable(int groupPosition) {
        // Group headers never swipe, while every child row can, so the delete menu only appears on
        // people.
        return false;
    }

    @Override
    public boolean isChildSwipable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public ContentViewWrapper getGroupViewAndReUsable(int groupPosition, boolean isExpanded,
                                                      View convertView, ViewGroup parent) {
        // reUseable stays true only when an existing convertView is rebound, and becomes false
        // when a new layout is inflated.
        boolean reUseable = true;
        GroupViewHolder holder = null;
        if (convertView == null) {
            reUseable = false;
            convertView = inflater.inflate(R.layout.layout_trip_person_list_header, null);
            holder = new GroupViewHolder();
            holder.travel_person_type = (TextView) convertView.findViewById(R.id.travel_person_header);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        int type = getGroupType(groupPosition);
        switch (type) {
            // These constants are TripPersonnelAdapter's, which share the values 0 and 1 with this
            // class's own constants.
            case TripPersonnelAdapter.GROUP_TYPE_INSIDE:
                holder.travel_person_type.setText(R.string.insider);
                break;
            case TripPersonnelAdapter.GROUP_TYPE_OUTSIDE:
                holder.travel_person_type.setText(R.string.outsider);
                break;
        }
        return new ContentViewWrapper(convertView, reUseable);
    }


    @Override
    public ContentViewWrapper getChildViewAndReUsable(int groupPosition, int childPosition, boolean isLastChild,
                                                      View convertView, ViewGroup parent) {
        boolean reUseable = true;
        ChildViewHolder holder = null;
        if (convertView == null) {
            reUseable = false;
            convertView = inflater.inflate(R.layout.item_trip_person, null);
            holder = new ChildViewHolder();
            holder.person_info = (TextView) convertView.findViewById(R.id.person_info);
            holder.more_image = (ImageView) convertView.findViewById(R.id.more);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Every branch sets the more icon's visibility explicitly, because the rebound view may
        // come from a row of the other type.
        int type = getGroupType(groupPosition);
        switch (type) {
            case TripPersonnelAdapter.GROUP_TYPE_INSIDE:
                ApprovalUserBean.ApprovalUserInfo insideUser = (ApprovalUserBean.ApprovalUserInfo) travelPersonnel.getInside_list().get(childPosition);
                holder.person_info.setText(mContext.getString(R.string.person_info, insideUser.getUname(), insideUser.getEmail()));
                // Without GONE, an insider row recycled from an outsider row would keep the
                // visible more icon.
                holder.more_image.setVisibility(View.GONE);
                break;
            case TripPersonnelAdapter.GROUP_TYPE_OUTSIDE:
                OutsiderBean outsiderBean = (OutsiderBean) travelPersonnel.getOutside_list().get(childPosition);
                holder.person_info.setText(mContext.getString(R.string.person_info, outsiderBean.getUname(), outsiderBean.getPhone()));
                holder.more_image.setVisibility(View.VISIBLE);
                break;
        }
        return new ContentViewWrapper(convertView, reUseable);
    }

    /**
     * Created lazily and cached, so the list's menu creator and click listener are the same
     * instance.
     */
    public SwipeOperator getSwipeOperator() {
        if (mSwipeOperator == null) {
            mSwipeOperator = new SwipeOperator();
        }
        return mSwipeOperator;
    }

    /**
     * 侧滑菜单的实现类，负责确定每一项左滑菜单的布局与事件处理
     */
    public class SwipeOperator implements SwipeMenuExpandableCreator,
            SwipeMenuExpandableListView.OnMenuItemClickListenerForExpandable {
        SwipeOperator() {
        }

        @Override
        public void createGroup(SwipeMenu menu) {

        }

        @Override
        public void createChild(SwipeMenu menu) {
            // One red delete item, 60 dp wide after dip2px conversion, is added to each child's
            // menu. createGroup adds nothing.
            SwipeMenuItem recallItem = new SwipeMenuItem(mContext);
            recallItem.setBackground(new ColorDrawable(mContext.getResources().getColor(R.color.color_f86657)));
            recallItem.setWidth(MetricsUtil.dip2px(mContext, 60));
            recallItem.setTitle(mContext.getResources().getString(R.string.delete));
            recallItem.setTitleSize(mContext.getResources().getDimensionPixelOffset(R.dimen.approval_item_new_textsize));
            recallItem.setTitleColor(Color.WHITE);
            recallItem.setId(R.id.swipe_menu_delete);
            menu.addMenuItem(recallItem);
        }

        @Override
        public boolean onMenuItemClick(int groupPosition, int childPosition, SwipeMenu menu, int index) {
            // index is ignored because each menu holds only the delete item. Returning false is
            // passed back to the swipe list view.
            delete(groupPosition, childPosition);
            return false;
        }
    }

    /**
     * 删除的操作
     *
     * @param groupPosition parent位置
     * @param childPosition child位置
     */
    private void delete(final int groupPosition, final int childPosition) {
        // Positions are captured when the menu is clicked, but nothing is removed until the user
        // confirms in the dialog.
        final PromptDialog dialog = new PromptDialog(mContext);
        dialog.setPromptText(R.string.verify_removal);
        dialog.setRightBtnText(R.string.sure);
        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Which list to remove from is decided from the group type at confirmation time,
                // using the captured childPosition as the index.
                if (getGroupType(groupPosition) == GROUP_TYPE_OUTSIDE)
                    travelPersonnel.getOutside_list().remove(childPosition);
                else
                    travelPersonnel.getInside_list().remove(childPosition);
                // This refresh re-runs the count and type methods, so an emptied group can drop or
                // shift to position 0 in the redraw.
                notifyDataSetChanged();
                // Only the child position is reported, not the group, so the callback cannot tell
                // which list the removal came from.
                if (callBack != null)
                    callBack.onBackClick(childPosition);
            }
        });
        dialog.show();
    }

    private SwipeOperator mSwipeOperator;

    /**
     * Holders cache the looked-up views in each recycled view's tag, so rebinding skips
     * findViewById.
     */
    private class GroupViewHolder {
        private TextView travel_person_type;
    }

    private class ChildViewHolder {
        private TextView person_info;
        private ImageView more_image;
    }
}
