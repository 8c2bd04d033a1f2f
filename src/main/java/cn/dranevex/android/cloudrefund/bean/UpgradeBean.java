/*
 * Response wrapper carrying an UpgradeInfo body; its accessors are final, so subclasses cannot
 * override them.
 */
package cn.dranevex.android.cloudrefund.bean;

public class UpgradeBean extends BaseBean {

    private UpgradeInfo body;

    public final UpgradeInfo getBody() {
        return body;
    }

    public final void setBody(final UpgradeInfo body) {
        this.body = body;
    }
}
