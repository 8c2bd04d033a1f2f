/*
 * Adds swipe menus to a ListView by putting SwipeMenuTouchHelper in front of the normal touch
 * handling. dispatchTouchEvent asks the helper first and hands events to the list only when told
 * to pass, sending the list a cancel when a swipe starts. BaseSwipeListAdapter reads the menu
 * creator and attaches mMenuClickListener to each row. That listener forwards button clicks with
 * the row's position and closes the row unless the callback asks to keep it open. Swipe start and
 * end from the helper are forwarded with the row's position.
 */
package com.dranevex.uilibs.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 行可左滑出按钮的ListView，适配器继承{@link BaseSwipeListAdapter}
 */
public class SwipeMenuListView extends ListView {

    /**
     * 按钮点击
     */
    public interface OnMenuItemClickListener {
        /**
         * @param position 适配器中的位置
         * @param menu     这一行的按钮组
         * @param index    按钮序号
         * @return true 保持打开；false 点击后合上
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * 行开始/结束滑动
     */
    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnSwipeListener mOnSwipeListener;
    private final SwipeMenuTouchHelper mTouchHelper;

    /**
     * Package-visible so BaseSwipeListAdapter can attach it to every row it builds.
     */
    final SwipeMenuLayout.OnMenuClickListener mMenuClickListener = new SwipeMenuLayout.OnMenuClickListener() {
        @Override
        public void onMenuClick(SwipeMenuLayout layout, int index) {
            // Without a listener, the row always closes after a button click.
            boolean keepOpen = false;
            if (mOnMenuItemClickListener != null) {
                keepOpen = mOnMenuItemClickListener.onMenuItemClick(layout.getPosition(), layout.getMenu(), index);
            }
            if (!keepOpen) {
                layout.smoothCloseMenu();
            }
        }
    };

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Built in the constructor because the helper reads the touch slop and fling velocity from
        // this list's context once.
        mTouchHelper = new SwipeMenuTouchHelper(this, new SwipeMenuTouchHelper.Callback() {
            @Override
            public void onSwipeStart(SwipeMenuLayout layout) {
                if (mOnSwipeListener != null) {
                    mOnSwipeListener.onSwipeStart(layout.getPosition());
                }
            }

            @Override
            public void onSwipeEnd(SwipeMenuLayout layout) {
                if (mOnSwipeListener != null) {
                    mOnSwipeListener.onSwipeEnd(layout.getPosition());
                }
            }
        });
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public SwipeMenuCreator getMenuCreator() {
        return mMenuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs on every event before the list does, so the helper sees the whole gesture even
        // while the list is scrolling.
        int result = mTouchHelper.onTouch(ev);
        if (result == SwipeMenuTouchHelper.PASS) {
            return super.dispatchTouchEvent(ev);
        }
        if (result == SwipeMenuTouchHelper.CONSUME_AND_CANCEL) {
            // The list gets a copy turned into CANCEL, so a pressed row or a started scroll ends
            // when a swipe takes over; the original event is left as it was.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        }
        // Consumed events never reach the list.
        return true;
    }
}
