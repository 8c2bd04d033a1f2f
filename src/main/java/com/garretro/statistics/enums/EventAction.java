/*
 * Part of the stand-in for the GarreTro analytics client (see GarreTroStatistics).
 */
package com.garretro.statistics.enums;

/**
 * 事件类型
 */
public enum EventAction {
    /**
     * 广告（轮播图）点击
     */
    ADS_CLICK
}
