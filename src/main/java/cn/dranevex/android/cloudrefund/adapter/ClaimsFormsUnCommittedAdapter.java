/*
 * Lists claim forms that have not been submitted, in a swipeable list. Each row shows the amount
 * formatted as yuan, the claim reason, a fixed "not posted" label and the creation time.
 * getViewAndReusable keeps a ViewHolder on each inflated view through setTag, and its
 * ContentViewWrapper tells the base class whether the view was recycled. The form list is held by
 * reference, and getCount treats a null list as empty. This adapter does not override the
 * view-type methods.
 */
package cn.dranevex.android.cloudrefund.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.Currency;
import cn.dranevex.android.cloudrefund.network.bean.ClaimApplyFormBean;
import cn.dranevex.android.cloudrefund.utils.AmountFormatter;

import com.dranevex.uilibs.swipe.BaseSwipeListAdapter;
import com.dranevex.uilibs.swipe.ContentViewWrapper;

import java.util.List;

public class ClaimsFormsUnCommittedAdapter extends BaseSwipeListAdapter {

    private Context mContext;
    private List<ClaimApplyFormBean> mForms;
    //货币符号
    private static final String SYMBOL = "￥";
    private static final String NAME = "人民币元";
    private static final String STANDARD_SYMBOL = "CNY";
    private static final String CODE = "0";
    /**
     * Built once from the yuan constants and passed to the formatter for every row.
     */
    private Currency mSymbol;

    public ClaimsFormsUnCommittedAdapter(Context context, List<ClaimApplyFormBean> forms) {
        mContext = context;
        mForms = forms;
        mSymbol = new Currency(SYMBOL, STANDARD_SYMBOL, NAME, CODE);
    }

    static class ViewHolder {
        TextView money;
        TextView name;
        TextView postState;
        TextView time;
    }

    @Override
    public ContentViewWrapper getViewAndReusable(int i, View contentView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        boolean canReUse = true;
        if (contentView == null) {
            // A freshly inflated view is reported as not reused; a view passed in by the list
            // keeps canReUse true.
            canReUse = false;
            contentView = LayoutInflater.from(mContext).inflate(R.layout.item_application_forms, null);
            viewHolder = new ViewHolder();
            viewHolder.money = (TextView) contentView.findViewById(R.id.textview_forms_money);
            viewHolder.name = (TextView) contentView.findViewById(R.id.textview_forms_name);
            viewHolder.time = (TextView) contentView.findViewById(R.id.textview_form_time);
            viewHolder.postState = (TextView) contentView.findViewById(R.id.textview_post_state);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }

        ClaimApplyFormBean bean = mForms.get(i);

        String money = bean.getMoney();
        StringBuilder sb = new StringBuilder(money);
        // This pads the amount to two decimals: "8" becomes "8.00" (no dot, so lastLen 2 exceeds
        // length 1), "8.5" becomes "8.50" (lastLen 2), and "8.25" is left unchanged (lastLen 3).
        int lastLen = money.length() - money.lastIndexOf(".");
        if (lastLen > money.length()) {
            sb.append(".00");
        }

        if (lastLen == 2) {
            sb.append("0");
        }

        viewHolder.money.setText(AmountFormatter.NumFormatSubCommaAndSymbol(sb.toString(), mSymbol));
        viewHolder.name.setText(bean.getApplyreason());
        // Every row gets the same "not posted" label whatever the form's state field holds.
        viewHolder.postState.setText(R.string.trip_forms_not_post);
        viewHolder.time.setText(bean.getCreationtime());
        return new ContentViewWrapper(contentView, canReUse);
    }

    @Override
    public int getCount() {
        return mForms == null ? 0 : mForms.size();
    }

    @Override
    public Object getItem(int i) {
        return mForms.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0.
        return 0;
    }

}
