/*
 * Shows a trip's travellers in an expandable list with up to two groups, insiders and outsiders,
 * both read from one shared TravelPersonnel object. Group position 0 holds insiders when
 * insideIsNull() reports false and outsiders otherwise. Group position 1 always holds outsiders.
 * getGroupCount, getChildrenCount, getChild and the two view methods all rely on this same
 * position-to-type mapping. Every header and child row is inflated fresh on each call, with no
 * view reuse.
 */
package cn.dranevex.android.cloudrefund.adapter.travel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.ApprovalUserBean;
import cn.dranevex.android.cloudrefund.bean.OutsiderBean;
import cn.dranevex.android.cloudrefund.bean.TravelPersonnel;

public class TripPersonnelAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private LayoutInflater inflater;

    /**
     * These values are what getGroupType returns and what the view methods switch on to pick
     * labels and row content.
     */
    public static final int GROUP_TYPE_INSIDE = 0;
    public static final int GROUP_TYPE_OUTSIDE = 1;

    public TripPersonnelAdapter(Context context, TravelPersonnel travelPersonnel) {
        this.mContext = context;
        this.travelPersonnel = travelPersonnel;
        inflater = LayoutInflater.from(context);
    }

    private TravelPersonnel travelPersonnel;

    @Override
    public int getGroupType(int groupPosition) {
        // Example: with insiders null and two outsiders there is one group, and position 0 maps to
        // GROUP_TYPE_OUTSIDE. With both lists present, position 0 is inside and position 1 is
        // outside.
        switch (groupPosition) {
            case 1:
                return GROUP_TYPE_OUTSIDE;
            case 0:
                if (!travelPersonnel.insideIsNull())
                    return GROUP_TYPE_INSIDE;
                else
                    return GROUP_TYPE_OUTSIDE;
        }
        // Positions other than 0 and 1 fall back to the base class answer.
        return super.getGroupType(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // Gives 0 when both lists report null, 2 when neither does, and 1 when only one of them is
        // present.
        if (travelPersonnel.insideIsNull() && travelPersonnel.outsideIsNull()) return 0;
        if (!travelPersonnel.insideIsNull() && !travelPersonnel.outsideIsNull()) return 2;
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Mirrors getGroupType: group 0 reads the inside list only when it is present, otherwise
        // it reads the outside list.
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
        // Headers take their text from getGroupType, so no group object is needed.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Only outsider children are returned here; insider positions yield null.
        if (getGroupType(groupPosition) == GROUP_TYPE_OUTSIDE)
            return travelPersonnel.getOutside_list().get(childPosition);
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which fits hasStableIds returning false.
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // convertView is ignored and a new header layout is inflated for every call.
        convertView = inflater.inflate(R.layout.layout_trip_person_list_header, null);
        TextView travel_person_type = (TextView) convertView.findViewById(R.id.travel_person_header);
        int type = getGroupType(groupPosition);
        switch (type) {
            case TripPersonnelAdapter.GROUP_TYPE_INSIDE:
                travel_person_type.setText(R.string.insider);
                break;
            case TripPersonnelAdapter.GROUP_TYPE_OUTSIDE:
                travel_person_type.setText(R.string.outsider);
                break;
        }
        return convertView;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A fresh row layout is inflated each time, so insider rows keep the layout's default
        // visibility for the more icon.
        convertView = inflater.inflate(R.layout.item_trip_person, null);
        TextView person_info = (TextView) convertView.findViewById(R.id.person_info);
        ImageView more_image = (ImageView) convertView.findViewById(R.id.more);
        int type = getGroupType(groupPosition);
        switch (type) {
            case TripPersonnelAdapter.GROUP_TYPE_INSIDE:
                // The casts require inside-list elements to be ApprovalUserInfo and outside-list
                // elements to be OutsiderBean. Insiders show name and email, outsiders show name
                // and phone.
                ApprovalUserBean.ApprovalUserInfo insideUser = (ApprovalUserBean.ApprovalUserInfo) travelPersonnel.getInside_list().get(childPosition);
                person_info.setText(mContext.getString(R.string.person_info, insideUser.getUname(), insideUser.getEmail()));
                break;
            case TripPersonnelAdapter.GROUP_TYPE_OUTSIDE:
                OutsiderBean outsiderBean = (OutsiderBean) travelPersonnel.getOutside_list().get(childPosition);
                person_info.setText(mContext.getString(R.string.person_info, outsiderBean.getUname(), outsiderBean.getPhone()));
                more_image.setVisibility(View.VISIBLE);
                break;
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
