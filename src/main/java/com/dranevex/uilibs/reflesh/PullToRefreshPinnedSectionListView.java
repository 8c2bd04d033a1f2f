/*
 * Keeps everything from PullToRefreshListView except the created list, which is a
 * PinnedSectionListView, so section headers stay pinned inside the pull-to-refresh list.
 */
package com.dranevex.uilibs.reflesh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.dranevex.uilibs.section.PinnedSectionListView;

/**
 * 可下拉刷新、上拉加载，分组标题固定在顶部的列表（内部是{@link PinnedSectionListView}）
 */
public class PullToRefreshPinnedSectionListView extends PullToRefreshListView {

    public PullToRefreshPinnedSectionListView(Context context) {
        super(context);
    }

    public PullToRefreshPinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The declared return type stays ListView, which PinnedSectionListView extends, so the
        // parent's generic type still fits.
        return new PinnedSectionListView(context, attrs);
    }
}
