/*
 * Keeps the header of the current section drawn over the top of the list. Every scroll callback
 * runs updatePinnedSection, which searches back from the first visible row for a row whose view
 * type the adapter marks pinned. It then builds and measures a detached copy of that row through
 * createPinnedView and works out how far the next header pushes it up. dispatchDraw paints that
 * copy after the children, clipped and shifted by mTranslateY. Adapter changes drop the copy
 * through the data set observer, and a touch that starts on the copy becomes an item click on its
 * row.
 */
package com.dranevex.uilibs.section;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组标题固定在顶部的ListView：滚动时当前分组的标题画在列表顶部，
 * 下一个分组标题到达时把它推上去。适配器实现{@link PinnedSectionAdapter}指明哪种view type是分组标题。
 */
public class PinnedSectionListView extends ListView {

    /**
     * 列表适配器，指明哪些view type需要固定在顶部
     */
    public interface PinnedSectionAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    /**
     * The caller's scroll listener. The internal listener forwards every callback to it, because
     * setOnScrollListener is overridden and never replaces the internal one.
     */
    private OnScrollListener mDelegateOnScrollListener;
    /** 固定在顶部的标题view，不属于列表的子view，单独绘制 */
    private View mPinnedView;
    /**
     * Adapter position of the row shown as mPinnedView, or INVALID_POSITION when nothing is
     * pinned. updatePinnedSection compares against it to decide whether to rebuild the copy.
     */
    private int mPinnedPosition = INVALID_POSITION;
    /**
     * View type of mPinnedView, checked to decide whether the copy can be passed to getView as
     * convertView for the next header.
     */
    private int mPinnedViewType;
    /** 标题被下一个标题推上去的距离（<=0） */
    private int mTranslateY;
    /**
     * Set on ACTION_DOWN when the touch lands inside the pinned header and kept until UP or
     * CANCEL, so the whole gesture bypasses the list.
     */
    private boolean mPinnedTouched;

    private final OnScrollListener mOnScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mDelegateOnScrollListener != null) {
                mDelegateOnScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mDelegateOnScrollListener != null) {
                mDelegateOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            // Runs after the delegate on every onScroll, so the pinned header is recomputed for
            // each new first visible row.
            updatePinnedSection(firstVisibleItem, visibleItemCount);
        }
    };

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Any data change may move or remove sections, so the cached header is dropped and
            // rebuilt on the next onScroll.
            destroyPinnedView();
        }

        @Override
        public void onInvalidated() {
            destroyPinnedView();
        }
    };

    public PinnedSectionListView(Context context) {
        this(context, null);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Installs the internal listener through super, because this class's own
        // setOnScrollListener only records a delegate.
        super.setOnScrollListener(mOnScrollListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Only stored; the internal listener set in the constructor stays attached and forwards to
        // this one.
        mDelegateOnScrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        ListAdapter old = getAdapter();
        if (old != null) {
            // Stops the old adapter's change events from clearing this list's pinned state after
            // it has been replaced.
            old.unregisterDataSetObserver(mDataSetObserver);
        }
        // The cached header came from the old adapter, so it is dropped before the new adapter is
        // set.
        destroyPinnedView();
        super.setAdapter(adapter);
        if (adapter != null) {
            // Registered on the adapter as passed in; getAdapter may instead return a
            // HeaderViewListAdapter wrapper when header or footer views exist.
            adapter.registerDataSetObserver(mDataSetObserver);
        }
    }

    /**
     * Resets to the no-header state. Only the reference is dropped; the screen is redrawn only
     * when a caller invalidates.
     */
    private void destroyPinnedView() {
        mPinnedView = null;
        mPinnedPosition = INVALID_POSITION;
        mTranslateY = 0;
    }

    /**
     * position（含header的列表位置）是否是要固定的分组标题
     */
    private boolean isPinnedPosition(int position) {
        ListAdapter adapter = getAdapter();
        // With header or footer views the list wraps the adapter. The pinned check therefore asks
        // the wrapped adapter, while view types come from the wrapper, which gives header and
        // footer rows a negative type.
        ListAdapter inner = adapter instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
        // Rejects positions outside the wrapper's count, so callers may pass firstVisibleItem plus
        // any offset.
        if (!(inner instanceof PinnedSectionAdapter) || position < 0 || position >= adapter.getCount()) {
            return false;
        }
        int viewType = adapter.getItemViewType(position);
        // A negative type, as header and footer rows report, is never pinned.
        return viewType >= 0 && ((PinnedSectionAdapter) inner).isItemViewTypePinned(viewType);
    }

    private void updatePinnedSection(int firstVisibleItem, int visibleItemCount) {
        // With no rows on screen there is nothing to pin against.
        if (getAdapter() == null || visibleItemCount == 0) {
            destroyPinnedView();
            return;
        }
        int sectionPosition = INVALID_POSITION;
        // Walks back from the first visible row to the nearest header at or above it. For example,
        // with headers at 0 and 5 and firstVisibleItem 7, it checks 7, 6 and 5, then stops at 5.
        // The cost grows with the distance to the previous header.
        for (int i = firstVisibleItem; i >= 0; i--) {
            if (isPinnedPosition(i)) {
                sectionPosition = i;
                break;
            }
        }
        // Child 0 is the row at firstVisibleItem.
        View first = getChildAt(0);
        // 没有分组，或者分组标题本身就完整显示在顶部，不需要固定
        if (sectionPosition == INVALID_POSITION
                || (sectionPosition == firstVisibleItem && first != null && first.getTop() >= getPaddingTop())) {
            // When the header row itself is the first visible row and its top is at or below the
            // top padding, the real row is fully shown and no copy is drawn. Once it slides even
            // one pixel under the padding, the copy takes over.
            destroyPinnedView();
            invalidate();
            return;
        }
        // Rebuilds only when the section changes or the copy was dropped; otherwise the measured
        // copy is reused across scroll frames.
        if (sectionPosition != mPinnedPosition || mPinnedView == null) {
            createPinnedView(sectionPosition);
        }

        // 下一个分组标题接近顶部时把当前标题推上去
        mTranslateY = 0;
        // The copy's height, set by the layout call in createPinnedView.
        int pinnedHeight = mPinnedView.getHeight();
        // Starts at 1 because child 0 lies under the copy; only the first header below it can
        // push.
        for (int i = 1; i < visibleItemCount; i++) {
            if (isPinnedPosition(firstVisibleItem + i)) {
                View next = getChildAt(i);
                if (next != null) {
                    // limit is the bottom edge of the unshifted copy. For example, with padding 0,
                    // header height 40 and the next header's top at 25, mTranslateY becomes 25 -
                    // 40 = -15, so the copy is drawn 15 px higher and its bottom meets the next
                    // header.
                    int limit = getPaddingTop() + pinnedHeight;
                    if (next.getTop() < limit) {
                        mTranslateY = next.getTop() - limit;
                    }
                }
                // Stops at the first header found, whether or not it is close enough to push.
                break;
            }
        }
        invalidate();
    }

    private void createPinnedView(int position) {
        // Positions include header rows, matching what getAdapter returns, which may be the
        // wrapper.
        int viewType = getAdapter().getItemViewType(position);
        // The previous copy is recycled through getView only when its view type matches, since a
        // ListView adapter may assume convertView has the same type.
        View convertView = mPinnedView != null && mPinnedViewType == viewType ? mPinnedView : null;
        View view = getAdapter().getView(position, convertView, this);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Width is the list's inner width. Height is exact when the row's layout params give a
        // fixed size; otherwise it is unbounded, so the row takes its natural height.
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(),
                MeasureSpec.EXACTLY);
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        // Laid out at 0,0 because it is never added to the list; dispatchDraw supplies the offset
        // by translating the canvas.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        mPinnedView = view;
        mPinnedPosition = position;
        mPinnedViewType = viewType;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mPinnedView != null) {
            // Drawn after the children so the copy covers the real rows beneath it.
            int saveCount = canvas.save();
            // The clip starts at the top padding, which hides the part of a pushed-up copy that
            // would sit above it. The clip's bottom matches the shifted copy's bottom.
            canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                    getPaddingTop() + mPinnedView.getHeight() + mTranslateY);
            canvas.translate(getPaddingLeft(), getPaddingTop() + mTranslateY);
            mPinnedView.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * 点击固定的标题等同于点击它在列表中的那一行
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Decided once per gesture from the down point, so a gesture that starts on the list
            // stays with the list even if it later moves over the header.
            mPinnedTouched = isInPinnedView(ev.getX(), ev.getY());
        }
        if (!mPinnedTouched) {
            return super.dispatchTouchEvent(ev);
        }
        // 从固定标题上开始的手势都由标题处理，抬起时仍在标题上算一次点击
        if (action == MotionEvent.ACTION_UP) {
            // Cleared before the click so the next gesture starts fresh.
            mPinnedTouched = false;
            if (isInPinnedView(ev.getX(), ev.getY())) {
                // Goes through the list's item click path with the copy as the view, using the
                // pinned row's adapter position and its id.
                performItemClick(mPinnedView, mPinnedPosition, getAdapter().getItemId(mPinnedPosition));
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            mPinnedTouched = false;
        }
        // MOVE and other events of a header gesture are swallowed, so the list below neither
        // scrolls nor presses a row.
        return true;
    }

    private boolean isInPinnedView(float x, float y) {
        if (mPinnedView == null) {
            return false;
        }
        // The hit test uses the shifted position, matching where dispatchDraw paints the copy, in
        // the list's own coordinates.
        float top = getPaddingTop() + mTranslateY;
        return y >= top && y < top + mPinnedView.getHeight()
                && x >= getPaddingLeft() && x < getWidth() - getPaddingRight();
    }
}
