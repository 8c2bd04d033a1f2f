/*
 * Draws adapter views in a vertical stack around the current item and lets the user drag, fling or
 * tap it. A drag changes mScrollingOffset directly in onTouchEvent. A fling or an animated
 * setCurrentItem drives the Scroller instead, and mScrollRunnable feeds each frame's delta to
 * doScroll. doScroll moves the current item whenever the offset passes half an item and keeps only
 * the remainder as the offset. When the Scroller stops, justify animates the remaining offset to
 * zero and then finishScrolling notifies the listeners. Item height is measured once from adapter
 * item 0 and cached until invalidateWheel clears it along with the recycled views.
 */
package com.dranevex.uilibs.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.dranevex.uilibs.R;
import com.dranevex.uilibs.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：竖直排列的条目，中间一项为当前项，上下拖动或甩动切换，停下时对齐到某一项。
 */
public class WheelView extends View {

    private static final int DEF_VISIBLE_ITEMS = 5;
    private static final int DEF_ITEM_HEIGHT_DP = 40;
    /**
     * Duration in milliseconds of justify and of animated setCurrentItem scrolls.
     */
    private static final int SCROLL_DURATION = 400;
    /** 小于这个距离就不再滚动 */
    private static final int MIN_DELTA_FOR_SCROLLING = 1;

    private WheelViewAdapter mViewAdapter;
    /**
     * Kept within 0..count-1, because every write goes through setCurrentItem, which wraps or
     * rejects out-of-range values.
     */
    private int mCurrentItem;
    private int mVisibleItems = DEF_VISIBLE_ITEMS;
    private boolean mCyclic;
    /**
     * 0 means not measured yet; getItemHeight fills it lazily.
     */
    private int mItemHeight;
    /** 条目相对静止位置的偏移，向下为正 */
    private int mScrollingOffset;
    /**
     * True between startScrolling and finishScrolling, so the start and finish listener calls come
     * in pairs. It also stops a release after a drag from being taken as a tap.
     */
    private boolean mIsScrollingPerformed;

    /**
     * Colors run from the edge toward the middle: opaque at the edge, transparent further in.
     */
    private int[] mShadowColors = new int[]{0xFF111111, 0x00AAAAAA, 0x00AAAAAA};
    private GradientDrawable mTopShadow;
    private GradientDrawable mBottomShadow;
    private final Drawable mCenterDrawable;

    /** 用作条目布局的父view（只用于inflate时生成LayoutParams，不显示） */
    private final LinearLayout mItemsParent;
    /** 按显示槽位复用的条目view */
    private View[] mItemViews = new View[0];
    /**
     * Empty views are cached per slot separately from real items, so a slot that switches between
     * the two reuses a view of the right kind.
     */
    private View[] mEmptyViews = new View[0];

    private final Scroller mScroller;
    private final GestureDetector mGestureDetector;
    /**
     * Last Scroller Y read by mScrollRunnable; it is reset to 0 whenever a scroll starts from 0,
     * so the first frame's delta is measured from the start.
     */
    private int mLastScrollY;
    private float mLastTouchedY;
    /**
     * True for justify runs and animated setCurrentItem runs; when one of these ends,
     * finishScrolling follows instead of another justify.
     */
    private boolean mJustifying;

    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final List<OnWheelClickedListener> mClickingListeners = new ArrayList<OnWheelClickedListener>();

    /**
     * Any adapter change drops the cached height and views and remeasures.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateWheel();
        }

        @Override
        public void onInvalidated() {
            invalidateWheel();
        }
    };

    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            mScroller.computeScrollOffset();
            int currY = mScroller.getCurrY();
            // The sign is flipped because Scroller Y grows while the items must move the other
            // way. For example, justify with an offset of 30 runs currY from 0 to 30, and the
            // deltas add up to -30, which brings the offset back to 0.
            int delta = mLastScrollY - currY;
            mLastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            // Ends the run once it is within 1 px of its target instead of waiting for the last
            // frames.
            if (Math.abs(currY - mScroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
                mScroller.forceFinished(true);
            }
            // Keeps posting itself until the Scroller finishes. A fling that ends is then
            // justified, and a justify that ends is finished.
            if (!mScroller.isFinished()) {
                postOnAnimation(this);
            } else if (mJustifying) {
                finishScrolling();
            } else {
                justify();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mItemsParent = new LinearLayout(context);
        mItemsParent.setOrientation(LinearLayout.VERTICAL);
        mScroller = new Scroller(context, new DecelerateInterpolator());
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // 拖动在onTouchEvent中处理
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mLastScrollY = 0;
                mJustifying = false;
                // Velocity is negated so that, after the flip in mScrollRunnable, a downward fling
                // (positive velocityY) gives positive deltas and moves items down the same way a
                // drag does. The bounds allow an almost unlimited fling distance.
                mScroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
                startAnimation();
                return true;
            }
        });
        mGestureDetector.setIsLongpressEnabled(false);
        // The default background is used only when neither the attributes nor the style set one.
        if (getBackground() == null) {
            setBackgroundResource(R.drawable.wheel_bg_holo);
        }
        mCenterDrawable = ContextCompat.getDrawable(context, R.drawable.wheel_val_holo);
        createShadows();
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (mViewAdapter != null) {
            mViewAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mViewAdapter = viewAdapter;
        if (mViewAdapter != null) {
            mViewAdapter.registerDataSetObserver(mDataObserver);
        }
        invalidateWheel();
    }

    public WheelViewAdapter getViewAdapter() {
        return mViewAdapter;
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * 设置当前项（不滚动），循环时越界的index会绕回
     */
    public void setCurrentItem(int index) {
        // An empty or missing adapter leaves the wheel unchanged. In cyclic mode, with count 5, -7
        // becomes 3 and 12 becomes 2; in non-cyclic mode an out-of-range index is ignored.
        if (mViewAdapter == null || mViewAdapter.getItemsCount() == 0) {
            return;
        }
        int count = mViewAdapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!mCyclic) {
                return;
            }
            while (index < 0) {
                index += count;
            }
            index %= count;
        }
        // Setting the same index neither notifies nor resets the offset. A change clears the
        // offset, and doScroll relies on this, restoring its own offset right after the call.
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            mScrollingOffset = 0;
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, mCurrentItem);
            }
            invalidate();
        }
    }

    /**
     * 设置当前项
     *
     * @param animated true时滚动过去（循环时走较近的方向）
     */
    public void setCurrentItem(int index, boolean animated) {
        if (!animated) {
            setCurrentItem(index);
            return;
        }
        if (mViewAdapter == null || mViewAdapter.getItemsCount() == 0) {
            return;
        }
        int count = mViewAdapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!mCyclic) {
                return;
            }
            // Double modulo keeps negative values in range: -7 with count 5 gives -2, then 3.
            index = (index % count + count) % count;
        }
        int itemsToScroll = index - mCurrentItem;
        if (mCyclic) {
            // In cyclic mode the shorter way round is taken: with count 10, moving from 1 to 9 is
            // 8 forward or -2, so the wheel scrolls -2.
            int other = itemsToScroll > 0 ? itemsToScroll - count : itemsToScroll + count;
            if (Math.abs(other) < Math.abs(itemsToScroll)) {
                itemsToScroll = other;
            }
        }
        if (itemsToScroll == 0 && mScrollingOffset == 0) {
            return;
        }
        mScroller.forceFinished(true);
        mLastScrollY = 0;
        mJustifying = true;
        // The distance includes the current offset so the run ends exactly centred. With 2 items
        // of 40 px and offset 0, dy is 80, the deltas add up to -80, and doScroll turns offset -80
        // into current item +2.
        mScroller.startScroll(0, 0, 0, itemsToScroll * getItemHeight() + mScrollingOffset, SCROLL_DURATION);
        startAnimation();
    }

    /**
     * 是否循环（滚过最后一项回到第一项）
     */
    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        // Changes the wanted height in onMeasure and the number of drawn slots.
        mVisibleItems = count;
        invalidateWheel();
    }

    /**
     * 上下渐隐阴影的颜色：从边缘到中间
     */
    public void setShadowColor(int start, int middle, int end) {
        mShadowColors = new int[]{start, middle, end};
        createShadows();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        mClickingListeners.add(listener);
    }

    /**
     * 停止滚动，停在当前项上
     */
    public void stopScrolling() {
        mScroller.forceFinished(true);
        removeCallbacks(mScrollRunnable);
        // The offset is dropped at once, with no justify, so the current item snaps to the centre.
        mScrollingOffset = 0;
        if (mIsScrollingPerformed) {
            finishScrolling();
        }
        invalidate();
    }

    private void createShadows() {
        mTopShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, mShadowColors);
        mBottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, mShadowColors);
    }

    private void invalidateWheel() {
        mItemHeight = 0;
        mItemViews = new View[0];
        mEmptyViews = new View[0];
        requestLayout();
        invalidate();
    }

    /**
     * In cyclic mode every index is valid as long as the adapter has items.
     */
    private boolean isValidItemIndex(int index) {
        return mViewAdapter != null && mViewAdapter.getItemsCount() > 0
                && (mCyclic || (index >= 0 && index < mViewAdapter.getItemsCount()));
    }

    private int getItemHeight() {
        if (mItemHeight != 0) {
            return mItemHeight;
        }
        if (mViewAdapter != null && mViewAdapter.getItemsCount() > 0) {
            // Item 0 is measured with no size limits, and its height becomes the height of every
            // row.
            View item = mViewAdapter.getItem(0, null, mItemsParent);
            if (item != null) {
                item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                mItemHeight = item.getMeasuredHeight();
            }
        }
        // The 40 dp fallback covers a missing or empty adapter, a null item or a zero height. It
        // is cached too, until invalidateWheel clears it.
        if (mItemHeight <= 0) {
            mItemHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEF_ITEM_HEIGHT_DP,
                    getResources().getDisplayMetrics()));
        }
        return mItemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no width limit the wheel asks for two item heights plus padding.
            width = getItemHeight() * 2 + getPaddingLeft() + getPaddingRight();
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // With 5 visible items of 40 px the wheel asks for 200 px plus padding. EXACTLY takes the
        // given height, and AT_MOST takes the smaller of the two.
        int wanted = getItemHeight() * mVisibleItems + getPaddingTop() + getPaddingBottom();
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            height = wanted;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(wanted, height);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        int width = getWidth();
        // The current item's row is centred vertically; drawItems and the centre drawable both
        // place themselves from this point.
        int centerTop = (getHeight() - itemHeight) / 2;
        if (mViewAdapter != null && mViewAdapter.getItemsCount() > 0) {
            drawItems(canvas, itemHeight, centerTop);
        }
        if (mCenterDrawable != null) {
            mCenterDrawable.setBounds(0, centerTop, width, centerTop + itemHeight);
            mCenterDrawable.draw(canvas);
        }
        // Each shadow covers one and a half items at its edge.
        int shadowHeight = (int) (1.5 * itemHeight);
        mTopShadow.setBounds(0, 0, width, shadowHeight);
        mTopShadow.draw(canvas);
        mBottomShadow.setBounds(0, getHeight() - shadowHeight, width, getHeight());
        mBottomShadow.draw(canvas);
    }

    private void drawItems(Canvas canvas, int itemHeight, int centerTop) {
        // With 5 visible items, half is 3 and there are 7 slots: one extra item above and below
        // the visible ones, so items sliding in during a scroll are already drawn.
        int half = mVisibleItems / 2 + 1;
        int slots = half * 2 + 1;
        if (mItemViews.length != slots) {
            mItemViews = new View[slots];
            mEmptyViews = new View[slots];
        }
        int itemWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int count = mViewAdapter.getItemsCount();
        for (int i = -half; i <= half; i++) {
            int slot = i + half;
            int index = mCurrentItem + i;
            View view;
            if (isValidItemIndex(index)) {
                // Wraps cyclic indexes into the adapter range; in non-cyclic mode a valid index is
                // already in range.
                int real = index % count;
                if (real < 0) {
                    real += count;
                }
                // Each slot reuses its own previous view, so views are cached by position relative
                // to the centre.
                view = mViewAdapter.getItem(real, mItemViews[slot], mItemsParent);
                mItemViews[slot] = view;
            } else {
                view = mViewAdapter.getEmptyItem(mEmptyViews[slot], mItemsParent);
                mEmptyViews[slot] = view;
            }
            if (view == null) {
                continue;
            }
            view.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            view.layout(0, 0, itemWidth, itemHeight);
            int saveCount = canvas.save();
            // Slot i is drawn i rows from the centre and shifted by the offset, so a positive
            // offset moves every item down.
            canvas.translate(getPaddingLeft(), centerTop + i * itemHeight + mScrollingOffset);
            view.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are still consumed, so a disabled wheel or one without an adapter never passes
        // touches on.
        if (!isEnabled() || mViewAdapter == null) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchedY = event.getY();
                mScroller.forceFinished(true);
                removeCallbacks(mScrollRunnable);
                ViewParent parent = getParent();
                if (parent != null) {
                    // Stops a scrolling parent from taking over the vertical drag.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger down gives a positive distance, which pulls earlier items
                // toward the centre.
                int distance = (int) (event.getY() - mLastTouchedY);
                if (distance != 0) {
                    startScrolling();
                    doScroll(distance);
                    mLastTouchedY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mIsScrollingPerformed) {
                    // 点击上下的条目
                    int fromCenter = (int) event.getY() - getHeight() / 2;
                    fromCenter += fromCenter > 0 ? getItemHeight() / 2 : -getItemHeight() / 2;
                    int items = fromCenter / getItemHeight();
                    if (items != 0 && isValidItemIndex(mCurrentItem + items)) {
                        int count = mViewAdapter.getItemsCount();
                        int index = ((mCurrentItem + items) % count + count) % count;
                        for (OnWheelClickedListener listener : mClickingListeners) {
                            listener.onItemClicked(this, index);
                        }
                    }
                }
                break;
            default:
                break;
        }
        // The detector returns true here only when it handled a fling; any other release is
        // justified at once, while a fling is justified by mScrollRunnable when it ends.
        if (!mGestureDetector.onTouchEvent(event) && event.getActionMasked() == MotionEvent.ACTION_UP) {
            justify();
        }
        return true;
    }

    private void startScrolling() {
        if (!mIsScrollingPerformed) {
            mIsScrollingPerformed = true;
            for (OnWheelScrollListener listener : mScrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (mIsScrollingPerformed) {
            mIsScrollingPerformed = false;
            for (OnWheelScrollListener listener : mScrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    private void startAnimation() {
        startScrolling();
        // Removing the pending runnable first keeps only one frame chain running.
        removeCallbacks(mScrollRunnable);
        postOnAnimation(mScrollRunnable);
    }

    /**
     * 对齐到最近的一项
     */
    private void justify() {
        // An offset of 1 px or less snaps to zero without animation.
        if (Math.abs(mScrollingOffset) > MIN_DELTA_FOR_SCROLLING) {
            mLastScrollY = 0;
            mJustifying = true;
            // The run's deltas add up to minus the offset, so it ends with the offset at zero.
            mScroller.startScroll(0, 0, 0, mScrollingOffset, SCROLL_DURATION);
            startAnimation();
        } else {
            mScrollingOffset = 0;
            finishScrolling();
        }
    }

    /**
     * 条目移动delta（向下为正），越过半项时切换当前项
     */
    private void doScroll(int delta) {
        mScrollingOffset += delta;
        int itemHeight = getItemHeight();
        // Example with 40 px items, current item 5, count 10, non-cyclic, offset 0, delta 25:
        // offset 25, count 0, fixPos 25 is over 20, so pos becomes 4 and count becomes 1. The
        // offset is then restored as 25-40=-15, leaving item 4 at the centre shifted up 15 px.
        int count = mScrollingOffset / itemHeight;
        int pos = mCurrentItem - count;
        int itemCount = mViewAdapter.getItemsCount();
        int fixPos = mScrollingOffset % itemHeight;
        if (Math.abs(fixPos) <= itemHeight / 2) {
            fixPos = 0;
        }
        if (mCyclic && itemCount > 0) {
            if (fixPos > 0) {
                pos--;
                count++;
            } else if (fixPos < 0) {
                pos++;
                count--;
            }
            while (pos < 0) {
                pos += itemCount;
            }
            pos %= itemCount;
        } else {
            // In non-cyclic mode pos is clamped to the first or last item. The count is cut to
            // match, so the overscroll past the end stays in the offset for justify to pull back.
            if (pos < 0) {
                count = mCurrentItem;
                pos = 0;
            } else if (pos >= itemCount) {
                count = mCurrentItem - itemCount + 1;
                pos = itemCount - 1;
            } else if (pos > 0 && fixPos > 0) {
                pos--;
                count++;
            } else if (pos < itemCount - 1 && fixPos < 0) {
                pos++;
                count--;
            }
        }
        // Saved because setCurrentItem clears the offset.
        int offset = mScrollingOffset;
        if (pos != mCurrentItem) {
            setCurrentItem(pos);
        } else {
            invalidate();
        }
        mScrollingOffset = offset - count * itemHeight;
        // An offset larger than the view height is reduced to height plus its remainder: with a
        // 200 px view, 450 becomes 250.
        if (mScrollingOffset > getHeight() && getHeight() > 0) {
            mScrollingOffset = mScrollingOffset % getHeight() + getHeight();
        }
    }
}
