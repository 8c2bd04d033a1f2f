/*
 * Decides for each event whether a touch drags a row, closes an open row or goes to the list.
 * ACTION_DOWN picks the SwipeMenuLayout under the finger and remembers its starting offset. MOVE
 * starts a swipe once horizontal travel exceeds the touch slop and beats vertical travel, and from
 * then on sets the row's offset from the drag. UP or CANCEL opens or closes the row by fling speed
 * or by whether it is past half its menu width. mOpenView tracks the row left open, so a later
 * touch on another row only closes it.
 */
package com.dranevex.uilibs.swipe;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 列表行的左滑手势：横向拖动行露出按钮，松手时按距离或速度打开/合上。
 * 列表在dispatchTouchEvent中先交给{@link #onTouch(MotionEvent)}，按返回值决定是否继续交给列表本身。
 */
public class SwipeMenuTouchHelper {

    /** 事件交给列表处理 */
    public static final int PASS = 0;
    /** 事件已被滑动消费 */
    public static final int CONSUME = 1;
    /** 事件已被消费，并且列表要收到CANCEL（滑动刚开始，列表停止按下/滚动） */
    public static final int CONSUME_AND_CANCEL = 2;

    /**
     * 滑动开始/结束回调
     */
    public interface Callback {
        void onSwipeStart(SwipeMenuLayout layout);

        void onSwipeEnd(SwipeMenuLayout layout);
    }

    private static final int STATE_NONE = 0;
    private static final int STATE_SWIPING = 1;
    /**
     * Vertical movement came first, so this gesture will not become a swipe.
     */
    private static final int STATE_SCROLLING = 2;
    /** 本次手势只用来合上已打开的行 */
    private static final int STATE_BLOCKED = 3;

    private final ListView mListView;
    private final Callback mCallback;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;

    private SwipeMenuLayout mTouchView;
    /**
     * The row left open by the last swipe; cleared whenever this helper closes it.
     */
    private SwipeMenuLayout mOpenView;
    private float mDownX;
    private float mDownY;
    /**
     * Offset of mTouchView at down; a nonzero value means the gesture started on an already open
     * row.
     */
    private int mStartOffset;
    private int mState;
    private VelocityTracker mVelocityTracker;

    public SwipeMenuTouchHelper(ListView listView, Callback callback) {
        mListView = listView;
        mCallback = callback;
        ViewConfiguration config = ViewConfiguration.get(listView.getContext());
        mTouchSlop = config.getScaledTouchSlop();
        // Four times the system minimum, so only a quick flick overrides the half-width rule on
        // release.
        mMinFlingVelocity = config.getScaledMinimumFlingVelocity() * 4;
    }

    public int onTouch(MotionEvent ev) {
        if (mVelocityTracker == null) {
            // One tracker per gesture; it is recycled and set to null on UP or CANCEL.
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mDownX = x;
                mDownY = y;
                mState = STATE_NONE;
                SwipeMenuLayout touched = findLayout(x, y);
                if (mOpenView != null && mOpenView.isOpen()) {
                    // isInMenu expects row coordinates, so the row's left edge is subtracted from
                    // the list x.
                    if (touched == mOpenView && mOpenView.isInMenu(x - mOpenView.getLeft())) {
                        // 点在露出的按钮上，交给按钮
                        mTouchView = null;
                        return PASS;
                    }
                    // A touch on any other row, or on empty space, closes the open row and
                    // swallows the whole gesture through STATE_BLOCKED.
                    if (touched != mOpenView) {
                        // 点在别的行上：只合上已打开的行
                        mOpenView.smoothCloseMenu();
                        mOpenView = null;
                        mTouchView = null;
                        mState = STATE_BLOCKED;
                        return CONSUME;
                    }
                }
                // Rows that cannot swipe, such as ones with an empty menu, leave mTouchView null,
                // so the gesture goes to the list.
                mTouchView = touched != null && touched.canSwipe() ? touched : null;
                mStartOffset = mTouchView == null ? 0 : mTouchView.getOffset();
                // 点在已打开行的内容上，本次手势由滑动处理（拖动或点一下合上）
                return mStartOffset > 0 ? CONSUME : PASS;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mState == STATE_BLOCKED) {
                    return CONSUME;
                }
                if (mState == STATE_NONE && mTouchView != null) {
                    float dx = x - mDownX;
                    float dy = y - mDownY;
                    // A swipe needs horizontal travel beyond the slop and larger than the vertical
                    // travel. For example, with slop 16, dx -20 and dy 5 start one, but dx -20 and
                    // dy 25 do not.
                    if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        mState = STATE_SWIPING;
                        ViewParent parent = mListView.getParent();
                        if (parent != null) {
                            // Stops any enclosing view from intercepting the rest of the gesture.
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                        if (mCallback != null) {
                            mCallback.onSwipeStart(mTouchView);
                        }
                        // Dragging left makes mDownX - x positive, which opens the row. For
                        // example, start offset 0, down at 500 and now at 440 give offset 60,
                        // clamped by setOffset.
                        mTouchView.setOffset(mStartOffset + (int) (mDownX - x));
                        // CANCEL is needed only when the list may have seen the earlier events; a
                        // gesture that started on an open row was already consumed from DOWN.
                        return mStartOffset > 0 ? CONSUME : CONSUME_AND_CANCEL;
                    }
                    // Vertical travel on a closed row marks scrolling. On an open row the gesture
                    // stays with the helper, so it can still close the row.
                    if (Math.abs(dy) > mTouchSlop && mStartOffset == 0) {
                        mState = STATE_SCROLLING;
                    }
                }
                if (mState == STATE_SWIPING) {
                    mTouchView.setOffset(mStartOffset + (int) (mDownX - x));
                    return CONSUME;
                }
                // Before a swipe starts, a gesture that began on an open row stays consumed, so
                // the list neither scrolls nor clicks it.
                return mStartOffset > 0 && mTouchView != null ? CONSUME : PASS;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                int result = PASS;
                if (mState == STATE_BLOCKED) {
                    result = CONSUME;
                } else if (mState == STATE_SWIPING) {
                    // Velocity in pixels per second; negative x means moving left.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float velocityX = mVelocityTracker.getXVelocity();
                    boolean open;
                    if (velocityX < -mMinFlingVelocity) {
                        open = true;
                    } else if (velocityX > mMinFlingVelocity) {
                        open = false;
                    } else {
                        // A slow release opens the row if more than half the menu shows. For
                        // example, with menu 210 the half is 105, so offset 106 opens and 105
                        // closes.
                        open = mTouchView.getOffset() > mTouchView.getMenuWidth() / 2;
                    }
                    // A CANCEL always closes, even after a fling to the left.
                    if (open && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        mTouchView.smoothOpenMenu();
                        mOpenView = mTouchView;
                    } else {
                        mTouchView.smoothCloseMenu();
                        // Forgets the row only if it was the tracked open one; a different open
                        // row stays tracked.
                        if (mOpenView == mTouchView) {
                            mOpenView = null;
                        }
                    }
                    if (mCallback != null) {
                        mCallback.onSwipeEnd(mTouchView);
                    }
                    result = CONSUME;
                } else if (mTouchView != null && mStartOffset > 0) {
                    // 点一下已打开行的内容：合上
                    mTouchView.smoothCloseMenu();
                    mOpenView = null;
                    result = CONSUME;
                }
                // Per-gesture state is reset on every UP or CANCEL, while mOpenView carries over
                // to the next gesture.
                mState = STATE_NONE;
                mTouchView = null;
                mStartOffset = 0;
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                return result;
            }
            default:
                // Other actions, such as a second pointer, follow the current state.
                return mState == STATE_SWIPING || mState == STATE_BLOCKED ? CONSUME : PASS;
        }
    }

    /**
     * 合上所有打开的行
     */
    public void closeAllMenus() {
        // Only attached children are closed; recycled rows are closed again by setMenu when they
        // are rebound.
        for (int i = 0; i < mListView.getChildCount(); i++) {
            View child = mListView.getChildAt(i);
            if (child instanceof SwipeMenuLayout) {
                ((SwipeMenuLayout) child).closeMenu();
            }
        }
        mOpenView = null;
    }

    private SwipeMenuLayout findLayout(float x, float y) {
        // pointToPosition counts header rows and returns INVALID_POSITION for points outside any
        // row.
        int position = mListView.pointToPosition((int) x, (int) y);
        if (position == AdapterView.INVALID_POSITION) {
            return null;
        }
        // Converts the adapter position to a child index; any child that is not a SwipeMenuLayout
        // yields null.
        View child = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }
}
