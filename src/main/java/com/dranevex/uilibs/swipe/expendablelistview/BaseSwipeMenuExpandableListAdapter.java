/*
 * Adapter that wraps the group and child rows a subclass builds into SwipeMenuLayout rows, so each
 * row can slide open to show buttons. On each row request the subclass receives the content view
 * of the recycled row, and obtainLayout decides whether that row can be kept or a new one is
 * needed. A new SwipeMenu is then built, tagged with the row's view type and, for swipable rows,
 * filled by the list's SwipeMenuExpandableCreator. The list is taken from the parent passed in, so
 * the creator, button clicks and closeAllMenuOpen only work once a row has been requested with a
 * SwipeMenuExpandableListView as parent.
 */
package com.dranevex.uilibs.swipe.expendablelistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.dranevex.uilibs.swipe.ContentViewWrapper;
import com.dranevex.uilibs.swipe.SwipeMenu;
import com.dranevex.uilibs.swipe.SwipeMenuLayout;

/**
 * {@link SwipeMenuExpandableListView}的适配器：子类给出组/子项的内容和能否滑动，
 * 这里把内容包进可滑动的行并按列表的{@link SwipeMenuExpandableCreator}建出按钮
 */
public abstract class BaseSwipeMenuExpandableListAdapter extends BaseExpandableListAdapter {

    /** 最近一次取行时的列表，用于合上打开的行 */
    private SwipeMenuExpandableListView mListView;

    /**
     * The subclass gets the content view inside the recycled row, or null, and returns a wrapper;
     * the wrapper's view and reusable flag decide in obtainLayout whether the recycled row is
     * kept.
     */
    public abstract ContentViewWrapper getGroupViewAndReUsable(int groupPosition, boolean isExpanded,
                                                               View convertView, ViewGroup parent);

    public abstract ContentViewWrapper getChildViewAndReUsable(int groupPosition, int childPosition,
                                                               boolean isLastChild, View convertView, ViewGroup parent);

    /**
     * 组行能否滑动
     */
    public abstract boolean isGroupSwipable(int groupPosition);

    /**
     * 子项行能否滑动
     */
    public abstract boolean isChildSwipable(int groupPosition, int childPosition);

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A convertView that is not a SwipeMenuLayout, null included, counts as no recycled row,
        // so the subclass receives null as its content.
        SwipeMenuLayout layout = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
        ContentViewWrapper wrapper = getGroupViewAndReUsable(groupPosition, isExpanded,
                layout == null ? null : layout.getContentView(), parent);
        layout = obtainLayout(layout, wrapper, parent);

        // The menu is created anew on every call, so buttons never carry over from a recycled row.
        SwipeMenu menu = new SwipeMenu(parent.getContext());
        menu.setViewType(getGroupType(groupPosition));
        boolean swipable = isGroupSwipable(groupPosition);
        // The creator is only asked when the row is swipable; otherwise the menu stays empty.
        // mListView has already been set by obtainLayout above, so the first row built under the
        // list gets its buttons too.
        if (swipable && mListView != null && mListView.getMenuCreator() != null) {
            mListView.getMenuCreator().createGroup(menu);
        }
        layout.setMenu(menu, swipable);
        // Child position -1 marks a group row and reaches the click listener unchanged.
        layout.setPosition(groupPosition, -1);
        return layout;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        SwipeMenuLayout layout = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
        ContentViewWrapper wrapper = getChildViewAndReUsable(groupPosition, childPosition, isLastChild,
                layout == null ? null : layout.getContentView(), parent);
        layout = obtainLayout(layout, wrapper, parent);

        SwipeMenu menu = new SwipeMenu(parent.getContext());
        menu.setViewType(getChildType(groupPosition, childPosition));
        boolean swipable = isChildSwipable(groupPosition, childPosition);
        if (swipable && mListView != null && mListView.getMenuCreator() != null) {
            mListView.getMenuCreator().createChild(menu);
        }
        layout.setMenu(menu, swipable);
        layout.setPosition(groupPosition, childPosition);
        return layout;
    }

    /**
     * A new row is built when there is no recycled row, when the wrapper says its view is not
     * reusable, or when the subclass returned a different view from the one inside the row. The
     * list's click listener is attached again on every call.
     */
    private SwipeMenuLayout obtainLayout(SwipeMenuLayout layout, ContentViewWrapper wrapper, ViewGroup parent) {
        if (layout == null || !wrapper.isReUsable() || layout.getContentView() != wrapper.getView()) {
            layout = new SwipeMenuLayout(parent.getContext(), wrapper.getView());
        }
        if (parent instanceof SwipeMenuExpandableListView) {
            mListView = (SwipeMenuExpandableListView) parent;
            layout.setOnMenuClickListener(mListView.mMenuClickListener);
        }
        return layout;
    }

    /**
     * 合上所有滑开的行
     */
    public void closeAllMenuOpen() {
        // mListView stays null until a row has been built under a SwipeMenuExpandableListView, and
        // until then this does nothing.
        if (mListView != null) {
            mListView.closeAllMenus();
        }
    }
}
