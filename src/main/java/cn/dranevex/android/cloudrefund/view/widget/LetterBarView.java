/*
 * Draws the 27 index labels in equal cells down the view's height and turns a touch position into
 * a label. During a press it tints the background and reports each new label to the listener.
 * Lifting or cancelling clears the tint and the remembered label.
 */
package cn.dranevex.android.cloudrefund.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import cn.dranevex.android.cloudrefund.R;

/**
 * The index bar beside a list grouped by first letter: "#" (the top) and A to Z from top to
 * bottom. Touching or sliding over it reports each letter reached.
 */
public class LetterBarView extends View {

    /**
     * All 27 entries share the height equally. The drawing and the touch mapping both divide by
     * this array's length.
     */
    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no letter is held, so the first touch always reports a letter.
     */
    private int mSelected = -1;
    private OnLetterSelectListener mListener;

    public LetterBarView(Context context) {
        this(context, null);
    }

    public LetterBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(getResources().getColor(R.color.views_button));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setOnLetterSelectListener(OnLetterSelectListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, a height of 540 gives cells 20 pixels tall, and "A" is drawn in the cell
        // from 20 to 40.
        float cellHeight = (float) getHeight() / LETTERS.length;
        float x = getWidth() / 2f;
        // Baseline that centres a letter vertically in its cell.
        float offset = (cellHeight - mPaint.descent() - mPaint.ascent()) / 2;
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], x, cellHeight * i + offset, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For example, with a height of 540, y = 100 gives 100 / 540 * 27 = 5, which is "E".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // A finger slid above or below the bar gives an index outside 0..26. For example, y = 560
        // gives 28, which becomes 26, "Z".
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setBackgroundResource(R.color.views_letter_pressed);
                // A slide reports a letter once, when the finger enters its cell.
                if (index != mSelected) {
                    mSelected = index;
                    if (mListener != null) {
                        mListener.onLetterSelect(LETTERS[index]);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resource 0 removes the pressed background.
                setBackgroundResource(0);
                // The reset lets the next press report a letter again, even one equal to the last
                // one.
                mSelected = -1;
                return true;
        }
        // Any other action goes to View's own handling.
        return super.onTouchEvent(event);
    }

    public interface OnLetterSelectListener {
        void onLetterSelect(String letter);
    }
}
