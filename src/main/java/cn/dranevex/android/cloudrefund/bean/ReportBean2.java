/*
 * Wraps one Report2 in its body, with final accessors.
 */
package cn.dranevex.android.cloudrefund.bean;

public class ReportBean2 extends BaseBean {

    private Report2 body;

    public final Report2 getBody() {
        return body;
    }

    public final void setBody(Report2 body) {
        this.body = body;
    }
}
