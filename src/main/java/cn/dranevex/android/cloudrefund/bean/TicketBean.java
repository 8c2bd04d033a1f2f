/*
 * Wraps one TicketInfo as its body, with plain accessors.
 */
package cn.dranevex.android.cloudrefund.bean;

public class TicketBean extends BaseBean {
    private TicketInfo body;

    public TicketInfo getBody() {
        return body;
    }

    public void setBody(TicketInfo body) {
        this.body = body;
    }
}
