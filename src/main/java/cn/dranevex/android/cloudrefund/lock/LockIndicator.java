/*
 * Draws a miniature of the pattern grid: setPath records which cells are in a path in mSelected
 * and invalidates, and onDraw paints each cell as a filled circle in the button colour or an
 * outlined circle in the hint colour.
 */
package cn.dranevex.android.cloudrefund.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.dranevex.android.cloudrefund.R;

import java.util.List;

/**
 * A small 3 x 3 grid of dots above the pattern, filling in the cells of the first drawing while
 * the user confirms it.
 */
public class LockIndicator extends View {

    /**
     * Indexed [row][column] and sized from PatternView.SIZE; this is the only state carried from
     * setPath to onDraw.
     */
    private final boolean[][] mSelected = new boolean[PatternView.SIZE][PatternView.SIZE];
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mRegularColor;
    private final int mSelectedColor;

    public LockIndicator(Context context) {
        this(context, null);
    }

    public LockIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRegularColor = getResources().getColor(R.color.views_hint);
        mSelectedColor = getResources().getColor(R.color.views_button);
        // A stroke of one density unit gives the outlined dots a 1 dp ring, for example 3 px on a
        // density-3 screen.
        mPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    /**
     * Fills in the given cells; null empties the grid.
     */
    public void setPath(List<PatternView.Cell> path) {
        // Every cell is cleared first, so a path shorter than the previous one leaves no stale
        // dots; a cell listed twice only sets the same flag again.
        for (int row = 0; row < PatternView.SIZE; row++) {
            for (int column = 0; column < PatternView.SIZE; column++) {
                mSelected[row][column] = false;
            }
        }
        if (path != null) {
            for (PatternView.Cell cell : path) {
                mSelected[cell.getRow()][cell.getColumn()] = true;
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 40 dp is only the preferred size: resolveSize yields to an EXACTLY spec and is capped by
        // an AT_MOST spec, so with wrap_content on a density-2 screen the view is 80 px square
        // unless the parent allows less.
        int defaultSize = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / (float) PatternView.SIZE;
        float cellHeight = getHeight() / (float) PatternView.SIZE;
        // Centres sit in the middle of each cell and the radius is 30% of the smaller cell side,
        // so dots span 60% of a cell and never touch; an 80 x 80 view gives cells of about 26.7 px
        // and a radius of 8 px.
        float radius = Math.min(cellWidth, cellHeight) * 0.3f;
        for (int row = 0; row < PatternView.SIZE; row++) {
            for (int column = 0; column < PatternView.SIZE; column++) {
                boolean selected = mSelected[row][column];
                mPaint.setColor(selected ? mSelectedColor : mRegularColor);
                mPaint.setStyle(selected ? Paint.Style.FILL : Paint.Style.STROKE);
                canvas.drawCircle(cellWidth * (column + 0.5f), cellHeight * (row + 0.5f), radius, mPaint);
            }
        }
    }
}
