package cn.dranevex.android.cloudrefund.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.utils.MetricsUtil;

import java.util.Map;

/**
 * A menu popped up over a view: one row per entry of setContext, each a text resource and the
 * listener its tap runs. The listeners close the popup themselves when they are done.
 */
public class CrPopupWindow extends PopupWindow {

    private View mAnchor;
    private LinearLayout mMenuLayout;

    public CrPopupWindow(View anchor) {
        super(anchor.getContext());
        mAnchor = anchor;
        mMenuLayout = new LinearLayout(anchor.getContext());
        mMenuLayout.setOrientation(LinearLayout.VERTICAL);
        mMenuLayout.setBackgroundResource(R.drawable.popup_window_bg);

        setContentView(mMenuLayout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Replaces the menu rows: each key is the string resource shown, its value runs on a tap.
     */
    public void setContext(Map<Integer, View.OnClickListener> items) {
        Context context = mMenuLayout.getContext();
        int horizontal = MetricsUtil.dip2px(context, 24);
        int vertical = MetricsUtil.dip2px(context, 12);
        mMenuLayout.removeAllViews();
        for (Map.Entry<Integer, View.OnClickListener> item : items.entrySet()) {
            TextView row = new TextView(context);
            row.setText(item.getKey());
            row.setTextColor(Color.WHITE);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.setGravity(Gravity.CENTER);
            row.setPadding(horizontal, vertical, horizontal, vertical);
            row.setOnClickListener(item.getValue());
            mMenuLayout.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Shows the menu over the middle of the view it was made for.
     */
    public void show() {
        mMenuLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int x = (mAnchor.getWidth() - mMenuLayout.getMeasuredWidth()) / 2;
        int y = -(mAnchor.getHeight() + mMenuLayout.getMeasuredHeight()) / 2;
        showAsDropDown(mAnchor, x, y);
    }
}
