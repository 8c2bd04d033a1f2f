package cn.dranevex.android.cloudrefund.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.filters.EmjorFilter;
import cn.dranevex.android.cloudrefund.utils.MetricsUtil;

/**
 * One input row of a form: a label (a red "*" before it when the field is required), the edit
 * text, an optional second edit text and a "more" arrow, above a divider line. A row given a click
 * listener is picked rather than typed into: the whole row takes the tap.
 */
public class CostItemView extends LinearLayout {

    /**
     * The emoji filter, for callers that set their own filters on the edit text.
     */
    public InputFilter emjorFilter = EmjorFilter.emjorFilter;

    protected Context context;
    /**
     * The row holding label, edit text(s) and arrow; subclasses append to it.
     */
    protected LinearLayout contentView;

    private TextView mLableView;
    private EditText mEditText;
    private EditText mSecondEditText;
    private TextView mMoreView;
    private View mLine;
    private boolean mIsMust;

    public CostItemView(Context context) {
        this(context, null);
    }

    public CostItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(VERTICAL);
        int padding = MetricsUtil.dip2px(context, 15);

        contentView = new LinearLayout(context);
        contentView.setOrientation(HORIZONTAL);
        contentView.setGravity(Gravity.CENTER_VERTICAL);
        contentView.setMinimumHeight(MetricsUtil.dip2px(context, 48));
        contentView.setPadding(padding, MetricsUtil.dip2px(context, 10), padding, MetricsUtil.dip2px(context, 10));
        addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        mLableView = new TextView(context);
        mLableView.setTextColor(getResources().getColor(R.color.views_label));
        mLableView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mLableView.setMinWidth(MetricsUtil.dip2px(context, 90));
        LayoutParams lableParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lableParams.gravity = Gravity.TOP;
        contentView.addView(mLableView, lableParams);

        mEditText = newEditText();
        contentView.addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mMoreView = new TextView(context);
        mMoreView.setText("›");
        mMoreView.setTextColor(getResources().getColor(R.color.views_hint));
        mMoreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        mMoreView.setPadding(MetricsUtil.dip2px(context, 8), 0, 0, 0);
        mMoreView.setVisibility(GONE);
        contentView.addView(mMoreView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        mLine = new View(context);
        mLine.setBackgroundColor(getResources().getColor(R.color.views_line));
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lineParams.leftMargin = padding;
        addView(mLine, lineParams);
    }

    private EditText newEditText() {
        EditText editText = new EditText(context);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setPadding(0, 0, 0, 0);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        editText.setTextColor(getResources().getColor(R.color.views_content));
        editText.setHintTextColor(getResources().getColor(R.color.views_hint));
        editText.setSingleLine(true);
        editText.setFilters(new InputFilter[]{emjorFilter});
        return editText;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
        // A picked field never takes focus, so the keyboard does not open for it. (An
        // android:onClick in the layout arrives here from the constructor, before the edit text.)
        if (l != null && mEditText != null) {
            mEditText.setFocusable(false);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return hasOnClickListeners() || super.onInterceptTouchEvent(ev);
    }

    public EditText getEditText() {
        return mEditText;
    }

    public TextView getLableView() {
        return mLableView;
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    public void setText(CharSequence text) {
        mEditText.setText(text);
    }

    public void setText(int resId) {
        mEditText.setText(resId);
    }

    public void setTextColor(int color) {
        mEditText.setTextColor(color);
    }

    public void setHintText(int resId) {
        mEditText.setHint(resId);
    }

    public void setHintText(String hint) {
        mEditText.setHint(hint);
    }

    public void setHintTextColor(int color) {
        mEditText.setHintTextColor(color);
    }

    public void setLableText(int resId, boolean isMust) {
        setLableText(getResources().getString(resId), isMust);
    }

    public void setLableText(String lable, boolean isMust) {
        mIsMust = isMust;
        mLableView.setText(mustText(context, lable, isMust));
    }

    public boolean isMust() {
        return mIsMust;
    }

    /**
     * False makes the value read-only: it is shown but cannot be focused or typed into.
     */
    public void setIsModify(boolean modify) {
        mEditText.setFocusable(modify);
        mEditText.setFocusableInTouchMode(modify);
    }

    public void setLineVisible(int visibility) {
        mLine.setVisibility(visibility);
    }

    public void setMoreImageViewVisible(int visibility) {
        mMoreView.setVisibility(visibility);
    }

    /**
     * Caps the length; emoji stay filtered.
     */
    public void setMaxLength(int maxLength) {
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength), emjorFilter});
    }

    /**
     * Digits with a decimal point only.
     */
    public void setInputNumber() {
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    /**
     * Adds a second, narrower edit text after the first (a time beside a date). Call it once.
     */
    public void addSecondEditText() {
        mSecondEditText = newEditText();
        mSecondEditText.setPadding(MetricsUtil.dip2px(context, 10), 0, 0, 0);
        contentView.addView(mSecondEditText, contentView.indexOfChild(mEditText) + 1,
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getSecondEditText() {
        return mSecondEditText;
    }

    public void setSecondText(String text) {
        mSecondEditText.setText(text);
    }

    /**
     * The label, with a red "*" in front when the field is required.
     */
    static CharSequence mustText(Context context, String lable, boolean isMust) {
        if (!isMust) {
            return lable;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder("*");
        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.views_must)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(lable);
        return builder;
    }
}
