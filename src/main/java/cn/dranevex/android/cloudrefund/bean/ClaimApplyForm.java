/*
 * Response wrapper whose body is a ClaimApplyFormBean from the network bean package, alongside the
 * inherited code and message.
 */
package cn.dranevex.android.cloudrefund.bean;

import cn.dranevex.android.cloudrefund.network.bean.ClaimApplyFormBean;

public class ClaimApplyForm extends BaseBean {
    private ClaimApplyFormBean body;

    public ClaimApplyFormBean getBody() {
        return body;
    }

    public void setBody(ClaimApplyFormBean body) {
        this.body = body;
    }
}
