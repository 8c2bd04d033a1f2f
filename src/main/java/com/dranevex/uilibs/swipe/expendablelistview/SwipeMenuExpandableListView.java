/*
 * ExpandableListView whose touch events go first through a SwipeMenuTouchHelper; the helper's
 * result decides whether the list sees an event normally, sees a cancel, or sees nothing. The
 * adapter reads the button creator through getMenuCreator and attaches mMenuClickListener to every
 * row it builds. A button click goes to the user's listener and closes the row unless that
 * listener returns true.
 */
package com.dranevex.uilibs.swipe.expendablelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

import com.dranevex.uilibs.swipe.SwipeMenu;
import com.dranevex.uilibs.swipe.SwipeMenuLayout;
import com.dranevex.uilibs.swipe.SwipeMenuTouchHelper;

/**
 * 组和子项可左滑出按钮的ExpandableListView，适配器继承{@link BaseSwipeMenuExpandableListAdapter}
 */
public class SwipeMenuExpandableListView extends ExpandableListView {

    /**
     * 按钮点击
     */
    public interface OnMenuItemClickListenerForExpandable {
        /**
         * @param groupPosition 组位置
         * @param childPosition 子项位置，组行为-1
         * @param menu          这一行的按钮组
         * @param index         按钮序号
         * @return true 保持打开；false 点击后合上
         */
        boolean onMenuItemClick(int groupPosition, int childPosition, SwipeMenu menu, int index);
    }

    private SwipeMenuExpandableCreator mMenuCreator;
    private OnMenuItemClickListenerForExpandable mOnMenuItemClickListener;
    private final SwipeMenuTouchHelper mTouchHelper;

    /**
     * Package-private so the adapter can attach it to each row.
     */
    final SwipeMenuLayout.OnMenuClickListener mMenuClickListener = new SwipeMenuLayout.OnMenuClickListener() {
        @Override
        public void onMenuClick(SwipeMenuLayout layout, int index) {
            // With no listener set, keepOpen stays false and the row closes after every click.
            boolean keepOpen = false;
            if (mOnMenuItemClickListener != null) {
                keepOpen = mOnMenuItemClickListener.onMenuItemClick(layout.getPosition(),
                        layout.getChildPosition(), layout.getMenu(), index);
            }
            if (!keepOpen) {
                layout.smoothCloseMenu();
            }
        }
    };

    public SwipeMenuExpandableListView(Context context) {
        this(context, null);
    }

    public SwipeMenuExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.expandableListViewStyle);
    }

    public SwipeMenuExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchHelper = new SwipeMenuTouchHelper(this, null);
    }

    public void setMenuCreator(SwipeMenuExpandableCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public SwipeMenuExpandableCreator getMenuCreator() {
        return mMenuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListenerForExpandable listener) {
        mOnMenuItemClickListener = listener;
    }

    /**
     * 合上所有打开的行
     */
    void closeAllMenus() {
        mTouchHelper.closeAllMenus();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The helper sees each event before the list does.
        int result = mTouchHelper.onTouch(ev);
        if (result == SwipeMenuTouchHelper.PASS) {
            return super.dispatchTouchEvent(ev);
        }
        // The list receives a copy of the event turned into ACTION_CANCEL, which ends its own
        // handling of the gesture, such as scrolling or a pressed row. The copy is recycled once
        // it has been sent. Any other non-PASS result consumes the event and the list never sees
        // it.
        if (result == SwipeMenuTouchHelper.CONSUME_AND_CANCEL) {
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
