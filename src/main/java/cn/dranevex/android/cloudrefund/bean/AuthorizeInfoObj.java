/*
 * Response wrapper carrying an AuthorizeInfo body with the inherited code and message.
 */
package cn.dranevex.android.cloudrefund.bean;

public class AuthorizeInfoObj extends BaseBean {
    private AuthorizeInfo body;

    public AuthorizeInfo getBody() {
        return body;
    }

    public void setBody(AuthorizeInfo body) {
        this.body = body;
    }
}
