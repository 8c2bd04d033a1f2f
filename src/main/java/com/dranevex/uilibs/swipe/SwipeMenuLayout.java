/*
 * Stacks the row content and a horizontal strip of buttons in one frame and slides both by a
 * shared offset. setOffset clamps the offset to 0 through the menu width, shifts the content left
 * by it and moves the strip in from the right. setMenu rebuilds the strip from SwipeMenu items and
 * resets the offset; smoothOpenMenu and smoothCloseMenu animate it. Button clicks report their
 * index to the listener only while the row is open, and the swipe touch handling drives setOffset
 * and reads the offset and position back.
 */
package com.dranevex.uilibs.swipe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 可滑动的一行：适配器给的内容在上，按钮组藏在右侧，左滑时露出
 */
public class SwipeMenuLayout extends FrameLayout implements Swipable {

    /**
     * 按钮点击回调，由列表设置
     */
    public interface OnMenuClickListener {
        void onMenuClick(SwipeMenuLayout layout, int index);
    }

    private static final int ANIMATION_DURATION = 200;

    private final View mContentView;
    private final LinearLayout mMenuView;
    private SwipeMenu mMenu;
    private boolean mSwipeEnabled;
    private int mMenuWidth;
    /** 当前滑开的距离，0 到 mMenuWidth */
    private int mOffset;
    /** 列表中的位置；可展开列表中为组位置 */
    private int mPosition = -1;
    /** 可展开列表中的子项位置，组行和普通列表为-1 */
    private int mChildPosition = -1;
    private OnMenuClickListener mOnMenuClickListener;
    private ValueAnimator mAnimator;

    public SwipeMenuLayout(Context context, View contentView) {
        super(context);
        mContentView = contentView;
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        // A fixed height from the content's own params is kept; anything else, including
        // match_parent, becomes wrap_content.
        int height = lp != null && lp.height > 0 ? lp.height : LayoutParams.WRAP_CONTENT;
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, height));

        mMenuView = new LinearLayout(context);
        mMenuView.setOrientation(LinearLayout.HORIZONTAL);
        // The strip fills the row height and sits at the right edge; setOffset keeps it pushed off
        // to the right while the row is closed.
        addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.END | Gravity.TOP));
    }

    public View getContentView() {
        return mContentView;
    }

    public SwipeMenu getMenu() {
        return mMenu;
    }

    /**
     * 重建按钮组并合上
     *
     * @param swipable false时这一行不能滑动
     */
    public void setMenu(SwipeMenu menu, boolean swipable) {
        mMenu = menu;
        mSwipeEnabled = swipable;
        // Old buttons are removed so a recycled row shows only the new menu's items.
        mMenuView.removeAllViews();
        mMenuWidth = 0;
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            mMenuView.addView(createItemView(items.get(i), i));
            // The menu width is the sum of the item widths, which is the farthest the row can
            // open. For example, items of 120 and 90 give 210.
            mMenuWidth += items.get(i).getWidth();
        }
        // Also cancels any running animation, so a recycled row starts closed.
        closeMenu();
    }

    private View createItemView(SwipeMenuItem item, final int index) {
        TextView view = new TextView(getContext());
        view.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
        view.setGravity(Gravity.CENTER);
        view.setBackground(item.getBackground());
        view.setText(item.getTitle());
        view.setTextColor(item.getTitleColor());
        // A size of 0 or less keeps the TextView's default size.
        if (item.getTitleSize() > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.getTitleSize());
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while the row is closed.
                if (mOnMenuClickListener != null && isOpen()) {
                    mOnMenuClickListener.onMenuClick(SwipeMenuLayout.this, index);
                }
            }
        });
        return view;
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        mOnMenuClickListener = listener;
    }

    public void setPosition(int position, int childPosition) {
        mPosition = position;
        mChildPosition = childPosition;
    }

    public int getPosition() {
        return mPosition;
    }

    public int getChildPosition() {
        return mChildPosition;
    }

    /**
     * 有按钮且允许滑动时才能滑开
     */
    public boolean canSwipe() {
        return mSwipeEnabled && mMenuWidth > 0;
    }

    public int getMenuWidth() {
        return mMenuWidth;
    }

    public int getOffset() {
        return mOffset;
    }

    public boolean isOpen() {
        return mOffset > 0;
    }

    /**
     * x（本行坐标）是否落在露出的按钮上
     */
    public boolean isInMenu(float x) {
        // x is in the row's coordinates, and the visible buttons cover the rightmost mOffset
        // pixels. For example, with width 600 and offset 210, any x from 390 on is in the menu.
        return isOpen() && x >= getWidth() - mOffset;
    }

    public void setOffset(int offset) {
        // Clamping keeps the offset between 0 and mMenuWidth, so drags past either end stop at
        // fully closed or fully open.
        mOffset = Math.max(0, Math.min(offset, mMenuWidth));
        mContentView.setTranslationX(-mOffset);
        // The strip's translation runs from mMenuWidth, fully off the right edge, down to 0, fully
        // shown, so its left edge always meets the shifted content.
        mMenuView.setTranslationX(mMenuWidth - mOffset);
    }

    public void smoothOpenMenu() {
        animateTo(mMenuWidth);
    }

    public void smoothCloseMenu() {
        animateTo(0);
    }

    /**
     * 立即合上
     */
    public void closeMenu() {
        if (mAnimator != null) {
            // A running animation would otherwise keep setting the offset after the snap.
            mAnimator.cancel();
        }
        setOffset(0);
    }

    private void animateTo(int target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Starts from the current offset, so a swipe released midway animates on from where the
        // finger left it.
        mAnimator = ValueAnimator.ofInt(mOffset, target);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame goes through setOffset, so the clamp and both translations stay in
                // step.
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }
}
