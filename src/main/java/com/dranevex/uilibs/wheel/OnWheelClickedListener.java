package com.dranevex.uilibs.wheel;

/**
 * 滚轮的点击监听{@link OnWheelChangedListener}
 * 
 */
public interface OnWheelClickedListener {
    /**
     * 点击.
     * @param wheel 见{@link WheelView}
     * @param itemIndex 点击条目的index
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
