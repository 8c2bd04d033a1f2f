/*
 * Holds a set of summary statistics, each with a final getter and setter: counts of registrations,
 * visits and refund forms, a total approved amount, the shortest and longest durations, and a
 * start time.
 */
package cn.dranevex.android.cloudrefund.bean;

public class Report2 {

    /**
     * 注册人数
     */
    private int registerNum;
    /**
     * 累计访问人次
     */
    private int accessNum;
    /**
     * 累计审批总金额
     */
    private double totalMoney;
    /**
     * 累计报销单据数
     */
    private int totalRefundNum;
    /**
     * 成功报销单据数
     */
    private int sucRefundNum;
    /**
     * 最短时间
     */
    private float shortestDateNum;
    /**
     * 最长时间
     */
    private float longestDateNum;
    /**
     * 开始时间
     */
    private int startTime;

    /**
     * Every accessor is final, so subclasses cannot change how these values are read or written.
     */
    public final int getRegisterNum() {
        return registerNum;
    }

    public final void setRegisterNum(int registerNum) {
        this.registerNum = registerNum;
    }

    public final int getAccessNum() {
        return accessNum;
    }

    public final void setAccessNum(int accessNum) {
        this.accessNum = accessNum;
    }

    /**
     * The total is a double, while the two duration values are float and so carry less precision
     * than the money figure.
     */
    public final double getTotalMoney() {
        return totalMoney;
    }

    public final void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }

    public final int getTotalRefundNum() {
        return totalRefundNum;
    }

    public final void setTotalRefundNum(int totalRefundNum) {
        this.totalRefundNum = totalRefundNum;
    }

    /**
     * Nothing ties sucRefundNum to totalRefundNum. The setters accept any values, including a
     * success count higher than the total.
     */
    public final int getSucRefundNum() {
        return sucRefundNum;
    }

    public final void setSucRefundNum(int sucRefundNum) {
        this.sucRefundNum = sucRefundNum;
    }

    public final float getShortestDateNum() {
        return shortestDateNum;
    }

    public final void setShortestDateNum(float shortestDateNum) {
        this.shortestDateNum = shortestDateNum;
    }

    public final float getLongestDateNum() {
        return longestDateNum;
    }

    public final void setLongestDateNum(float longestDateNum) {
        this.longestDateNum = longestDateNum;
    }

    public final int getStartTime() {
        return startTime;
    }

    public final void setStartTime(int startTime) {
        this.startTime = startTime;
    }

}
