/*
 * Feeds a swipe-enabled list of submitted trip applications: each row shows cause, date range,
 * status, route and trip type, and its swipe menu offers revoke, cancel or start-refund depending
 * on the row's state and the user's roles. The row's view type is a bitmask that
 * SwipeOperator.create reads back to choose menu items, so one set of flags picks both the
 * recycled row layout and its menu. Menu clicks go through onMenuItemClick to the private
 * operations. These check connectivity, call TripModel, update the bound list in place and report
 * RELOAD or REFRESH through the ClickBackViewImpl. bindData must run before rows are requested.
 */
package cn.dranevex.android.cloudrefund.adapter.travel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.Role;
import cn.dranevex.android.cloudrefund.activity.RefundCreatingOrDetailActivity;
import cn.dranevex.android.cloudrefund.adapter.ClickBackViewImpl;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.TripApplyDetail;
import cn.dranevex.android.cloudrefund.bean.UserInfo;
import cn.dranevex.android.cloudrefund.common.TripStatus;
import cn.dranevex.android.cloudrefund.network.DialogViewCallBack;
import cn.dranevex.android.cloudrefund.network.model.TripModel;
import cn.dranevex.android.cloudrefund.utils.AppUtils;
import cn.dranevex.android.cloudrefund.utils.MetricsUtil;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.dialog.PromptDialog;

import com.dranevex.uilibs.swipe.BaseSwipeListAdapter;
import com.dranevex.uilibs.swipe.ContentViewWrapper;
import com.dranevex.uilibs.swipe.SwipeMenu;
import com.dranevex.uilibs.swipe.SwipeMenuCreator;
import com.dranevex.uilibs.swipe.SwipeMenuItem;
import com.dranevex.uilibs.swipe.SwipeMenuListView;

import java.util.List;

public class TripApplyListSubmitAdapter extends BaseSwipeListAdapter {

    /**
     * Bit flags OR-ed into the row view type, one per swipe menu item; as powers of two every mix
     * is distinct.
     */
    private static final int REVOKE = 1;
    private static final int CANCEL = 2;
    private static final int REFUND = 4;

    private Context mContext;
    private List<TripApplyDetail> tripApplyList;
    private SwipeOperator mSwipeOperator;
    private ClickBackViewImpl clickback;
    /**
     * Maximum pixel width for the departure and destination labels, fixed once in the constructor.
     */
    private float transportWidth;

    /**
     * Codes handed to clickback.onBackClick: RELOAD after default-click code 1002, REFRESH after a
     * successful revoke.
     */
    public static final int RELOAD = 1;
    public static final int REFRESH = 2;

    public TripApplyListSubmitAdapter(Context context, ClickBackViewImpl clickback) {
        mContext = context;
        this.clickback = clickback;
        // Measures a fixed four-character sample at the item title text size, so both city labels
        // are capped at that width however long the name is.
        TextPaint testPaint = new TextPaint();
        testPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.approval_item_title_textsize));
        String transportScale = "城市长度";
        transportWidth = testPaint.measureText(transportScale);
    }

    public void bindData(List<TripApplyDetail> applyList) {
        // The reference is kept, not copied, so revoke and cancel change the caller's list in
        // place.
        this.tripApplyList = applyList;
    }

    @Override
    public int getCount() {
        // Zero before bindData, so an unbound adapter shows an empty list.
        return tripApplyList == null ? 0 : tripApplyList.size();
    }

    @Override
    public TripApplyDetail getItem(int position) {
        return tripApplyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Reachable types are 0, 1, 2, 4 and 6: REVOKE never combines with the others, and
        // CANCEL|REFUND is 6, so seven types cover every value.
        return 7;
    }

    // The view type is a bitmask of the swipe menu items shown for the row.
    @Override
    public int getItemViewType(int position) {
        int menuFlag = 0;
        TripApplyDetail tripApplyDetail = tripApplyList.get(position);
        // Canceled rows keep 0 and get no menu. Example: status 20, not refund-related, no ticket
        // booked, user is a reimbursement person gives CANCEL|REFUND = 6; with a booked ticket it
        // gives 4.
        if (!tripApplyDetail.isCanceled()) {
            // Status -2 offers revoke only; the same status colors the row's status text red.
            if (tripApplyDetail.getStatus() == -2) {
                menuFlag = menuFlag | REVOKE;
            } else if (tripApplyDetail.getOpstatus() == 0 && 10 == tripApplyDetail.getStatus()) {
                menuFlag = menuFlag | REVOKE;
            } else {
                // Cancel is withheld once the trip is tied to a refund or has a booked ticket.
                if (!(tripApplyDetail.isRefund_related() || tripApplyDetail.isTicket_booked())) {
                    menuFlag = menuFlag | CANCEL;
                }
                if (tripApplyDetail.getStatus() == 20 && !tripApplyDetail.isCanceled()) {
                    // Refund needs status 20 and the current user's roles to include reimbursement
                    // person.
                    if (Role.isReimbursementPerson(UserInfo.getRoles())) {
                        menuFlag = menuFlag | REFUND;
                    }
                }
            }

        }
        return menuFlag;
    }

    @Override
    public ContentViewWrapper getViewAndReusable(int position, View convertView, ViewGroup parent) {
        // False tells the wrapper the view was freshly inflated rather than recycled.
        boolean reUsable = true;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_trip_apply_list_submit, null);
            reUsable = false;
        }
        TextView tripName = get(convertView, R.id.trip_apply_name);
        TextView tranBegin = get(convertView, R.id.transport_begin);
        TextView tranEnd = get(convertView, R.id.transport_end);
        // Set on every bind, including recycled views.
        tranBegin.setMaxWidth((int) transportWidth);
        tranEnd.setMaxWidth((int) transportWidth);
        TextView tripDate = get(convertView, R.id.trip_apply_date);
        TextView tripStatus = get(convertView, R.id.trip_apply_status);
        ImageView tranType = get(convertView, R.id.transport_type);
        ImageView tripCanceled = get(convertView, R.id.trip_apply_canceled);

        TripApplyDetail bean = tripApplyList.get(position);
        tripName.setText(bean.getTrip_cause());
        tripDate.setText(mContext.getString(R.string.trip_date, bean.getTrip_time_begin(), bean.getTrip_time_end()));
        tripStatus.setText(TripStatus.getTripStatus(bean.getStatus()));
        tranBegin.setText(bean.getAddr_leave());
        tranEnd.setText(bean.getAddr_dest());
        // Type 1 shows the single-trip icon; 2 and any other value show the round-trip icon.
        switch (bean.getType()) {
            case 1:
                tranType.setImageResource(R.drawable.trip_single);
                break;
            case 2:
                tranType.setImageResource(R.drawable.trip_round);
                break;
            default:
                tranType.setImageResource(R.drawable.trip_round);
                break;
        }
        // Both branches set visibility explicitly because a recycled view keeps the previous row's
        // state.
        if (bean.isCanceled()) {
            tripCanceled.setVisibility(View.VISIBLE);
        } else {
            tripCanceled.setVisibility(View.GONE);
        }
        // Color is likewise reset each bind so a recycled red row does not stay red.
        if (-2 == bean.getStatus()) {
            tripStatus.setTextColor(this.mContext.getResources().getColor(R.color.red_color));
        } else {
            tripStatus.setTextColor(this.mContext.getResources().getColor(R.color.subtitle_text_color));
        }
        return new ContentViewWrapper(convertView, reUsable);
    }


    private void revokeOperate(final int position) {
        // When offline only a toast is shown and no request is sent.
        if (!NetWorkUtil.isNetworkConnected(mContext)) {
            ToastUtils.toast(mContext, R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
        } else {
            final TripApplyDetail revokedItem = tripApplyList.get(position);
            TripModel tripModel = new TripModel(new DialogViewCallBack() {
                @Override
                public void notifySuccess(BaseBean bean) {
                    // Removes the item captured when the menu was clicked, not whatever now sits
                    // at its old position.
                    tripApplyList.remove(revokedItem);
                    notifyDataSetChanged();
                    if (clickback != null) {
                        // Lets the host react after the revoked row has been removed.
                        clickback.onBackClick(REFRESH);
                    }
                }

                @Override
                public void notifyFailed(int errorCode, String errorMessage) {

                }

                @Override
                public void onDefaultClick(int code) {
                    // Only code 1002 triggers RELOAD; other codes are ignored here.
                    if (code == 1002 && clickback != null) {
                        clickback.onBackClick(RELOAD);
                    }
                }
            }, mContext);
            // The id is read at request time from the same position, which still holds revokedItem
            // at that point.
            tripModel.callBackTripApply(tripApplyList.get(position).getId());
        }
    }

    private void cancelOperate(final int position) {
        // Cancel asks for confirmation first; the dialog is dismissed and connectivity checked
        // only after the user confirms.
        final PromptDialog dialog = new PromptDialog(mContext);
        dialog.setPromptText(R.string.trip_approval_verify_cancel);

        dialog.setRightBtnText(R.string.sure);
        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!NetWorkUtil.isNetworkConnected(mContext)) {
                    ToastUtils.toast(v.getContext(), R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
                } else {
                    TripModel tripModel = new TripModel(new DialogViewCallBack() {
                        @Override
                        public void notifySuccess(BaseBean bean) {
                            // The row is marked canceled, not removed, and looked up by position
                            // when the response arrives; after the refresh its view type becomes
                            // 0, so its menu is empty and the canceled marker shows.
                            tripApplyList.get(position).setCanceled(true);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void notifyFailed(int errorCode, String errorMessage) {

                        }

                        @Override
                        public void onDefaultClick(int code) {
                            if (code == 1002 && clickback != null) {
                                clickback.onBackClick(RELOAD);
                            }
                        }
                    }, mContext);
                    // Sends the cancel request for the trip id at this position.
                    tripModel.cancelTripApply(tripApplyList.get(position).getId());
                }
            }
        });
        dialog.show();
    }

    public SwipeOperator getSwipeOperator() {
        // Created lazily and then reused, so every row shares one creator and listener and the
        // same three menu item objects.
        if (mSwipeOperator == null) {
            mSwipeOperator = new SwipeOperator();

        }
        return mSwipeOperator;
    }

    private void refundOperate(int position) {
        if (!NetWorkUtil.isNetworkConnected(mContext)) {
            ToastUtils.toast(mContext, R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
        } else {
            // No request is made here; the refund screen gets the trip id under two keys plus a
            // tag naming this list as its origin.
            Bundle bundle = new Bundle();
            bundle.putString("refundTag",
                    "REFUND_CREATE_FROM_BUSINESS_TRIP_LIST");
            bundle.putString("key_trip_apply_id",
                    tripApplyList.get(position).getId());
            bundle.putString("BUSINESS_TRIP_ID",
                    tripApplyList.get(position).getId());
            AppUtils.startActivity(mContext, RefundCreatingOrDetailActivity.class, bundle);
        }
    }

    /**
     * Builds each row's menu from its view-type flags and sends menu clicks back to the adapter's
     * operations.
     */
    public class SwipeOperator implements SwipeMenuCreator, SwipeMenuListView.OnMenuItemClickListener {

        SwipeMenuItem revokeItem;
        SwipeMenuItem cancelItem;
        SwipeMenuItem refundItem;

        public SwipeOperator() {
            // Items are built once, each 90dp wide with a white title; their resource ids are what
            // onMenuItemClick dispatches on.
            revokeItem = new SwipeMenuItem(mContext);
            revokeItem.setBackground(new ColorDrawable(mContext.getResources().getColor(R.color.color_3ccacb)));
            revokeItem.setWidth(MetricsUtil.dip2px(mContext, 90));
            revokeItem.setTitle(mContext.getResources().getString(R.string.refund_text_10));
            revokeItem.setTitleSize(mContext.getResources().getDimensionPixelOffset(R.dimen.approval_item_new_textsize));
            revokeItem.setTitleColor(Color.WHITE);
            revokeItem.setId(R.id.swipe_menu_revoke);

            cancelItem = new SwipeMenuItem(mContext);
            cancelItem.setBackground(new ColorDrawable(mContext.getResources().getColor(R.color.color_f86657)));
            cancelItem.setWidth(MetricsUtil.dip2px(mContext, 90));
            cancelItem.setTitle(mContext.getResources().getString(R.string.swipe_menu_cancel));
            cancelItem.setTitleSize(mContext.getResources().getDimensionPixelOffset(R.dimen.approval_item_new_textsize));
            cancelItem.setTitleColor(Color.WHITE);
            cancelItem.setId(R.id.swipe_menu_cancel);

            refundItem = new SwipeMenuItem(mContext);
            refundItem.setBackground(new ColorDrawable(mContext.getResources().getColor(R.color.blue)));
            refundItem.setWidth(MetricsUtil.dip2px(mContext, 90));
            refundItem.setTitle(mContext.getResources().getString(R.string.swipe_menu_refund));
            refundItem.setTitleSize(mContext.getResources().getDimensionPixelOffset(R.dimen.approval_item_new_textsize));
            refundItem.setTitleColor(Color.WHITE);
            refundItem.setId(R.id.swipe_menu_refund);
        }

        @Override
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
            // Dispatches by item id, not index, because the index depends on which items the row's
            // flags added: in a row typed 6, index 0 is refund and index 1 is cancel.
            switch (menu.getMenuItem(index).getId()) {
                case R.id.swipe_menu_revoke:
                    revokeOperate(position);
                    break;
                case R.id.swipe_menu_cancel:
                    cancelOperate(position);
                    break;
                case R.id.swipe_menu_refund:
                    refundOperate(position);
                    break;
            }
            return false;
        }

        @Override
        public void create(SwipeMenu menu, int pos) {
            // Relies on the menu carrying the row's getItemViewType value; the order of the checks
            // below fixes the on-screen order as revoke, refund, cancel.
            int type = menu.getViewType();
            if ((type & REVOKE) != 0) {
                menu.addMenuItem(revokeItem);
            }
            if ((type & REFUND) != 0) {
                menu.addMenuItem(refundItem);
            }
            if ((type & CANCEL) != 0) {
                menu.addMenuItem(cancelItem);
            }

        }

    }
}
