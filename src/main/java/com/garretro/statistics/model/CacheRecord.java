/*
 * Part of the stand-in for the GarreTro analytics client (see GarreTroStatistics).
 */
package com.garretro.statistics.model;

/**
 * 统计缓存表中的一条记录：type 为记录类型（页面或事件），content 为记录内容（一个 JSON 对象），
 * md5 为内容的摘要，createTime 为写入时间。
 */
public class CacheRecord {

    private String type;
    private String md5;
    private String content;
    private String createTime;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
