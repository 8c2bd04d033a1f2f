/*
 * Response wrapper whose body is a list of InsuredDetail entries, added to the BaseBean fields.
 */
package cn.dranevex.android.cloudrefund.bean;

import java.util.List;

public class InsuredBean extends BaseBean {
    private List<InsuredDetail> body;

    public List<InsuredDetail> getBody() {
        return body;
    }

    public void setBody(List<InsuredDetail> body) {
        this.body = body;
    }

}
