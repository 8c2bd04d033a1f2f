/*
 * Builds a title bar in code: a white back text at the left, wired to a TitleBackListener when the
 * context is an Activity, and a single-line title centred on the bar. Its text is set through
 * setTitleText.
 */
package cn.dranevex.android.cloudrefund.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.manager.TitleBackListener;
import cn.dranevex.android.cloudrefund.utils.MetricsUtil;

/**
 * A title bar placed in a layout: a back button on the left that goes back in its Activity, and
 * the title in the middle.
 */
public class TitleView extends RelativeLayout {

    private TextView mTitleText;

    public TitleView(Context context) {
        // Delegates so that bars built in code and bars inflated from a layout are set up the same
        // way.
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The bar is at least 48 dp tall, even when its children are smaller.
        setMinimumHeight(MetricsUtil.dip2px(context, 48));
        setBackgroundColor(getResources().getColor(R.color.views_button));

        TextView back = new TextView(context);
        back.setText(R.string.title_view_back);
        back.setTextColor(Color.WHITE);
        back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        back.setGravity(Gravity.CENTER_VERTICAL);
        back.setPadding(MetricsUtil.dip2px(context, 12), 0, MetricsUtil.dip2px(context, 12), 0);
        // Inflated under any other context (no Activity to leave) the button does nothing.
        if (context instanceof Activity) {
            back.setOnClickListener(new TitleBackListener((Activity) context));
        }
        // The back text spans the bar's full height, so the whole left edge of the bar can be
        // tapped.
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backParams.addRule(ALIGN_PARENT_LEFT);
        addView(back, backParams);

        mTitleText = new TextView(context);
        mTitleText.setTextColor(Color.WHITE);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleText.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The title is centred on the whole bar, regardless of how wide the back text is.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(mTitleText, titleParams);
    }

    public void setTitleText(int resId) {
        mTitleText.setText(resId);
    }

    public void setTitleText(String title) {
        mTitleText.setText(title);
    }
}
