package cn.dranevex.android.cloudrefund.bean;

/**
 * Reply to the invoice check of a refund: a body of 1 means the refund carries invoices.
 */
public class CheckInvoiceBean extends BaseBean {

    private int body;

    public int getBody() {
        return body;
    }

    public void setBody(int body) {
        this.body = body;
    }
}
