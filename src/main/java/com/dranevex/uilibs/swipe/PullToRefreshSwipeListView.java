/*
 * Supplies a SwipeMenuListView, built from the given context and attributes, as the list type of
 * PullToRefreshBase, so rows can be swiped open inside the pull-to-refresh list.
 */
package com.dranevex.uilibs.swipe;

import android.content.Context;
import android.util.AttributeSet;

import com.dranevex.uilibs.reflesh.PullToRefreshBase;

/**
 * 可下拉刷新、上拉加载的{@link SwipeMenuListView}
 */
public class PullToRefreshSwipeListView extends PullToRefreshBase<SwipeMenuListView> {

    public PullToRefreshSwipeListView(Context context) {
        super(context);
    }

    public PullToRefreshSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
        return new SwipeMenuListView(context, attrs);
    }
}
