/*
 * Draws a 3 x 3 grid of circles and turns a finger's path across them into an ordered list of
 * cells. Touch events go through onTouchEvent, startIfHit and detectAndAddHit to addCell, which
 * appends to mPattern and marks mPatternDrawLookup; onDraw paints the path and circles from those
 * two. The listener hears when a pattern starts, each cell added, the finished pattern when the
 * finger lifts, and a clear when a new touch lands or a drawing is cancelled. The display and
 * stealth modes only change how onDraw colours or hides the pattern.
 */
package cn.dranevex.android.cloudrefund.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.dranevex.android.cloudrefund.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The 3 x 3 grid a lock pattern is drawn on. A pattern starts when the finger touches a cell,
 * takes each cell it passes over (a cell lying straight between two taken cells is taken too) and
 * is reported when the finger lifts.
 */
public class PatternView extends View {

    public static final int SIZE = 3;

    /**
     * One cell of the grid. There is a single instance per position (see of), so cells and lists
     * of cells compare by identity.
     */
    public static final class Cell {
        /**
         * Filled once in the static block, so of never creates a cell and each position always
         * yields the same object.
         */
        private static final Cell[][] CELLS = new Cell[SIZE][SIZE];

        static {
            for (int row = 0; row < SIZE; row++) {
                for (int column = 0; column < SIZE; column++) {
                    CELLS[row][column] = new Cell(row, column);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /**
         * Row and column must each be 0 to 2; anything else throws ArrayIndexOutOfBoundsException
         * from the array lookup.
         */
        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            return "(row=" + row + ",column=" + column + ")";
        }
    }

    /**
     * How the drawn pattern is shown: Correct while drawing or when accepted, Wrong in red.
     */
    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * Cells in the order taken; a capacity of 9 is enough because no cell is taken twice.
     */
    private final ArrayList<Cell> mPattern = new ArrayList<>(SIZE * SIZE);
    /**
     * Marks taken cells by position, so checking whether a cell is taken costs one array read;
     * addCell and clearPattern keep it in step with mPattern.
     */
    private final boolean[][] mPatternDrawLookup = new boolean[SIZE][SIZE];
    private DisplayMode mDisplayMode = DisplayMode.Correct;
    private boolean mInStealthMode;
    private boolean mInputEnabled = true;
    /**
     * True from the first hit cell until the finger lifts or the gesture is cancelled; a touch
     * that lands between circles leaves it false until a move reaches one.
     */
    private boolean mPatternInProgress;
    /**
     * Last finger position, used for the trailing line in onDraw; -1 means no finger is down.
     */
    private float mInProgressX = -1;
    private float mInProgressY = -1;
    private OnPatternListener mListener;

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mRegularColor;
    private final int mCorrectColor;
    private final int mWrongColor;

    public PatternView(Context context) {
        this(context, null);
    }

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Untaken circles use mRegularColor; taken ones and the path use mCorrectColor, or
        // mWrongColor in Wrong mode.
        mRegularColor = getResources().getColor(R.color.views_hint);
        mCorrectColor = getResources().getColor(R.color.views_button);
        mWrongColor = getResources().getColor(R.color.views_must);
        float density = getResources().getDisplayMetrics().density;
        // Scaled by density, so the circle outline is 2 dp and the path 4 dp on any screen.
        mCirclePaint.setStrokeWidth(2 * density);
        mPathPaint.setStrokeWidth(4 * density);
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        mListener = listener;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        mDisplayMode = displayMode;
        invalidate();
    }

    /**
     * In stealth mode a pattern being drawn (or accepted) is not shown; a wrong one still is.
     */
    public void setInStealthMode(boolean inStealthMode) {
        mInStealthMode = inStealthMode;
        invalidate();
    }

    public void setInputEnabled(boolean inputEnabled) {
        // Only gates touch handling: while it is false, onTouchEvent returns false for every event
        // and the current cells stay as they are.
        mInputEnabled = inputEnabled;
    }

    public void clearPattern() {
        // Resets the cells, the lookup and the mode, but not mPatternInProgress, which the touch
        // handlers set themselves.
        mPattern.clear();
        for (boolean[] row : mPatternDrawLookup) {
            Arrays.fill(row, false);
        }
        mDisplayMode = DisplayMode.Correct;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square, as large as the space given allows.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // For example, 400 wide by 600 high gives 400 x 400, so the cells come out square.
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    private float cellWidth() {
        // Padding is removed before the split into three; a 300 px view with no padding gives 100
        // px cells.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) SIZE;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    /**
     * The cell whose circle the point is in, or null.
     */
    private Cell hitCell(float x, float y) {
        // The hit radius is 35% of the smaller cell side, while onDraw draws at 30%, so a touch
        // just outside a visible circle still counts: 35 px against 30 px for 100 px cells.
        float radius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        // Centres are at least one cell side apart and two radii make only 0.7 of that, so at most
        // one circle can match.
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                float dx = x - centerX(column);
                float dy = y - centerY(row);
                if (dx * dx + dy * dy <= radius * radius) {
                    return Cell.of(row, column);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        mPatternDrawLookup[cell.row][cell.column] = true;
        mPattern.add(cell);
        if (mListener != null) {
            // The listener gets the view's own list, which later cells and clearPattern keep
            // changing; onPatternDetected gets a copy instead.
            mListener.onPatternCellAdded(mPattern);
        }
    }

    /**
     * Takes the cell under the point, and first the cell lying halfway between it and the last
     * taken one, if that is a cell and not yet taken.
     */
    private void detectAndAddHit(float x, float y) {
        Cell cell = hitCell(x, y);
        // Nothing is added when the point is between circles or over a taken cell, so each cell
        // appears at most once.
        if (cell == null || mPatternDrawLookup[cell.row][cell.column]) {
            return;
        }
        if (!mPattern.isEmpty()) {
            Cell last = mPattern.get(mPattern.size() - 1);
            int dRow = cell.row - last.row;
            int dColumn = cell.column - last.column;
            // Both steps are even only when the cells are two apart in a straight row, column or
            // diagonal: last (0,0) and hit (2,2) give middle (1,1), while (0,0) to (1,2) has no
            // middle cell.
            if (dRow % 2 == 0 && dColumn % 2 == 0) {
                Cell middle = Cell.of(last.row + dRow / 2, last.column + dColumn / 2);
                // A middle that is already taken is not added again; after 1 then 0, the jump from
                // 0 to 2 crosses 1 but adds only 2.
                if (!mPatternDrawLookup[middle.row][middle.column]) {
                    addCell(middle);
                }
            }
        }
        // The middle is added before the hit cell, so the list keeps the order in which the finger
        // crossed the cells.
        addCell(cell);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mInputEnabled || !isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        // The whole action value is compared, so a second finger's pointer actions match no case
        // and fall through to return false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch drops the previous pattern and its Wrong colouring before it tries
                // to start a new one.
                clearPattern();
                if (mListener != null) {
                    mListener.onPatternCleared();
                }
                mPatternInProgress = false;
                startIfHit(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPatternInProgress) {
                    detectAndAddHit(x, y);
                } else {
                    startIfHit(x, y);
                }
                mInProgressX = x;
                mInProgressY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Reset so no trailing line is drawn after the lift; the finished pattern stays on
                // screen until clearPattern runs or the next touch lands.
                mInProgressX = -1;
                mInProgressY = -1;
                if (mPatternInProgress) {
                    mPatternInProgress = false;
                    if (mListener != null) {
                        // A copy, so the listener keeps the pattern after the next touch clears
                        // mPattern.
                        mListener.onPatternDetected(new ArrayList<>(mPattern));
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel before any cell was hit changes nothing; a cancel during drawing
                // discards the pattern without reporting it.
                if (mPatternInProgress) {
                    mPatternInProgress = false;
                    clearPattern();
                    if (mListener != null) {
                        mListener.onPatternCleared();
                    }
                }
                return true;
        }
        return false;
    }

    private void startIfHit(float x, float y) {
        if (hitCell(x, y) != null) {
            mPatternInProgress = true;
            // A new attempt is drawn in the Correct colour even if the last one was marked Wrong.
            mDisplayMode = DisplayMode.Correct;
            if (mListener != null) {
                mListener.onPatternStart();
            }
            detectAndAddHit(x, y);
            mInProgressX = x;
            mInProgressY = y;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Stealth hides the path and the taken circles while drawing or once accepted, but a Wrong
        // pattern is still shown so the mistake is visible.
        boolean showPattern = !mInStealthMode || mDisplayMode == DisplayMode.Wrong;
        int patternColor = mDisplayMode == DisplayMode.Wrong ? mWrongColor : mCorrectColor;
        // For example, 30 px for 100 px cells; the filled dot of a taken cell is a third of this.
        float radius = Math.min(cellWidth(), cellHeight()) * 0.3f;

        // The path first, so the circles are drawn over its ends.
        if (showPattern && !mPattern.isEmpty()) {
            mPathPaint.setColor(patternColor);
            for (int i = 1; i < mPattern.size(); i++) {
                Cell from = mPattern.get(i - 1);
                Cell to = mPattern.get(i);
                canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column), centerY(to.row), mPathPaint);
            }
            // The line from the last taken cell to the finger is drawn only while drawing and only
            // while a finger position is recorded.
            if (mPatternInProgress && mInProgressX >= 0) {
                Cell last = mPattern.get(mPattern.size() - 1);
                canvas.drawLine(centerX(last.column), centerY(last.row), mInProgressX, mInProgressY, mPathPaint);
            }
        }

        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                // When the pattern is hidden, every circle is drawn as untaken.
                boolean taken = showPattern && mPatternDrawLookup[row][column];
                mCirclePaint.setColor(taken ? patternColor : mRegularColor);
                mCirclePaint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(centerX(column), centerY(row), radius, mCirclePaint);
                if (taken) {
                    mCirclePaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(centerX(column), centerY(row), radius / 3, mCirclePaint);
                }
            }
        }
    }
}
