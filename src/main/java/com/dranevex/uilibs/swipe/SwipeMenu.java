/*
 * Holds one row's buttons in insertion order together with the row's view type.
 * BaseSwipeListAdapter creates one per getView, the creator adds items, and SwipeMenuLayout builds
 * one button per item in list order.
 */
package com.dranevex.uilibs.swipe;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行滑出来的按钮组，由{@link SwipeMenuCreator}填充
 */
public class SwipeMenu {

    private final Context mContext;
    private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();
    /** 行的view type（适配器的getItemViewType），创建按钮时可据此区分 */
    private int mViewType;

    public SwipeMenu(Context context) {
        this.mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        // Returns the live list, so adding to it changes the menu just as addMenuItem does.
        return mItems;
    }

    public SwipeMenuItem getMenuItem(int index) {
        return mItems.get(index);
    }

    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int viewType) {
        this.mViewType = viewType;
    }
}
