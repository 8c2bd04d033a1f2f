package com.dranevex.uilibs.wheel;

/**
 * wheel滚轮的滚动监听器.
 * 
 */
public interface OnWheelScrollListener {
    /**
     * 滚轮滚动开始.
     * @param wheel 监听的wheel
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 滚轮滚动结束.
     * @param wheel 监听的wheel
     */
    void onScrollingFinished(WheelView wheel);
}
