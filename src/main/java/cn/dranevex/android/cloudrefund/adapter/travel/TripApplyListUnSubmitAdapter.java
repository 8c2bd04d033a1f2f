/*
 * Shows trip applications that have not been submitted yet in a swipeable list. Each row shows the
 * cause, the date range, the status, the departure and destination cities, and a single-trip or
 * round-trip icon. The list comes in through bindData and is read directly both by the row builder
 * and by the swipe menu handler. SwipeOperator, obtained through getSwipeOperator, builds three
 * swipe buttons and sends taps on them, by item id, to the private delete, submit and forward
 * flows. Delete and submit confirm in a dialog, check connectivity and call TripModel; on success
 * they remove the item, refresh the list and report -1 to the click callback.
 */
package cn.dranevex.android.cloudrefund.adapter.travel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.activity.ApprovalSearchActivity;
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
import cn.dranevex.android.cloudrefund.utils.StringUtils;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;
import cn.dranevex.android.cloudrefund.view.dialog.PromptDialog;
import cn.dranevex.android.cloudrefund.view.dialog.PromptEnhanceDialog;

import com.dranevex.uilibs.swipe.BaseSwipeListAdapter;
import com.dranevex.uilibs.swipe.ContentViewWrapper;
import com.dranevex.uilibs.swipe.SwipeMenu;
import com.dranevex.uilibs.swipe.SwipeMenuCreator;
import com.dranevex.uilibs.swipe.SwipeMenuItem;
import com.dranevex.uilibs.swipe.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class TripApplyListUnSubmitAdapter extends BaseSwipeListAdapter {
    /**
     * Starts empty, but bindData may replace it with any list, including null. getCount tolerates
     * null, while getItem, the row builder and the menu handler index the list directly. The
     * reference is shared with the caller, so removals after a delete or submit also change the
     * caller's list.
     */
    private List<TripApplyDetail> tripApplyList = new ArrayList<>();
    private Context mContext;
    private ClickBackViewImpl clickback;
    private SwipeOperator mSwipeOperator;
    /**
     * Pixel width of the four-character sample string at the title text size. It is the maximum
     * width of both city TextViews, so long city names are capped at roughly that width.
     */
    private float transportWidth;

    public TripApplyListUnSubmitAdapter(Context mContext, ClickBackViewImpl clickback) {
        this.mContext = mContext;
        this.clickback = clickback;

        // 计算交通中城市显示的长度
        TextPaint paint = new TextPaint();
        // getDimensionPixelSize yields pixels, the unit TextPaint expects, so measureText also
        // returns pixels that can go straight into setMaxWidth.
        paint.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.approval_item_title_textsize));
        transportWidth = paint.measureText("城市长度");
    }

    /**
     * Only stores the reference and does not call notifyDataSetChanged, so the caller must refresh
     * the list view after binding.
     */
    public void bindData(List<TripApplyDetail> tripApplys) {
        this.tripApplyList = tripApplys;
    }

    /**
     * Returns the live list, which reflects any removals made by the delete and submit flows.
     */
    public List<TripApplyDetail> getDatas() {
        return tripApplyList;
    }

    @Override
    public int getCount() {
        return tripApplyList == null ? 0 : tripApplyList.size();
    }

    @Override
    public TripApplyDetail getItem(int position) {
        return tripApplyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids of later rows shift whenever an item is removed.
        return position;
    }

    @Override
    public ContentViewWrapper getViewAndReusable(int position, View convertView, ViewGroup parent) {
        boolean reUsable = true;
        if (convertView == null) {
            // Inflated with a null parent, so no parent is available when the layout is inflated.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_trip_apply_list_unsubmit, null);
            reUsable = false;
        }
        TextView tripName = get(convertView, R.id.trip_apply_name);

        TextView tranBegin = get(convertView, R.id.transport_begin);
        TextView tranEnd = get(convertView, R.id.transport_end);
        // The width cap is reapplied on every bind, so recycled rows and new rows are treated the
        // same.
        tranBegin.setMaxWidth((int) transportWidth);
        tranEnd.setMaxWidth((int) transportWidth);

        TextView tripDate = get(convertView, R.id.trip_apply_date);
        TextView tripStatus = get(convertView, R.id.trip_apply_status);
        ImageView tranType = get(convertView, R.id.transport_type);

        TripApplyDetail bean = tripApplyList.get(position);
        tripName.setText(bean.getTrip_cause());
        tripDate.setText(mContext.getString(R.string.trip_date, bean.getTrip_time_begin(), bean.getTrip_time_end()));
        tripStatus.setText(TripStatus.getTripStatus(bean.getStatus()));
        tranBegin.setText(bean.getAddr_leave());
        tranEnd.setText(bean.getAddr_dest());

        // Type 1 picks the single-trip icon; 2 and any other value, for example 0 or 3, fall
        // through to the round-trip icon.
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

        return new ContentViewWrapper(convertView, reUsable);
    }

    /**
     * Acts both as the menu builder and as the tap handler. The ids assigned in create are exactly
     * the ones onMenuItemClick switches on, so a change to one must be mirrored in the other.
     */
    public class SwipeOperator implements SwipeMenuCreator, SwipeMenuListView.OnMenuItemClickListener {

        SwipeOperator() {
        }

        @Override
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
            switch (menu.getMenuItem(index).getId()) {
                case R.id.swipe_menu_delete:
                    deleteTripApply(tripApplyList.get(position));
                    break;
                case R.id.swipe_menu_submit:
                    submitTripApply(tripApplyList.get(position));
                    break;
                case R.id.swipe_menu_forward:
                    forwardTripApply(tripApplyList.get(position));
                    break;
                default:
                    break;
            }
            return false;
        }

        @Override
        public void create(SwipeMenu menu, int pos) {
            menu.getViewType();
            SwipeMenuItem openItem = new SwipeMenuItem(mContext);

            openItem.setBackground(new ColorDrawable(mContext.getResources().getColor(R.color.blue)));
            // dip2px converts 70 dp into pixels for the current screen density.
            openItem.setWidth(MetricsUtil.dip2px(mContext, 70));
            openItem.setTitle(mContext.getResources().getString(R.string.submit));
            openItem.setTitleSize(mContext.getResources().getDimensionPixelOffset(R.dimen.approval_item_new_textsize));
            openItem.setTitleColor(Color.WHITE);
            openItem.setId(R.id.swipe_menu_submit);
            menu.addMenuItem(openItem);
            

            SwipeMenuItem forwardItem = new SwipeMenuItem(
                    mContext);

            forwardItem.setBackground(new ColorDrawable(mContext.getResources().getColor(R.color.forward_bg)));
            forwardItem.setWidth(MetricsUtil.dip2px(mContext, 70));
            forwardItem.setTitle(mContext.getResources().getString(R.string.forward));
            forwardItem.setTitleSize(mContext.getResources().getDimensionPixelOffset(R.dimen.approval_item_new_textsize));
            forwardItem.setTitleColor(Color.WHITE);
            forwardItem.setId(R.id.swipe_menu_forward);
            menu.addMenuItem(forwardItem);
            
            SwipeMenuItem deleteItem = new SwipeMenuItem(
                    mContext);

            deleteItem.setBackground(new ColorDrawable(mContext.getResources().getColor(R.color.color_f86657)));
            deleteItem.setWidth(MetricsUtil.dip2px(mContext, 70));
            deleteItem.setTitle(mContext.getResources().getString(R.string.delete));
            deleteItem.setTitleSize(mContext.getResources().getDimensionPixelOffset(R.dimen.approval_item_new_textsize));
            deleteItem.setTitleColor(Color.WHITE);
            deleteItem.setId(R.id.swipe_menu_delete);
            menu.addMenuItem(deleteItem);
        }
    }

    /**
     * The dialog's right button is the only trigger. Connectivity is checked after the user
     * confirms, so when offline a long toast appears and no request is sent. A failed request
     * leaves the list unchanged.
     */
    private void deleteTripApply(final TripApplyDetail tripApply) {
        final PromptDialog dialog = new PromptDialog(mContext);
        dialog.setPromptText(R.string.verify_removal);
        dialog.setRightBtnText(R.string.sure);
        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!NetWorkUtil.isNetworkConnected(mContext)) {
                    ToastUtils.toast(v.getContext(), R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
                } else {
                    TripModel tripModel = new TripModel(new ViewCallBack() {
                        @Override
                        public void notifySuccess(BaseBean bean) {
                            // remove(Object) drops the first element equal to the captured item,
                            // so the removal does not depend on the row's current position.
                            tripApplyList.remove(tripApply);
                            notifyDataSetChanged();
                            clickback.onBackClick(-1);
                        }

                        @Override
                        public void notifyFailed(int code, String msg) {

                        }
                    }, mContext);
                    tripModel.deleteTripApply(tripApply.getId());
                }
            }
        });
        dialog.show();
    }

    /**
     * The dialog mode depends on the next approver. An empty combined name and email gives the
     * final-submit layout; otherwise the apply-submit layout shows that approver. The values come
     * from static UserInfo getters, so every row shows the same approver.
     */
    private void submitTripApply(final TripApplyDetail tripApply) {
        final PromptEnhanceDialog enDialog = new PromptEnhanceDialog(mContext);
        enDialog.setSingleBtn(false);
        String nameAndEmail = StringUtils.linkNameAndTag(UserInfo.getTrip_next_approver_name(), UserInfo.getTrip_next_approval_email());

        if (TextUtils.isEmpty(nameAndEmail)) {
            enDialog.change2TripFinalSubmit();
        } else {
            enDialog.change2TripApplySubmit();

            enDialog.tvContent.setText(nameAndEmail);
        }
        enDialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enDialog.dismiss();
                if (!NetWorkUtil.isNetworkConnected(mContext)) {
                    ToastUtils.toast(mContext, R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
                } else {
                    // On success the list is updated exactly as in the delete flow: the item is
                    // removed, the list refreshed and -1 passed to the callback.
                    TripModel tripModel = new TripModel(new DialogViewCallBack() {
                        @Override
                        public void notifySuccess(BaseBean bean) {
                            tripApplyList.remove(tripApply);
                            notifyDataSetChanged();
                            clickback.onBackClick(-1);
                        }

                        @Override
                        public void notifyFailed(int code, String msg) {

                        }

                        @Override
                        public void onDefaultClick(int requestID) {

                        }
                    }, mContext);
                    tripModel.submitFromList(tripApply.getId());
                }
            }
        });
        enDialog.show();
    }

    /**
     * Forwarding has no confirmation dialog. After the connectivity check it opens the search
     * screen in SUBMIT mode with the trip id, using request code 500 for the returned result.
     */
    private void forwardTripApply(final TripApplyDetail tripApply) {
        if (!NetWorkUtil.isNetworkConnected(mContext)) {
            ToastUtils.toast(mContext, R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("search_type_key", ApprovalSearchActivity.SearchKey.SUBMIT);
            bundle.putSerializable("key_trip_apply_id", tripApply.getId());
            AppUtils.startActivityForResult(mContext, ApprovalSearchActivity.class, bundle, 500);
        }

    }

    /**
     * Creates the operator lazily and returns that same instance on every later call.
     */
    public SwipeOperator getSwipeOperator() {
        if (mSwipeOperator == null) {
            mSwipeOperator = new SwipeOperator();
        }
        return mSwipeOperator;
    }
}
