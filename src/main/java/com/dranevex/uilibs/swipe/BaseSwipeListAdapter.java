/*
 * Wraps each row from the subclass in a SwipeMenuLayout. getView passes the recycled layout's
 * inner content to getViewAndReusable and keeps that layout only when the subclass reports reuse
 * of that same view. It then builds a fresh SwipeMenu for the row, lets the list's creator fill it
 * and attaches the list's menu click listener. get caches findViewById lookups per content view in
 * a weak map, and getView clears an entry when a layout's content is replaced.
 */
package com.dranevex.uilibs.swipe;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * {@link SwipeMenuListView}的适配器：子类在getViewAndReusable中给出行内容，
 * 这里把内容包进可滑动的行并按列表的{@link SwipeMenuCreator}建出按钮
 */
public abstract class BaseSwipeListAdapter extends BaseAdapter {

    /** 每个行内容view中已找到的子view */
    private final Map<View, SparseArray<View>> mViewHolders = new WeakHashMap<View, SparseArray<View>>();

    /**
     * 给出position行的内容
     *
     * @param convertView 复用的内容view，可能为null
     * @return 内容以及是否复用了convertView
     */
    public abstract ContentViewWrapper getViewAndReusable(int position, View convertView, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwipeMenuLayout layout = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
        // The subclass sees its own content view, never the wrapping layout, as convertView.
        ContentViewWrapper wrapper = getViewAndReusable(position, layout == null ? null : layout.getContentView(), parent);
        if (layout != null && layout.getContentView() != null && layout.getContentView() != wrapper.getView()) {
            // The old content view is being replaced, so its cached lookups are discarded.
            mViewHolders.remove(layout.getContentView());
        }
        if (layout == null || !wrapper.isReUsable() || layout.getContentView() != wrapper.getView()) {
            // A new layout is built when none was recycled, when the subclass did not reuse, or
            // when it returned a different view; returning a new view with reusable true still
            // gets a new layout.
            layout = new SwipeMenuLayout(parent.getContext(), wrapper.getView());
        }

        // A new menu is built on every getView call, so the buttons always follow the creator's
        // current output for this position.
        SwipeMenu menu = new SwipeMenu(parent.getContext());
        menu.setViewType(getItemViewType(position));
        if (parent instanceof SwipeMenuListView) {
            SwipeMenuListView listView = (SwipeMenuListView) parent;
            if (listView.getMenuCreator() != null) {
                listView.getMenuCreator().create(menu, position);
            }
            layout.setOnMenuClickListener(listView.mMenuClickListener);
        }
        // Always swipable here. setMenu also snaps the recycled row closed, so an open state does
        // not carry over to another position.
        layout.setMenu(menu, true);
        // -1 marks no child position, as in a flat list.
        layout.setPosition(position, -1);
        return layout;
    }

    /**
     * 在行内容中按id取子view，找到的view按行缓存，复用时不再查找
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T get(View view, int id) {
        SparseArray<View> views = mViewHolders.get(view);
        if (views == null) {
            views = new SparseArray<View>();
            mViewHolders.put(view, views);
        }
        View child = views.get(id);
        if (child == null) {
            // An id that is not found caches null, and a null entry is looked up again on the next
            // call.
            child = view.findViewById(id);
            views.put(id, child);
        }
        return (T) child;
    }
}
