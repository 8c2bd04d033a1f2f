/*
 * Carries a list of SuperiorApprover entries as its body. The list stays null until it is set.
 */
package cn.dranevex.android.cloudrefund.bean;

import java.util.List;

public class SuperiorApproverObj extends BaseBean{

    private List<SuperiorApprover> body;

    public List<SuperiorApprover> getBody() {
        return body;
    }

    public void setBody(List<SuperiorApprover> body) {
        this.body = body;
    }
}
