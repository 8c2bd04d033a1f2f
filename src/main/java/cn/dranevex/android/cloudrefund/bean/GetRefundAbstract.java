/*
 * Response wrapper that adds a RefundAbstract body to the BaseBean fields; its accessors are
 * final.
 */
package cn.dranevex.android.cloudrefund.bean;

public class GetRefundAbstract extends BaseBean {

    private RefundAbstract body;

    public final RefundAbstract getBody() {
        return body;
    }

    public final void setBody(RefundAbstract body) {
        this.body = body;
    }

}
