/*
 * Lists refund claims for the commit screen, drawing each RefundBean as a row with name, date,
 * formatted total, status text and several status icons. Each row gets a swipe menu whose one item
 * depends on the row's view type. Rows with isRemedy true are view type REPAY and get a repay
 * item; all others are REVISE and get a recall item. Tapping the recall item runs reCall, which
 * first calls checkInvoice, then either asks the user to confirm in a dialog or goes straight to
 * approvalOperate. A successful recall removes the row from the bound list, refreshes the adapter
 * and reports the position to the ClickBackViewImpl.
 */
package cn.dranevex.android.cloudrefund.adapter.refund;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.ClickBackViewImpl;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.CheckInvoiceBean;
import cn.dranevex.android.cloudrefund.bean.RefundBean;
import cn.dranevex.android.cloudrefund.common.RefundStatus;
import cn.dranevex.android.cloudrefund.network.model.RefundModel;
import cn.dranevex.android.cloudrefund.utils.AmountFormatter;
import cn.dranevex.android.cloudrefund.utils.MetricsUtil;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;
import cn.dranevex.android.cloudrefund.view.dialog.PromptDialog;

import com.dranevex.uilibs.swipe.BaseSwipeListAdapter;
import com.dranevex.uilibs.swipe.ContentViewWrapper;
import com.dranevex.uilibs.swipe.SwipeMenu;
import com.dranevex.uilibs.swipe.SwipeMenuCreator;
import com.dranevex.uilibs.swipe.SwipeMenuItem;
import com.dranevex.uilibs.swipe.SwipeMenuListView;

import java.util.List;

/**
 * 报销提交
 */
public class RefundCommitAdapter extends BaseSwipeListAdapter {

    private List<RefundBean> refund_list;
    private Context mContext;
    private ClickBackViewImpl impl;
    /**
     * Text colours of the status view as inflated from the layout, captured once so rows with
     * status "-1" or "-2" can restore them after other rows have set the subtitle colour.
     */
    private ColorStateList statusDefaultColor;

    public RefundCommitAdapter(Context context, ClickBackViewImpl impl) {
        this.mContext = context;
        this.impl = impl;
    }

    public void bindData(List<RefundBean> list) {
        this.refund_list = list;
    }

    @Override
    public int getCount() {
        // Returns 0 before bindData is called, so the adapter can be attached before data arrives.
        return refund_list == null ? 0 : refund_list.size();
    }

    @Override
    public RefundBean getItem(int position) {
        return refund_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private static final int REVISE = 0;
    private static final int REPAY = 1;

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, REVISE and REPAY.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The type chosen here reaches the swipe menu as menu.getViewType(), so it also decides
        // which item create builds.
        return refund_list.get(position).isRemedy() ? REPAY : REVISE;
    }


    @Override
    public ContentViewWrapper getViewAndReusable(int position, View convertView, ViewGroup parent) {
        boolean useExitView = true;
        if (convertView == null) {
            useExitView = false;
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_refund_cummit, null);
        }

        TextView refundName = (TextView) get(convertView, R.id.refundName);
        TextView refundDate = (TextView) get(convertView, R.id.refundDate);
        TextView refundAmt = (TextView) get(convertView, R.id.refundAmt);
        TextView refundStatus = (TextView) get(convertView, R.id.refundStatus);
        // Only a freshly inflated view is sampled, because a recycled one may already carry the
        // subtitle colour set below.
        if (!useExitView && statusDefaultColor == null) {
            statusDefaultColor = refundStatus.getTextColors();
        }
        ImageView reviseIcon = (ImageView) get(convertView, R.id.refund_revise);
        ImageView retreatIcon = (ImageView) get(convertView, R.id.refund_retreat);
        ImageView repayIcon = (ImageView) get(convertView, R.id.refund_repay);
        ImageView payStatusIcon = (ImageView) get(convertView, R.id.refund_pay_status);
        ImageView picErrorImgv = (ImageView) get(convertView, R.id.refund_pic_error);

        RefundBean bean = refund_list.get(position);

        // The repay icon follows the type field compared with "1", which is separate from the
        // isRemedy flag that picks the swipe menu.
        if (RefundRepay.equals(bean.getType())) {
            repayIcon.setVisibility(View.VISIBLE);
        } else {
            repayIcon.setVisibility(View.GONE);
        }

        if (bean.isMoney_changed()) {
            reviseIcon.setVisibility(View.VISIBLE);
        } else {
            reviseIcon.setVisibility(View.GONE);
        }
        // Each listed pay status picks its own drawable, for example 2 shows the part drawable and
        // 3 the delay drawable; any other value hides the icon, which also clears an icon left on
        // a recycled row.
        switch (bean.getPay_status()) {
            case -1:
                payStatusIcon.setVisibility(View.VISIBLE);
                payStatusIcon.setImageResource(R.drawable.refund_pay_status_failure);
                break;
            case 1:
                payStatusIcon.setVisibility(View.VISIBLE);
                payStatusIcon.setImageResource(R.drawable.refund_pay_status_success);
                break;
            case 2:
                payStatusIcon.setVisibility(View.VISIBLE);
                payStatusIcon.setImageResource(R.drawable.refund_pay_status_part);
                break;
            case 3:
                payStatusIcon.setVisibility(View.VISIBLE);
                payStatusIcon.setImageResource(R.drawable.refund_pay_status_delay);
                break;
            default:
                payStatusIcon.setVisibility(View.GONE);
                break;
        }

        refundName.setText(bean.getName());
        refundDate.setText(bean.getDate());
        refundAmt.setText(AmountFormatter.NumFormat(bean.getTotal_money()));

        // Statuses "-1" and "-2" show the retreat icon and keep the layout's own status colour;
        // every other status hides the icon and uses the subtitle colour.
        if (!"-1".equals(bean.getStatus()) && !"-2".equals(bean.getStatus())) {
            retreatIcon.setVisibility(View.GONE);
            refundStatus.setTextColor(mContext.getResources().getColor(R.color.subtitle_text_color));
        } else {
            retreatIcon.setVisibility(View.VISIBLE);
            if (statusDefaultColor != null) {
                refundStatus.setTextColor(statusDefaultColor);
            }
        }

        // Runs after the status block so it can override it: with imageBack equal to 1, a row with
        // status "-2" shows the picture error icon instead of the retreat icon. A null imageBack
        // is treated the same as any value other than 1.
        if (bean.imageBack != null && bean.imageBack == 1) {
            picErrorImgv.setVisibility(View.VISIBLE);
            retreatIcon.setVisibility(View.GONE);
        } else {
            picErrorImgv.setVisibility(View.GONE);
        }

        refundStatus.setText(RefundStatus.getRefundStatus(bean.getStatus()));
        return new ContentViewWrapper(convertView, useExitView);
    }

    private SwipeOperator mSwipeOperator;

    /**
     * Creates one operator per adapter on first use, so the same object serves as menu creator and
     * click listener.
     */
    public SwipeOperator getSwipeOperator() {
        if (mSwipeOperator == null) {
            mSwipeOperator = new SwipeOperator();
        }
        return mSwipeOperator;
    }

    class SwipeOperator implements SwipeMenuCreator, SwipeMenuListView.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
            // Dispatches on the item id set in create rather than on the index, because every row
            // has exactly one item at index 0 and what it does depends on the view type.
            switch (menu.getMenuItem(index).getId()) {
                case R.id.swipe_menu_revise:
                    reCall(position);
                    break;
            }

            return false;
        }

        @Override
        public void create(SwipeMenu menu, int pos) {
            switch (menu.getViewType()) {
                case REVISE:
                    // REVISE rows get a recall item tagged with swipe_menu_revise, the id that
                    // onMenuItemClick checks for.
                    SwipeMenuItem recallItem = new SwipeMenuItem(mContext);
                    recallItem.setBackground(new ColorDrawable(mContext.getResources().getColor(R.color.color_3ccacb)));
                    recallItem.setWidth(MetricsUtil.dip2px(mContext, 90));
                    recallItem.setTitle(mContext.getResources().getString(R.string.refund_text_10));
                    recallItem.setTitleSize(mContext.getResources().getDimensionPixelOffset(R.dimen.approval_item_new_textsize));
                    recallItem.setTitleColor(Color.WHITE);
                    recallItem.setId(R.id.swipe_menu_revise);
                    menu.addMenuItem(recallItem);
                    break;
                case REPAY:
                    // REPAY rows get a blue item tagged with swipe_menu_repay.
                    SwipeMenuItem repayItem = new SwipeMenuItem(mContext);
                    repayItem.setBackground(new ColorDrawable(mContext.getResources().getColor(R.color.blue)));
                    repayItem.setWidth(MetricsUtil.dip2px(mContext, 90));
                    repayItem.setTitle(mContext.getResources().getString(R.string.swipe_menu_repay));
                    repayItem.setTitleSize(mContext.getResources().getDimensionPixelOffset(R.dimen.approval_item_new_textsize));
                    repayItem.setTitleColor(Color.WHITE);
                    repayItem.setId(R.id.swipe_menu_repay);
                    menu.addMenuItem(repayItem);
                    break;
            }
        }
    }


    private static final String RefundRepay = "1";

    /**
     * Needs a connection; when offline it only shows a toast and sends nothing.
     */
    private void reCall(final int position) {
        if (!NetWorkUtil.isNetworkConnected(mContext)) {
            ToastUtils.toast(mContext, R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
        } else {
            RefundModel refundModel = new RefundModel(new ViewCallBack() {
                @Override
                public void notifySuccess(BaseBean object) {
                    CheckInvoiceBean bean = (CheckInvoiceBean) object;
                    // A body of 1 sends the user through a confirmation dialog before the recall;
                    // a null bean or any other body recalls at once.
                    if (bean != null && bean.getBody() == 1) {
                        isHasInvoice(position);
                    } else {
                        approvalOperate(position);
                    }
                }

                @Override
                public void notifyFailed(int code, String errorMessage) {

                }
            }, mContext);
            refundModel.checkInvoice(refund_list.get(position).getRid());
        }
    }

    private void isHasInvoice(final int position) {
        // The recall is sent only from the dialog's right button, which also dismisses the dialog.
        final PromptDialog dialog = new PromptDialog(mContext);
        dialog.setPromptText(R.string.remove_invoice);
        dialog.setRightBtnText(R.string.sure);

        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                approvalOperate(position);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void approvalOperate(final int position) {
        RefundModel refundModel = new RefundModel(new ViewCallBack() {
            @Override
            public void notifySuccess(BaseBean object) {
                // Removes the item from the same list object the caller passed to bindData, then
                // refreshes, so both the list view and impl see the shorter list when the position
                // is reported.
                refund_list.remove(position);
                notifyDataSetChanged();
                if (impl != null) {
                    impl.onBackClick(position);
                }
            }

            @Override
            public void notifyFailed(int code, String errorMessage) {

            }
        }, mContext);
        refundModel.recallRefund(refund_list.get(position).getRid());
    }
}
