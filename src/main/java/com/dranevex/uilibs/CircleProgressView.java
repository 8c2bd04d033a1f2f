/*
 * Draws a full rim circle, then over it a progress arc that starts at twelve o'clock and whose
 * sweep in degrees equals the progress count. It also draws a centred line of text, with an
 * optional smaller line below. Colours, stroke widths and text sizes come from styled attributes,
 * with defaults in dp and sp. The setters change volatile fields and call postInvalidate, so the
 * next onDraw on the UI thread picks up values written from any thread.
 */
package com.dranevex.uilibs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 圆环进度：灰色底环上画出进度弧（一圈360格），中间显示文字，下方可有一行小字。
 * incrementProgress可在后台线程调用。
 */
public class CircleProgressView extends View {

    /**
     * One step of progress is one degree of arc, so 360 is a closed ring.
     */
    private static final int FULL = 360;

    private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSubTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mCircleBounds = new RectF();

    /** 进度，0到360格 */
    private volatile int mProgress;
    /**
     * Never null: every setter turns null into an empty string before storing it.
     */
    private volatile String mText = "";
    private volatile String mSubText = "";

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressView);
        int barColor = a.getColor(R.styleable.CircleProgressView_barColor, 0xFF0086CD);
        int rimColor = a.getColor(R.styleable.CircleProgressView_rimColor, 0xFFDDDDDD);
        // Used when the attribute is absent; with the one-argument constructor attrs is null and
        // all defaults apply.
        float barWidth = a.getDimension(R.styleable.CircleProgressView_barWidth, dp(8));
        float rimWidth = a.getDimension(R.styleable.CircleProgressView_rimWidth, dp(8));
        int textColor = a.getColor(R.styleable.CircleProgressView_textColor, 0xFF333333);
        float textSize = a.getDimension(R.styleable.CircleProgressView_textSize, sp(20));
        int subTextColor = a.getColor(R.styleable.CircleProgressView_subTextColor, 0xFF999999);
        float subTextSize = a.getDimension(R.styleable.CircleProgressView_subTextSize, sp(14));
        a.recycle();

        mRimPaint.setStyle(Paint.Style.STROKE);
        mRimPaint.setColor(rimColor);
        mRimPaint.setStrokeWidth(rimWidth);
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setColor(barColor);
        mBarPaint.setStrokeWidth(barWidth);
        mBarPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setColor(textColor);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mSubTextPaint.setColor(subTextColor);
        mSubTextPaint.setTextSize(subTextSize);
        mSubTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Converts dp to pixels for this display; at density 2, dp(8) returns 16.
     */
    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    public void setText(String text) {
        mText = text == null ? "" : text;
        postInvalidate();
    }

    /**
     * @param textSize 中间文字字号，单位px
     */
    public void setTextSize(int textSize) {
        mTextPaint.setTextSize(textSize);
        postInvalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * 进度加一格，满一圈后从0开始
     */
    public synchronized void incrementProgress() {
        // The value runs 0..360 inclusive, so a lap takes 361 calls: 359 goes to 360 (full ring),
        // and 360 goes to 0. synchronized keeps the read and write atomic when several threads
        // increment.
        mProgress = mProgress >= FULL ? 0 : mProgress + 1;
        postInvalidate();
    }

    /**
     * 进度归零，显示新的文字和小字
     */
    public synchronized void resetCount(String text, String subText) {
        mProgress = 0;
        mText = text == null ? "" : text;
        mSubText = subText == null ? "" : subText;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Shrinking the diameter by the wider stroke keeps half a stroke inside each side.
        // Example: 200x240 content with stroke 16 gives size 184, bounds 8..192 across, centred at
        // (100,120).
        float stroke = Math.max(mRimPaint.getStrokeWidth(), mBarPaint.getStrokeWidth());
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height) - stroke;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        mCircleBounds.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);

        canvas.drawArc(mCircleBounds, 0, FULL, false, mRimPaint);
        // -90 starts at the top, and a positive sweep runs clockwise.
        canvas.drawArc(mCircleBounds, -90, mProgress, false, mBarPaint);

        // Read once, so the empty check and the draw use the same value even if another thread
        // changes it meanwhile.
        String subText = mSubText;
        if (TextUtils.isEmpty(subText)) {
            // Centres the glyph box on cy. ascent is negative, so with ascent -20 and descent 5
            // the baseline is cy + 7.5.
            float baseline = cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
            canvas.drawText(mText, cx, baseline, mTextPaint);
        } else {
            // The main text ends its descent at the centre line and the subtext's ascent starts
            // there, so the two lines stack around cy.
            canvas.drawText(mText, cx, cy - mTextPaint.descent(), mTextPaint);
            canvas.drawText(subText, cx, cy - mSubTextPaint.ascent(), mSubTextPaint);
        }
    }
}
