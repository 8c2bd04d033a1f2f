/*
 * Holds one transport type for trip plans. Both flags are primitives, so a missing air reads as
 * false and a missing haveAttachment reads as 0.
 */
package cn.dranevex.android.cloudrefund.bean;

import java.io.Serializable;

/**
 * 交通工具类型（飞机、火车……）。air marks a flight, which asks for airport cities;
 * haveAttachment 0 means plans of this type show the documents hint.
 */
public class TrafficType implements Serializable {

    private String id;
    private String name;
    private String icon;
    private boolean air;
    /**
     * Because 0 is also the default value, a type sent without this value behaves like one that
     * shows the documents hint.
     */
    private int haveAttachment;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isAir() {
        return air;
    }

    public void setAir(boolean air) {
        this.air = air;
    }

    public int getHaveAttachment() {
        return haveAttachment;
    }

    public void setHaveAttachment(int haveAttachment) {
        this.haveAttachment = haveAttachment;
    }
}
