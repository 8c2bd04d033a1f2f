/*
 * Immutable pair returned by getViewAndReusable; BaseSwipeListAdapter keeps its recycled swipe row
 * only when the flag is true and the view is the content it passed in.
 */
package com.dranevex.uilibs.swipe;

import android.view.View;

/**
 * 适配器返回的子项内容，以及它是否是复用的convertView
 */
public class ContentViewWrapper {

    private final View mView;
    private final boolean mReUsable;

    /**
     * @param view 子项内容
     * @param reUsable true: view是传入的convertView（复用）；false: 新建的view
     */
    public ContentViewWrapper(View view, boolean reUsable) {
        this.mView = view;
        this.mReUsable = reUsable;
    }

    public View getView() {
        return mView;
    }

    public boolean isReUsable() {
        return mReUsable;
    }
}
