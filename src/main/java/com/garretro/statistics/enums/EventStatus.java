/*
 * Part of the stand-in for the GarreTro analytics client (see GarreTroStatistics).
 */
package com.garretro.statistics.enums;

/**
 * 事件结果
 */
public enum EventStatus {
    SUCCESS
}
