/*
 * Holds the single link string read from the print-link reply.
 */
package cn.dranevex.android.cloudrefund.bean;

/**
 * 单据打印链接。
 */
public class LinkBean {

    private String linkUrl;

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
