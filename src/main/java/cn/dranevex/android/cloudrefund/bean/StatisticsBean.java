package cn.dranevex.android.cloudrefund.bean;

/**
 * Reply to the approval count request: the body is the number of refunds waiting for approval.
 */
public class StatisticsBean extends BaseBean {

    private int body;

    public int getBody() {
        return body;
    }

    public void setBody(int body) {
        this.body = body;
    }
}
