/*
 * Holds one ranked category for the spending chart. value is a double used for drawing, while
 * percent stays the text the server sends.
 */
package cn.dranevex.android.cloudrefund.bean;

/**
 * 费用排行（TOP5）中的一项：类目名、金额、占比、图标和图表颜色。
 * Not the same as Report2, which carries the company's overall figures.
 */
public class Report {

    private String name;
    /**
     * A primitive, so a missing amount reads as 0.
     */
    private double value;
    /**
     * Stored as text, and nothing here derives it from value.
     */
    private String percent;
    private String icon;
    /**
     * 图表中柱的颜色，如 "#3e8ef7"
     */
    private String color;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
