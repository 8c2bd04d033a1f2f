/*
 * Each row is built through the constructor that matches its kind, so only text or only bean is
 * set and the other getter returns null.
 */
package cn.dranevex.android.cloudrefund.bean;

/**
 * 票据列表的一行：type 1 为分组标题（text），type 0 为一张票据（bean）。
 */
public class Item {
    public final int type;
    private String text;
    private BillDetailBean bean;

    public Item(int type, String text) {
        this.type = type;
        this.text = text;
    }

    public Item(int type, BillDetailBean bean) {
        this.type = type;
        this.bean = bean;
    }

    public String getText() {
        return text;
    }

    public BillDetailBean getBean() {
        return bean;
    }
}
