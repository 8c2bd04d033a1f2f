/*
 * Wraps a ListView built by the subclass in a FrameLayout and adds pull refresh through a header
 * and a footer row whose height follows the pull. onInterceptTouchEvent takes over a vertical drag
 * when the list is at the matching end and the mode allows that direction. onTouchEvent then sets
 * the row's height to half the finger travel and switches between the pull and release states at
 * the row's full height. Releasing past that point animates the row to full height, enters the
 * refreshing state and calls the listener. onRefreshComplete collapses both rows; until it is
 * called, no drag is intercepted.
 */
package com.dranevex.uilibs.reflesh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dranevex.uilibs.R;

/**
 * 下拉刷新、上拉加载更多的列表外壳。
 * 包着一个列表（{@link #getRefreshableView()}），列表的第一个header和最后一个footer是刷新提示行：
 * 列表在顶部时下拉露出header，在底部时上拉露出footer，拉过提示行高度松手即开始刷新并回调监听，
 * 数据处理完后调用{@link #onRefreshComplete()}收起。
 * 因为有这个header，列表点击的position比适配器位置多1。
 */
public abstract class PullToRefreshBase<T extends ListView> extends FrameLayout {

    /**
     * 可以拉动的方向
     */
    public enum Mode {
        /** 不能拉动 */
        DISABLED,
        /** 只能下拉刷新 */
        PULL_FROM_START,
        /** 只能上拉加载 */
        PULL_FROM_END,
        /** 两个方向都可以 */
        BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * 刷新监听，两个方向都回调onRefresh
     */
    public interface OnRefreshListener<V extends ListView> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * 刷新监听，分别回调下拉和上拉
     */
    public interface OnRefreshListener2<V extends ListView> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** 手指移动距离与拉出距离之比 */
    private static final float FRICTION = 2.0f;
    /**
     * The full height of a loading row, and also the pull needed to reach the release state.
     */
    private static final int LOADING_HEIGHT_DP = 60;

    /**
     * One state serves both rows; mPullFromStart says which row it applies to.
     */
    private static final int STATE_RESET = 0;
    private static final int STATE_PULL_TO_REFRESH = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    private final T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    /**
     * Minimum movement in pixels before a move counts as a drag.
     */
    private final int mTouchSlop;

    private Mode mMode = Mode.PULL_FROM_START;
    private int mState = STATE_RESET;
    /** 当前拉动/刷新的方向：true 下拉（header），false 上拉（footer） */
    private boolean mPullFromStart = true;
    private boolean mIsBeingDragged;
    private float mInitialX;
    private float mInitialY;

    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // createRefreshableView is called from this constructor, before the subclass's own field
        // initialisers have run, so an implementation must not rely on them.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // 布局中写在外壳上的列表属性（divider、selector等）交给内部列表
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableView.setId(android.R.id.list);
        mRefreshableView.setVisibility(VISIBLE);

        mHeaderLayout = new LoadingLayout(context, true);
        mFooterLayout = new LoadingLayout(context, false);
        // Both rows are added as not selectable, before any adapter is set. The header takes list
        // position 0, so data rows start at 1 and getCount includes both rows.
        mRefreshableView.addHeaderView(mHeaderLayout, null, false);
        mRefreshableView.addFooterView(mFooterLayout, null, false);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 创建被包着的列表
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    /**
     * 下拉刷新、上拉加载都可以
     */
    public void setBothMode() {
        setMode(Mode.BOTH);
    }

    /**
     * 只能上拉加载
     */
    public void setFromEndMode() {
        setMode(Mode.PULL_FROM_END);
    }

    /**
     * 不能拉动
     */
    public void setDisabledMode() {
        setMode(Mode.DISABLED);
    }

    /**
     * Setting either listener kind clears the other, so at most one is called.
     */
    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public boolean isRefreshing() {
        return mState == STATE_REFRESHING;
    }

    /**
     * 不经拉动直接开始刷新（能下拉时从顶部，否则从底部），并回调监听
     */
    public void setRefreshing() {
        // Ignored while refreshing, so the listener is not called twice.
        if (mState == STATE_REFRESHING) {
            return;
        }
        // Uses the header row unless only pull-up is allowed: BOTH, PULL_FROM_START and DISABLED
        // use the header, PULL_FROM_END the footer.
        mPullFromStart = mMode.permitsPullFromStart() || !mMode.permitsPullFromEnd();
        startRefreshing();
    }

    /**
     * 刷新完成，收起提示行
     */
    public void onRefreshComplete() {
        // RESET changes only mState, not the text. Both rows collapse whichever one was used; a
        // row already at 0 does not animate.
        mIsBeingDragged = false;
        setState(STATE_RESET);
        mHeaderLayout.smoothSetVisibleHeight(0);
        mFooterLayout.smoothSetVisibleHeight(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled or refreshing, the list gets all touches and scrolls normally.
        if (mMode == Mode.DISABLED || mState == STATE_REFRESHING) {
            mIsBeingDragged = false;
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    float dx = ev.getX() - mInitialX;
                    float dy = ev.getY() - mInitialY;
                    // Needs more vertical than horizontal movement, and more than the slop,
                    // measured from the down point.
                    if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                        if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                            // startDrag moves the origin to this point, so the row grows from zero
                            // instead of jumping by the slop.
                            startDrag(true, ev.getY());
                        } else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                            startDrag(false, ev.getY());
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the list; the following events arrive
        // in onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a recognised drag, nothing is consumed here.
        if (!mIsBeingDragged) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                pullTo(ev.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                // Refresh starts only on a real lift past the threshold; a cancel or a short pull
                // collapses the rows.
                if (mState == STATE_RELEASE_TO_REFRESH && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    startRefreshing();
                } else {
                    onRefreshComplete();
                }
                return true;
            default:
                return true;
        }
    }

    private void startDrag(boolean fromStart, float y) {
        mIsBeingDragged = true;
        mPullFromStart = fromStart;
        mInitialY = y;
        setState(STATE_PULL_TO_REFRESH);
    }

    private void pullTo(float y) {
        // Travel in the pull direction, halved; pulling back past the origin clamps to 0. Example:
        // at density 2 the row is 120 px, so the release state needs 240 px of finger travel.
        float moved = mPullFromStart ? y - mInitialY : mInitialY - y;
        int distance = Math.max(0, Math.round(moved / FRICTION));
        LoadingLayout layout = mPullFromStart ? mHeaderLayout : mFooterLayout;
        layout.setVisibleHeight(distance);
        if (!mPullFromStart) {
            // 保持footer在底部可见
            mRefreshableView.setSelection(mRefreshableView.getCount() - 1);
        }
        // Dropping below the threshold again returns to the pull state.
        setState(distance >= layout.getContentHeight() ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH);
    }

    private void startRefreshing() {
        LoadingLayout layout = mPullFromStart ? mHeaderLayout : mFooterLayout;
        // Settles at exactly the row height, shrinking an overpull or growing from 0 when started
        // without a pull.
        layout.smoothSetVisibleHeight(layout.getContentHeight());
        if (!mPullFromStart) {
            mRefreshableView.setSelection(mRefreshableView.getCount() - 1);
        }
        // The state is set before the callbacks, so isRefreshing is true inside them and an
        // onRefreshComplete called there is not overwritten.
        setState(STATE_REFRESHING);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mPullFromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    /**
     * The text follows state and direction; the progress circle shows only while refreshing.
     */
    private void setState(int state) {
        mState = state;
        LoadingLayout layout = mPullFromStart ? mHeaderLayout : mFooterLayout;
        switch (state) {
            case STATE_PULL_TO_REFRESH:
                layout.showText(mPullFromStart ? R.string.pull_to_refresh_pull_label
                        : R.string.pull_to_refresh_from_bottom_pull_label, false);
                break;
            case STATE_RELEASE_TO_REFRESH:
                layout.showText(mPullFromStart ? R.string.pull_to_refresh_release_label
                        : R.string.pull_to_refresh_from_bottom_release_label, false);
                break;
            case STATE_REFRESHING:
                layout.showText(mPullFromStart ? R.string.pull_to_refresh_refreshing_label
                        : R.string.pull_to_refresh_from_bottom_refreshing_label, true);
                break;
            default:
                break;
        }
    }

    /**
     * 列表已在最顶部
     */
    protected boolean isReadyForPullStart() {
        ListAdapter adapter = mRefreshableView.getAdapter();
        // An empty or missing adapter counts as being at both ends, so pulling works with no data.
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        // Position 0 is the header row; past it, the list has been scrolled.
        if (mRefreshableView.getFirstVisiblePosition() > 0) {
            return false;
        }
        View first = mRefreshableView.getChildAt(0);
        // At the top when the first child has not scrolled above the top padding.
        return first == null || first.getTop() >= mRefreshableView.getPaddingTop();
    }

    /**
     * 列表已到最底部
     */
    protected boolean isReadyForPullEnd() {
        ListAdapter adapter = mRefreshableView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        // 最后一项是footer提示行，看它前面的最后一行是否完整可见
        int lastItem = mRefreshableView.getCount() - 2;
        // Example: 10 data rows give a count of 12 and a lastItem of 10, the last data row.
        if (mRefreshableView.getLastVisiblePosition() < lastItem) {
            return false;
        }
        // getChildAt counts from the first visible position, not from the adapter start.
        View last = mRefreshableView.getChildAt(lastItem - mRefreshableView.getFirstVisiblePosition());
        return last == null
                || last.getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom();
    }

    /**
     * 刷新提示行：进度圈和文字，高度随拉动距离变化
     */
    private static class LoadingLayout extends FrameLayout {

        private final int mContentHeight;
        private final ProgressBar mProgressBar;
        private final TextView mTextView;
        private int mVisibleHeight;
        private ValueAnimator mAnimator;

        /**
         * Builds a centred row with a small progress circle and text, inside a frame whose own
         * height is the visible height.
         */
        LoadingLayout(Context context, boolean header) {
            super(context);
            mContentHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    LOADING_HEIGHT_DP, getResources().getDisplayMetrics()));

            LinearLayout inner = new LinearLayout(context);
            inner.setOrientation(LinearLayout.HORIZONTAL);
            inner.setGravity(Gravity.CENTER);
            mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            mProgressBar.setVisibility(GONE);
            inner.addView(mProgressBar);
            mTextView = new TextView(context);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mTextView.setTextColor(Color.GRAY);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The gap between circle and text is a sixth of the row height (10dp).
            textParams.leftMargin = mContentHeight / 6;
            inner.addView(mTextView, textParams);
            // 下拉时先露出header的底部，上拉时先露出footer的顶部
            addView(inner, new LayoutParams(LayoutParams.MATCH_PARENT, mContentHeight,
                    header ? Gravity.BOTTOM : Gravity.TOP));
            // List-item params, so the list can host this frame as a header or footer.
            setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
        }

        int getContentHeight() {
            return mContentHeight;
        }

        void showText(int resId, boolean refreshing) {
            mTextView.setText(resId);
            mProgressBar.setVisibility(refreshing ? VISIBLE : GONE);
        }

        void setVisibleHeight(int height) {
            // A finger-driven height overrides any running animation.
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            applyVisibleHeight(height);
        }

        void smoothSetVisibleHeight(int height) {
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            // Nothing to animate; any previous animation was already cancelled.
            if (height == mVisibleHeight) {
                return;
            }
            mAnimator = ValueAnimator.ofInt(mVisibleHeight, height);
            // Animates for 200 ms from the current height to the target.
            mAnimator.setDuration(200);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    applyVisibleHeight((Integer) animation.getAnimatedValue());
                }
            });
            mAnimator.start();
        }

        private void applyVisibleHeight(int height) {
            // Layout is requested only when the height changes.
            if (height != mVisibleHeight) {
                mVisibleHeight = height;
                requestLayout();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Children are measured at full row height, but the frame reports the visible height
            // and clips them. With gravity BOTTOM, a header showing 30 of 120 px places the row
            // from -90 to 30, revealing its bottom quarter.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mContentHeight, MeasureSpec.EXACTLY));
            setMeasuredDimension(getMeasuredWidth(), mVisibleHeight);
        }
    }
}
