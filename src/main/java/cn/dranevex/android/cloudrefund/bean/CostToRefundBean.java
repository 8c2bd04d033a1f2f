/*
 * Response bean whose body is a single string, also exposed as the rid through getRid and setRid.
 */
package cn.dranevex.android.cloudrefund.bean;

public class CostToRefundBean extends BaseBean {

    private String body;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName()).append(" => ");
        sb.append("code=").append(code);
        sb.append(", ").append("message=").append(message);
        // The body is printed under the label "rid" and left out completely when null.
        if(body != null) {
            sb.append(", ").append("rid=").append(body);
        }
        return sb.toString();
    }

    /**
     * getRid and getBody return the same field, and setRid and setBody overwrite it.
     */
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
