/*
 * Response wrapper that adds a RefundBean body to BaseBean; its final accessors cannot be
 * overridden.
 */
package cn.dranevex.android.cloudrefund.bean;

public class GetRefundBean extends BaseBean {

    private RefundBean body;

    public final RefundBean getBody() {
        return body;
    }

    public final void setBody(RefundBean body) {
        this.body = body;
    }

}
