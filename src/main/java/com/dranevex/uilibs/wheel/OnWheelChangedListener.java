package com.dranevex.uilibs.wheel;

/**
 * wheel滚轮的值改变接口.
 * 
 */
public interface OnWheelChangedListener {
    /**
     * 滚轮值改变.
     * @param wheel 见{@link WheelView}
     * @param oldValue 改变前的值
     * @param newValue 改变后的值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
