/*
 * Holds one string body, and getRid/setRid read and write it exactly as getBody/setBody do.
 */
package cn.dranevex.android.cloudrefund.bean;

public class RefundOperationBean extends BaseBean {
    private String body;

    public final String getRid() {
        return body;
    }

    public final void setRid(String rid) {
        this.body = rid;
    }

    public final String getBody() {
        return body;
    }

    public final void setBody(String body) {
        this.body = body;
    }
}
