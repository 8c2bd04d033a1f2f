/*
 * Lists submitted claim forms in a swipeable list. Each row shows the amount formatted as yuan,
 * the claim reason, the audit state and the creation time. getViewAndReusable keeps a ViewHolder
 * on each inflated view through setTag, and its ContentViewWrapper tells the base class whether
 * the view was recycled. getItemViewType gives forms in state "2" or "4" the type HAS_MENU and all
 * other forms NO_MENU. The form list is held by reference, and getCount treats a null list as
 * empty.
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

public class ClaimsFormsSubmittedAdapter extends BaseSwipeListAdapter {
    /**
     * These two values are the view types returned by getItemViewType, which is why
     * getViewTypeCount returns 2.
     */
    public static final int HAS_MENU = 0;
    public static final int NO_MENU = 1;

    private Context mContext;
    private List<ClaimApplyFormBean> mForms;
    //货币符号
    private static final String SYMBOL = "￥";
    private static final String NAME = "人民币元";
    private static final String STANDARD_SYMBOL = "CNY";
    private static final String CODE = "0";
    /**
     * Built once from the yuan constants above and handed to the amount formatter for every row.
     */
    private Currency mSymbol;


    public ClaimsFormsSubmittedAdapter(Context context, List<ClaimApplyFormBean> forms) {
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
        // canReUse stays true only when the list passed in a view that is being recycled.
        boolean canReUse = true;
        if (contentView == null) {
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
        // lastLen counts the characters from the last dot to the end, dot included. For "12",
        // lastIndexOf gives -1, so lastLen is 3, more than the length 2, and ".00" is appended.
        // For "12.5", lastLen is 2, so "0" is appended to make "12.50". For "12.50", lastLen is 3
        // and the text is left as it is.
        int lastLen = money.length() - money.lastIndexOf(".");
        if (lastLen > money.length()) {
            sb.append(".00");
        }

        // Exactly one digit after the dot gets padded to two.
        if (lastLen == 2) {
            sb.append("0");
        }

        viewHolder.money.setText(AmountFormatter.NumFormatSubCommaAndSymbol(sb.toString(), mSymbol));
        viewHolder.name.setText(bean.getApplyreason());

        // The text and colour are reset to "to audit" first, because a recycled view may still
        // show another form's state. Any state other than "3" or "4", including "2", keeps this
        // default.
        viewHolder.postState.setText(R.string.trip_forms_to_audit);
        viewHolder.postState.setTextColor(mContext.getResources().getColor(R.color.subtitle_text_color));
        //修改报帐状态状态
        if ("3".equals(bean.getState())) {
            viewHolder.postState.setText(R.string.trip_forms_success);
        }
        if ("4".equals(bean.getState())) {
            viewHolder.postState.setText(R.string.trip_forms_callback);
            // Only state "4" switches to the red colour. State "3" changes the text but keeps the
            // subtitle colour set above.
            viewHolder.postState.setTextColor(mContext.getResources().getColor(R.color.color_f54a4a));
        }
        if ("1".equals(bean.getState())) {
            viewHolder.postState.setText(R.string.trip_forms_to_audit);
        }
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
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Forms in state "4" or "2" get HAS_MENU; every other state gets NO_MENU.
        if (mForms.get(position).getState().equals("4")
                || mForms.get(position).getState().equals("2")) {
            return HAS_MENU;
        }
        return NO_MENU;
    }
}
