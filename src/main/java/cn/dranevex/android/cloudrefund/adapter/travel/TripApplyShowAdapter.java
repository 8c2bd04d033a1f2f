/*
 * Feeds an expandable list with up to two groups for one trip: transport plans and accommodation
 * plans. Each child row shows a route or city, dates, a type summary and a booking button. Group 0
 * holds transport when that list has items and hotels otherwise, and group 1 exists only when both
 * lists have items. getGroupType, getChildrenCount, getChild and both view builders follow this
 * mapping. Row taps go to the group-click callback with the group and child positions. Each plan's
 * reserve value sets the book button state, and jumpType selects which ModulesContract booking
 * call it makes.
 */
package cn.dranevex.android.cloudrefund.adapter.travel;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.GroupClickViewImpl;
import cn.dranevex.android.cloudrefund.bean.AccommodationPlan;
import cn.dranevex.android.cloudrefund.bean.TransportPlan;
import cn.dranevex.android.cloudrefund.common.ModulesContract;
import cn.dranevex.android.cloudrefund.helper.ImageLoaderHelper;
import cn.dranevex.android.cloudrefund.utils.CollectionUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TripApplyShowAdapter extends BaseExpandableListAdapter {
    /**
     * Both constants also serve as group view types, so they must stay within 0 to
     * getGroupTypeCount() minus 1.
     */
    public static final int GROUP_TYPE_TRAFFIC = 0;
    public static final int GROUP_TYPE_HOTEL = 1;

    private Context mContext;
    private LayoutInflater inflater;
    private GroupClickViewImpl callBack;
    private List<TransportPlan> trafficlist;
    private List<AccommodationPlan> hotellist;
    private ImageLoader mImageLoader;
    private String projectName;
    /**
     * 1 and 2 select the two booking routes in setBookButtonStatus; any other value makes an
     * enabled book button do nothing.
     */
    private int jumpType;
    // 交通列表中的城市名称的最大长度
    private float cityNameWidth;

    public TripApplyShowAdapter(Context context, List<TransportPlan> trafficlist, List<AccommodationPlan> hotellist, GroupClickViewImpl callBack, String projectName, int jumpType) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
        this.callBack = callBack;
        this.projectName = projectName;
        this.jumpType = jumpType;

        // Null inputs become empty lists, so later size and get calls do not throw. Lists that are
        // not null are kept by reference.
        if (trafficlist == null) {
            trafficlist = new ArrayList<>();
        }
        if (hotellist == null) {
            hotellist = new ArrayList<>();
        }
        this.trafficlist = trafficlist;
        this.hotellist = hotellist;

        mImageLoader = ImageLoader.getInstance();
        
        // 计算交通中城市显示的长度
        TextPaint paint = new TextPaint();
        paint.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.approval_item_title_textsize));
        cityNameWidth = paint.measureText("城市长度");
    }

    @Override
    public int getGroupTypeCount() {
        // Two view types, matching GROUP_TYPE_TRAFFIC and GROUP_TYPE_HOTEL.
        return 2;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Position 1 is always hotels. Position 0 is transport when that list has items, otherwise
        // hotels. Example: no transport and 2 hotels gives one group, and position 0 maps to
        // hotels. Other positions fall back to the base implementation.
        int type;
        switch (groupPosition) {
            case 1:
                type = GROUP_TYPE_HOTEL;
                break;
            case 0:
                if (CollectionUtil.isNotEmpty(trafficlist)) {
                    type = GROUP_TYPE_TRAFFIC;
                } else {
                    type = GROUP_TYPE_HOTEL;
                }
                break;
            default:
                type = super.getGroupType(groupPosition);
                break;

        }
        return type;
    }

    @Override
    public int getGroupCount() {
        // Uses CollectionUtil.isNotEmpty as the test: 0 groups when both lists are empty, 2 when
        // both have items, 1 otherwise.
        if (!CollectionUtil.isNotEmpty(trafficlist) && !CollectionUtil.isNotEmpty(hotellist)) {
            return 0;
        } else if (CollectionUtil.isNotEmpty(trafficlist) && CollectionUtil.isNotEmpty(hotellist)) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Same position mapping as getGroupType. Example: 3 transport plans and 2 hotels give 3
        // children for group 0 and 2 for group 1. With no transport, group 0 takes the hotel
        // count, and any other position gives 0.
        return groupPosition == 1 ? hotellist.size() : groupPosition == 0 ? CollectionUtil.isNotEmpty(trafficlist) ? trafficlist.size() : hotellist.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Resolves the list through getGroupType, so the swap at position 0 is honoured.
        return getGroupType(groupPosition) == GROUP_TYPE_HOTEL ? hotellist.get(childPosition) :
                getGroupType(groupPosition) == GROUP_TYPE_TRAFFIC ? trafficlist.get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within a group and repeat across groups, which is consistent
        // with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup viewGroup) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_trip_apple_edit_group, null);
            holder = new GroupViewHolder();
            holder.travel_apple_header = (TextView) convertView.findViewById(R.id.travel_apple_edit_header);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // The header text follows the group type, not the raw position, so a lone hotel group at
        // position 0 is titled as hotels.
        int type = getGroupType(groupPosition);
        switch (type) {
            case GROUP_TYPE_HOTEL:
                holder.travel_apple_header.setText(R.string.trip_hotel);
                break;
            case GROUP_TYPE_TRAFFIC:
                holder.travel_apple_header.setText(R.string.trip_traffic);
                break;
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup viewGroup) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_trip_apple_edit_child, null);
            holder = new ChildViewHolder();
            holder.travel_icon = (ImageView) convertView.findViewById(R.id.travel_icon);
            holder.start_city = (TextView) convertView.findViewById(R.id.start_city);
            holder.end_city = (TextView) convertView.findViewById(R.id.end_city);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.travel_type = (TextView) convertView.findViewById(R.id.travel_type);
            holder.go_back_icon = (ImageView) convertView.findViewById(R.id.go_back_icon);
            holder.rc_cost_item_image = (ImageView) convertView.findViewById(R.id.rc_cost_item_image);
            holder.book = (Button) convertView.findViewById(R.id.book);
            holder.travelAll = (RelativeLayout) convertView.findViewById(R.id.travel_edit_all);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // A fresh listener is set on every bind, so a recycled row reports its current positions,
        // not those captured when it was first bound.
        holder.travelAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null)
                    callBack.onBackClick(groupPosition, childPosition);
            }
        });
        // Each branch resets every visibility, weight and width that the other branch changes,
        // because a recycled row may have last shown the other group.
        int type = getGroupType(groupPosition);
        switch (type) {
            case GROUP_TYPE_HOTEL:
                holder.end_city.setVisibility(View.GONE);
                holder.go_back_icon.setVisibility(View.GONE);
                holder.rc_cost_item_image.setVisibility(View.GONE);
                // Cancels any transport icon still loading into this view, so a late download
                // cannot overwrite the hotel icon.
                mImageLoader.cancelDisplayTask(holder.travel_icon);
                holder.travel_icon.setImageResource(R.drawable.icon_hotel);

                AccommodationPlan hotel = hotellist.get(childPosition);
                holder.start_city.setText(hotel.getCity().getName());

                ((LinearLayout.LayoutParams) holder.start_city.getLayoutParams()).weight = 1.0f;
                // With the end city hidden, the hotel city's cap is removed, and together with the
                // weight of 1 set just above it fills the free width.
                holder.start_city.setMaxWidth(Integer.MAX_VALUE);
                holder.time.setText(hotel.getCheckin_time() + mContext.getString(R.string.to) + hotel.getCheckout_time());
                // getHotelTypeText supplies a string resource id. The row shows the hotel type
                // label, then "/", then the formatted booking count.
                String hotel_type = mContext.getString(hotel.getHotelTypeText());
                String book_count = mContext.getString(R.string.accommodation_count, hotel.getBook_count());
                holder.travel_type.setText(hotel_type + "/"  + book_count);
                break;

            case GROUP_TYPE_TRAFFIC:
                TransportPlan traffic = trafficlist.get(childPosition);
                ((LinearLayout.LayoutParams) holder.start_city.getLayoutParams()).weight = 0;
                // The weight reset just above and this cap bring both cities back to the
                // sample-string width used for transport rows.
                holder.start_city.setMaxWidth((int) cityNameWidth);
                holder.end_city.setMaxWidth((int) cityNameWidth);
                
                holder.go_back_icon.setVisibility(View.VISIBLE);
                holder.end_city.setVisibility(View.VISIBLE);

                holder.start_city.setText(traffic.getAddr_leave().getName());
                holder.end_city.setText(traffic.getAddr_dest().getName());

                // Built as an optional air-booking label plus "/", then the one-way or round-trip
                // label. Example: a round-trip air plan shows "<air label>/<round-trip label>".
                StringBuilder travelType = new StringBuilder();

                if (traffic.isAir()) {
                    travelType.append(mContext.getString(traffic.getBookAir()));
                    travelType.append("/");
                }

                // isBack chooses the icon, the time text and the label. One-way rows show only the
                // departure time; round trips show departure, the "to" string and the return time.
                if (!traffic.isBack()) {
                    holder.go_back_icon.setImageResource(R.drawable.icon_travel_g);
                    holder.time.setText(traffic.getTime_leave());
                    travelType.append(mContext.getString(R.string.traffic_one_way));
                } else {
                    holder.go_back_icon.setImageResource(R.drawable.icon_travel_g_b);
                    holder.time.setText(traffic.getTime_leave() + mContext.getString(R.string.to) + traffic.getTime_back());
                    travelType.append(mContext.getString(R.string.traffic_go_back));
                }

                holder.travel_type.setText(travelType.toString());
                // Loads the transport type's icon asynchronously into the recycled ImageView with
                // the shared module display options.
                mImageLoader.displayImage(traffic.getTransport_type().getIcon(), holder.travel_icon, ImageLoaderHelper.MODULE_OPTIONS);
                // The attachment marker shows only when the plan has a non-null, non-empty image
                // list.
                holder.rc_cost_item_image.setVisibility(traffic.getImageList() != null && !traffic.getImageList().isEmpty() ? View.VISIBLE : View.GONE);

                break;
        }

        // Runs after both branches, so every row, hotel or transport, gets its button state from
        // the same reserve rules.
        setBookButtonStatus(holder.book, groupPosition, childPosition);
        return convertView;
    }

    /**
     * Reserve -1 shows a disabled button with the greyed background and no listener, 1 shows an
     * enabled button with a booking listener, and 0 hides the button. Any other value leaves the
     * button as it is. Both -1 and 1 set the button visible again, which undoes an earlier 0 on a
     * recycled row.
     */
    void setBookButtonStatus(Button button, final int groupPosition, final int childPosition) {
        int reserve;
        if (GROUP_TYPE_HOTEL == getGroupType(groupPosition)) {
            reserve = hotellist.get(childPosition).getReserve();
        } else {
            reserve = trafficlist.get(childPosition).getReserve();
        }
        switch (reserve) {
            case -1:
                button.setEnabled(false);
                button.setVisibility(View.VISIBLE);
                button.setBackgroundResource(R.drawable.cost_add_btn_un_bg);
                button.setOnClickListener(null);
                break;
            case 1:
                button.setEnabled(true);
                button.setVisibility(View.VISIBLE);
                button.setBackgroundResource(R.drawable.cost_add_btn_bg);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The group type is resolved again at click time. With jumpType 1,
                        // ticketToken gets the plan id, "1" for hotels or "0" for transport, and
                        // the project name. With jumpType 2, getFbtAuthInfo gets a hotel-booking
                        // or air-ticket key.
                        if (GROUP_TYPE_HOTEL == getGroupType(groupPosition)) {
                            AccommodationPlan hotel = hotellist.get(childPosition);
                            if( jumpType == 1 ){
                                ModulesContract.ticketToken(hotel.getId(), "1", projectName, "https://ct.ctrip.com/m/");
                            }else if( jumpType == 2 ){
                                ModulesContract.getFbtAuthInfo("FBT_HOTEL_BOOK");
                            }
                        } else {
                            if( jumpType == 1 ){
                                TransportPlan traffic = trafficlist.get(childPosition);
                                ModulesContract.ticketToken(traffic.getId(), "0", projectName, "https://ct.ctrip.com/m/");
                            }else if( jumpType == 2 ){
                                ModulesContract.getFbtAuthInfo("FBT_AIR_TICKET_BOOK");
                            }
                        }
                    }
                });
                break;
            case 0:
                button.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the header view, which is found once at inflation and stored as the row's tag.
     */
    static class GroupViewHolder {
        private TextView travel_apple_header;
    }

    /**
     * Caches the child row's views, which are found once at inflation and stored as the tag, so a
     * recycled row skips findViewById.
     */
    static class ChildViewHolder {
        private ImageView travel_icon, go_back_icon, rc_cost_item_image;
        private TextView start_city, end_city, time, travel_type;
        private Button book;
        private RelativeLayout travelAll;
    }

}
