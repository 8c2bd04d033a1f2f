/*
 * Response wrapper whose body carries one TripApply on top of what BaseBean provides.
 */
package cn.dranevex.android.cloudrefund.bean;

public class TripApplyBean extends BaseBean{
    private TripApply body;

    public TripApply getBody() {
        return body;
    }

    public void setBody(TripApply body) {
        this.body = body;
    }
}
