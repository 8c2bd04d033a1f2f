package cn.dranevex.android.cloudrefund.bean;

/**
 * 被保险人证件类型，证件类型列表的一项。ischeck marks the type picked on screen; it is not sent
 * by the server.
 */
public class InsuredCertificateDetail {
    private String name;
    private String type;
    private String iconurl;
    public boolean ischeck = false;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }
}
