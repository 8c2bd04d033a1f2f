/*
 * Builds in code a horizontal row of three text views: a label with a minimum width, a value that
 * takes the remaining width, and an arrow that starts hidden. The label text comes from
 * CostItemView.mustText, so this row and the input row mark required fields the same way. The
 * other setters change only the value's text, line mode and colour, or the arrow and whether the
 * row takes taps.
 */
package cn.dranevex.android.cloudrefund.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.utils.MetricsUtil;

/**
 * One read-only row of a detail screen: a label (a red "*" before it when the field is
 * required), the value and an optional "more" arrow.
 */
public class CostDetailItemView extends LinearLayout {

    private TextView mLableView;
    private TextView mTextView;
    private TextView mMoreView;

    public CostDetailItemView(Context context) {
        this(context, null);
    }

    public CostDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 15dp of padding left and right, and 10dp above and below.
        int padding = MetricsUtil.dip2px(context, 15);
        setPadding(padding, MetricsUtil.dip2px(context, 10), padding, MetricsUtil.dip2px(context, 10));

        mLableView = new TextView(context);
        mLableView.setTextColor(getResources().getColor(R.color.views_label));
        mLableView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // The 90dp minimum lines up the values of stacked rows whose labels are shorter.
        mLableView.setMinWidth(MetricsUtil.dip2px(context, 90));
        LayoutParams lableParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The row centres its children vertically, but top gravity keeps the label level with the
        // value's first line when the value wraps onto several lines.
        lableParams.gravity = Gravity.TOP;
        addView(mLableView, lableParams);

        mTextView = new TextView(context);
        mTextView.setTextColor(getResources().getColor(R.color.views_content));
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Width 0 with weight 1 gives the value all the width the label and arrow leave, so a long
        // value wraps or is cut rather than pushing the arrow off the row.
        addView(mTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mMoreView = new TextView(context);
        mMoreView.setText("›");
        mMoreView.setTextColor(getResources().getColor(R.color.views_hint));
        mMoreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        mMoreView.setPadding(MetricsUtil.dip2px(context, 8), 0, 0, 0);
        // GONE rather than INVISIBLE, so the hidden arrow takes no space and the value reaches the
        // right padding.
        mMoreView.setVisibility(GONE);
        addView(mMoreView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * The live view is returned, so styling applied through it lasts until a setter here changes
     * it again.
     */
    public TextView getTextView() {
        return mTextView;
    }

    public CharSequence getText() {
        return mTextView.getText();
    }

    public void setLableText(int resId, boolean isMust) {
        setLableText(getResources().getString(resId), isMust);
    }

    public void setLableText(String lable, boolean isMust) {
        // Unlike CostItemView, this row does not keep the required flag; it only changes the
        // label's text.
        mLableView.setText(CostItemView.mustText(getContext(), lable, isMust));
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    public void setText(int resId) {
        mTextView.setText(resId);
    }

    /**
     * singleLine true cuts a long value at the end with "…"; false lets it wrap.
     */
    public void setText(CharSequence text, boolean singleLine) {
        setSingleLine(singleLine);
        mTextView.setText(text);
    }

    public void setText(int resId, boolean singleLine) {
        setSingleLine(singleLine);
        mTextView.setText(resId);
    }

    /**
     * Wraps the value over at most maxLines lines, cutting the rest with "…".
     */
    public void setTextsetMaxLines(int maxLines, String text) {
        // This undoes a single-line setting left by setText with singleLine true, so the value can
        // use more than one line.
        mTextView.setSingleLine(false);
        mTextView.setMaxLines(maxLines);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTextView.setText(text);
    }

    private void setSingleLine(boolean singleLine) {
        mTextView.setSingleLine(singleLine);
        // Ellipsizing is turned off when wrapping, so a multi-line value is not cut short with
        // "…".
        mTextView.setEllipsize(singleLine ? TextUtils.TruncateAt.END : null);
    }

    /**
     * The value's colour, as a colour resource.
     */
    public void setContentTextColor(int colorResId) {
        // This takes a resource id, not a colour value; getColor throws
        // Resources.NotFoundException for an id it cannot find.
        mTextView.setTextColor(getResources().getColor(colorResId));
    }

    public void setMoreVisiable(int visibility) {
        // This takes VISIBLE, INVISIBLE or GONE. Unlike setIsModify, it leaves the row's
        // clickability as it is.
        mMoreView.setVisibility(visibility);
    }

    /**
     * False shows the row as plain text: no arrow, and a tap on it does nothing.
     */
    public void setIsModify(boolean modify) {
        mMoreView.setVisibility(modify ? VISIBLE : GONE);
        // This only decides whether taps reach a click listener set elsewhere; it does not add a
        // listener.
        setClickable(modify);
    }
}
