/*
 * Shows a list of transport plans and a list of accommodation plans as an expandable list with up
 * to two groups, each a header over swipeable child rows. Group position 1 is always hotels, and
 * position 0 is traffic when the traffic list has items and hotels otherwise. A single remaining
 * group therefore always sits at position 0. Child rows share one layout, and each bind resets the
 * views that the other type changes. The nested operator gives every child a delete menu item,
 * which opens a confirm dialog; on confirm the item is removed from the caller's own list, the
 * adapter refreshes and the listener is told.
 */
package cn.dranevex.android.cloudrefund.adapter.travel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.ClickBackViewImpl;
import cn.dranevex.android.cloudrefund.bean.AccommodationPlan;
import cn.dranevex.android.cloudrefund.bean.TransportPlan;
import cn.dranevex.android.cloudrefund.helper.ImageLoaderHelper;
import cn.dranevex.android.cloudrefund.utils.CollectionUtil;
import cn.dranevex.android.cloudrefund.utils.MetricsUtil;
import cn.dranevex.android.cloudrefund.view.dialog.PromptDialog;

import com.dranevex.uilibs.swipe.ContentViewWrapper;
import com.dranevex.uilibs.swipe.SwipeMenu;
import com.dranevex.uilibs.swipe.SwipeMenuItem;
import com.dranevex.uilibs.swipe.expendablelistview.BaseSwipeMenuExpandableListAdapter;
import com.dranevex.uilibs.swipe.expendablelistview.SwipeMenuExpandableCreator;
import com.dranevex.uilibs.swipe.expendablelistview.SwipeMenuExpandableListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TripApplyEditAdapter extends BaseSwipeMenuExpandableListAdapter {
    private LayoutInflater inflater;
    private List<TransportPlan> trafficlist;
    private List<AccommodationPlan> hotellist;

    private ImageLoader mImageLoader;
    /**
     * Pixel width of a four-character sample at the title text size; it is cast to int and used as
     * the maximum width of both city labels in traffic rows.
     */
    private float cityNameWidth;

    private ClickBackViewImpl clickBackView;

    /**
     * These values are both view types and group positions, which getGroupType, getChildrenCount
     * and getChild rely on.
     */
    public static final int GROUP_TYPE_TRAFFIC = 0;
    public static final int GROUP_TYPE_HOTEL = 1;
    private Context mContext;

    public TripApplyEditAdapter(Context context, List<TransportPlan> trafficlist, List<AccommodationPlan> hotellist, ClickBackViewImpl listener) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        // Null lists become empty ones so that later size() and get() calls have a list to work
        // on; the lists passed in are kept by reference, not copied, so deletions also change the
        // caller's lists.
        if (trafficlist == null)
            trafficlist = new ArrayList<TransportPlan>();
        if (hotellist == null)
            hotellist = new ArrayList<AccommodationPlan>();
        this.trafficlist = trafficlist;
        this.hotellist = hotellist;
        clickBackView = listener;
        mImageLoader = ImageLoader.getInstance();
        // 测量城市名长度（4个中文字）
        TextPaint paint = new TextPaint();
        paint.setTextSize(context.getResources()
                .getDimensionPixelSize(R.dimen.approval_item_title_textsize));
        cityNameWidth = paint.measureText("城市长度");
    }

    @Override
    public int getGroupTypeCount() {
        // Two group view types, so that traffic and hotel headers are recycled separately.
        return 2;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Example: with 0 traffic items and 3 hotels, getGroupCount is 1, and position 0 falls
        // through to the traffic branch, which returns the hotel type.
        if (groupPosition == GROUP_TYPE_HOTEL) {
            return GROUP_TYPE_HOTEL;
        } else if (groupPosition == GROUP_TYPE_TRAFFIC) {
            if (CollectionUtil.isNotEmpty(trafficlist))
                return GROUP_TYPE_TRAFFIC;
            else
                return GROUP_TYPE_HOTEL;
        } else {
            // Positions above 1 never occur while getGroupCount is at most 2; they are passed on
            // to the base class.
            return super.getGroupType(groupPosition);
        }
    }

    @Override
    public int getGroupCount() {
        // Counts the non-empty lists: 2 when both have items, 0 when neither does, and 1
        // otherwise.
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
        // Uses the same position-to-list mapping as getGroupType, so the child count always
        // matches the list that getChild reads.
        if (groupPosition == GROUP_TYPE_HOTEL) {
            return hotellist.size();
        } else if (groupPosition == GROUP_TYPE_TRAFFIC) {
            if (CollectionUtil.isNotEmpty(trafficlist))
                return trafficlist.size();
            else
                return hotellist.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Headers are built from the group type alone, so no group object is needed.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition indexes the chosen list directly; an index outside the list throws from
        // get().
        if (getGroupType(groupPosition) == GROUP_TYPE_HOTEL) {
            return hotellist.get(childPosition);
        } else if (getGroupType(groupPosition) == GROUP_TYPE_TRAFFIC) {
            return trafficlist.get(childPosition);
        } else {
            return null;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, so they change when items are deleted, which matches hasStableIds
        // returning false.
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
        // Only child rows can show the delete menu; headers never swipe.
        return false;
    }

    @Override
    public boolean isChildSwipable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public ContentViewWrapper getGroupViewAndReUsable(int groupPosition,
                                                      boolean isExpanded, View view, ViewGroup viewGroup) {
        // False when a view is freshly inflated and true when a recycled view is reused; the
        // wrapper passes this on to the swipe library.
        boolean reUseable = true;
        GroupViewHolder vh = null;
        if (view == null) {
            view = inflater.inflate(R.layout.item_trip_apple_edit_group,
                    null);
            vh = new GroupViewHolder();
            vh.travel_apple_header = (TextView) view
                    .findViewById(R.id.travel_apple_edit_header);

            view.setTag(vh);
            reUseable = false;
        } else {
            vh = (GroupViewHolder) view.getTag();
        }

        // Sets the header text from the mapped type, so a lone hotel group at position 0 still
        // reads as hotels.
        int type = getGroupType(groupPosition);
        switch (type) {
            case GROUP_TYPE_TRAFFIC:
                vh.travel_apple_header.setText(R.string.trip_traffic);
                break;
            case GROUP_TYPE_HOTEL:
                vh.travel_apple_header.setText(R.string.trip_hotel);
                break;

            default:
                break;
        }
        return new ContentViewWrapper(view, reUseable);
    }

    @Override
    public ContentViewWrapper getChildViewAndReUsable(int groupPosition,
                                                      int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        boolean reUseable = true;
        ChildViewHolder vh = null;

        // The holder caches the child views on the row, so a recycled row skips the findViewById
        // lookups.
        if (view == null) {
            view = inflater.inflate(R.layout.item_trip_apple_edit_child,
                    null);
            vh = new ChildViewHolder();
            vh.travel_icon = (ImageView) view.findViewById(R.id.travel_icon);
            vh.start_city = (TextView) view.findViewById(R.id.start_city);
            vh.end_city = (TextView) view.findViewById(R.id.end_city);
            vh.time = (TextView) view.findViewById(R.id.time);
            vh.travel_type = (TextView) view.findViewById(R.id.travel_type);
            vh.go_back_icon = (ImageView) view.findViewById(R.id.go_back_icon);
            vh.rc_cost_item_image = (ImageView) view.findViewById(R.id.rc_cost_item_image);

            view.setTag(vh);
            reUseable = false;
        } else {
            vh = (ChildViewHolder) view.getTag();
        }
        // Any exception during binding is ignored, which can leave a row partly bound; the wrapper
        // is still returned.
        try {
            StringBuilder type_text;
            int type = getGroupType(groupPosition);
            switch (type) {
                case GROUP_TYPE_TRAFFIC:

                    TransportPlan traffic = trafficlist.get(childPosition);
                    //取消强制宽度的限制
                    ((LinearLayout.LayoutParams) vh.start_city.getLayoutParams()).weight = 0;
                    vh.start_city.setMaxWidth((int) cityNameWidth);
                    vh.end_city.setMaxWidth((int) cityNameWidth);
                    // Recycled rows may have been hotel rows, which hide these views, so they are
                    // shown again here.
                    vh.go_back_icon.setVisibility(View.VISIBLE);
                    vh.end_city.setVisibility(View.VISIBLE);
                    vh.start_city.setText(traffic.getAddr_leave().getName());
                    vh.end_city.setText(traffic.getAddr_dest().getName());

                    type_text = new StringBuilder();
                    // Air trips put the booking label first, giving text such as booking label,
                    // "/", then the one-way or round-trip label.
                    if (traffic.isAir()) {
                        int bookAir = traffic.getBookAir();
                        type_text.append(mContext.getString(bookAir));
                        type_text.append("/");
                    }

                    // A one-way trip shows only the departure time; a round trip shows departure,
                    // the "to" string, then the return time.
                    if (!traffic.isBack()) {
                        vh.go_back_icon.setImageResource(R.drawable.icon_travel_g);
                        vh.time.setText(traffic.getTime_leave());
                        type_text.append(mContext.getString(R.string.traffic_one_way));
                    } else {
                        vh.go_back_icon.setImageResource(R.drawable.icon_travel_g_b);
                        vh.time.setText(traffic.getTime_leave() + mContext.getString(R.string.to) + traffic.getTime_back());
                        type_text.append(mContext.getString(R.string.traffic_go_back));
                    }

                    vh.travel_type.setText(type_text.toString());

                    mImageLoader.displayImage(traffic
                                    .getTransport_type().getIcon(), vh.travel_icon,
                            ImageLoaderHelper.MODULE_OPTIONS);
                    // The attachment marker is shown only when the plan has at least one image.
                    vh.rc_cost_item_image.setVisibility(traffic.getImageList() != null && !traffic.getImageList().isEmpty() ?
                            View.VISIBLE : View.GONE);
                    break;
                case GROUP_TYPE_HOTEL:
                    // Hides the traffic-only views, which a recycled traffic row may still show.
                    vh.end_city.setVisibility(View.GONE);
                    vh.go_back_icon.setVisibility(View.GONE);
                    vh.rc_cost_item_image.setVisibility(View.GONE);
                    // Stops any icon load still running for this view, so a late traffic icon
                    // cannot replace the hotel icon.
                    mImageLoader.cancelDisplayTask(vh.travel_icon);
                    vh.travel_icon.setImageResource(R.drawable.icon_hotel);
                    AccommodationPlan hotel = hotellist.get(childPosition);
                    vh.start_city.setText(hotel.getCity().getName());
                    //设置权重，让城市名填满全屏
                    ((LinearLayout.LayoutParams) vh.start_city.getLayoutParams()).weight = 1;
                    // Removes the width cap that traffic rows set, so the weight of 1 can stretch
                    // the city name.
                    vh.start_city.setMaxWidth(Integer.MAX_VALUE);
                    vh.time.setText(hotel.getCheckin_time() + mContext.getString(R.string.to) + hotel.getCheckout_time());
                    String hotelType = mContext.getString(hotel.getHotelTypeText());
                    String bookCountText = mContext.getString(R.string.accommodation_count, hotel.getBook_count());
                    // Joins the hotel type and the booking count with "/".
                    vh.travel_type.setText(hotelType + "/" + bookCountText);
                    break;
            }
        } catch (Exception e) {
        }
        return new ContentViewWrapper(view, reUseable);
    }

    /**
     * Holds child row views between binds; a traffic bind and a hotel bind each set every view
     * they use.
     */
    private class ChildViewHolder {
        private ImageView travel_icon, go_back_icon, rc_cost_item_image;
        private TextView start_city, end_city, time, travel_type;
    }

    private class GroupViewHolder {
        private TextView travel_apple_header;
    }

    /**
     * Created lazily by getSwipeOperator, so every caller shares one instance.
     */
    private SwipeOperator mSwipeOperator;

    public SwipeOperator getSwipeOperator() {
        if (mSwipeOperator == null)
            mSwipeOperator = new SwipeOperator();

        return mSwipeOperator;
    }

    /**
     * Acts as both the menu creator and the menu click listener, so the menu that is built and the
     * click that is handled go together.
     */
    public class SwipeOperator implements SwipeMenuExpandableCreator,
            SwipeMenuExpandableListView.OnMenuItemClickListenerForExpandable {

        SwipeOperator() {
        }

        /**
         * No items are added for groups, which matches isGroupSwipable returning false.
         */
        @Override
        public void createGroup(SwipeMenu menu) {

        }

        @Override
        public void createChild(SwipeMenu menu) {
            SwipeMenuItem deletetem = new SwipeMenuItem(mContext);
            deletetem.setBackground(new ColorDrawable(mContext.getResources()
                    .getColor(R.color.color_f86657)));
            // The menu item is 60 dp wide, converted to pixels for the current screen density.
            deletetem.setWidth(MetricsUtil.dip2px(mContext, 60));
            deletetem.setTitle(mContext.getResources().getString(R.string.delete));
            deletetem.setTitleSize(mContext.getResources()
                    .getDimensionPixelOffset(R.dimen.approval_item_new_textsize));
            deletetem.setTitleColor(Color.WHITE);
            // The item gets the delete id from the app's resources.
            deletetem.setId(R.id.swipe_menu_delete);
            menu.addMenuItem(deletetem);
        }

        @Override
        public boolean onMenuItemClick(int groupPosition, int child, SwipeMenu menu, int index) {
            // Every menu click starts deletion; index is not checked because the menu holds one
            // item.
            delete(groupPosition, child);
            return false;
        }
    }

    /**
     * Removes an item only after the user confirms. The group type is worked out again at confirm
     * time, not when the menu was opened. Example: if both lists have items, confirming a delete
     * at group 1, child 2 removes hotel index 2.
     */
    private void delete(final int groupPosition, final int childPosition) {
        final PromptDialog dialog = new PromptDialog(mContext);
        dialog.setPromptText(R.string.verify_removal);
        dialog.setRightBtnText(R.string.sure);
        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Any type other than hotel removes from the traffic list.
                if (getGroupType(groupPosition) == GROUP_TYPE_HOTEL) {
                    hotellist.remove(childPosition);
                } else {
                    trafficlist.remove(childPosition);
                }
                // Refreshes first, so that a traffic list emptied by this delete makes position 0
                // map to hotels before the listener runs; the listener receives only the child
                // index, not the group.
                notifyDataSetChanged();
                clickBackView.onBackClick(childPosition);
            }
        });
        dialog.show();

    }
}
