/*
 * Holds one upgrade offer: the version text, the change notes in content, the download url and the
 * force flag. Nothing here compares the offer with the installed version.
 */
package cn.dranevex.android.cloudrefund.bean;

/**
 * 版本升级信息。url is the APK to download; force makes the update dialog non-skippable.
 */
public class UpgradeInfo {

    /**
     * A missing flag reads as false, so the update stays skippable unless the server sets the
     * flag.
     */
    private boolean force;
    private String content;
    private String url;
    private String version;

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
