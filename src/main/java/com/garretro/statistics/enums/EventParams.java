/*
 * Part of the stand-in for the GarreTro analytics client (see GarreTroStatistics).
 */
package com.garretro.statistics.enums;

/**
 * 事件参数名
 */
public enum EventParams {
    /**
     * 事件标题（自定义事件的 id）
     */
    ACTION_TITLE
}
