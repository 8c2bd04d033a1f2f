package cn.dranevex.android.cloudrefund.bean;

/**
 * Reply to adding or updating a cost: the body is the cid the server gave the cost.
 */
public class CostOperationBean extends BaseBean {

    private String body;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
