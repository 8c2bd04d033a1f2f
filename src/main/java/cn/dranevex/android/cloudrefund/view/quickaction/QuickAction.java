package cn.dranevex.android.cloudrefund.view.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.utils.MetricsUtil;

/**
 * A small popup of text shown under the view it belongs to. A touch outside it or the back key
 * closes it.
 */
public class QuickAction extends PopupWindow {

    private View mAnchor;
    private TextView mTextView;

    public QuickAction(View anchor) {
        super(anchor.getContext());
        mAnchor = anchor;
        Context context = anchor.getContext();

        mTextView = new TextView(context);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTextView.setBackgroundResource(R.drawable.popup_window_bg);
        int padding = MetricsUtil.dip2px(context, 10);
        mTextView.setPadding(padding, padding, padding, padding);
        // A long text wraps at two thirds of the screen instead of running off it.
        mTextView.setMaxWidth(context.getResources().getDisplayMetrics().widthPixels * 2 / 3);

        setContentView(mTextView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void show() {
        showAsDropDown(mAnchor);
    }
}
