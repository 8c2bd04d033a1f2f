/*
 * Plain settings for one button, read by SwipeMenuLayout when it builds a TextView. The width sets
 * the button's width and adds to the row's menu width. The title size is applied in pixels, and
 * only when above zero. The id is stored but not read by the layout.
 */
package com.dranevex.uilibs.swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * item滑出来的一个按钮
 */
public class SwipeMenuItem {

    private final Context mContext;
    private int mId;
    private String mTitle;
    private Drawable mBackground;
    private int mTitleColor;
    /** 字号，单位px */
    private int mTitleSize;
    /** 宽度，单位px */
    private int mWidth;

    public SwipeMenuItem(Context context) {
        this.mContext = context;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setTitle(int resId) {
        // Resolves the string resource at once through the stored context.
        setTitle(mContext.getString(resId));
    }

    public Drawable getBackground() {
        return mBackground;
    }

    public void setBackground(Drawable background) {
        this.mBackground = background;
    }

    public int getTitleColor() {
        return mTitleColor;
    }

    public void setTitleColor(int titleColor) {
        this.mTitleColor = titleColor;
    }

    public int getTitleSize() {
        return mTitleSize;
    }

    /**
     * @param titleSize 字号，单位px（调用处传入的是getDimensionPixelOffset的结果）
     */
    public void setTitleSize(int titleSize) {
        this.mTitleSize = titleSize;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }
}
