/*
 * Wraps a list of ClaimApplyFormBean entries in its body field; the list is returned as set, so it
 * may be null.
 */
package cn.dranevex.android.cloudrefund.network.bean;

import cn.dranevex.android.cloudrefund.bean.BaseBean;

import java.util.List;

/**
 * 所有理赔单
 */
public class ClaimFormsBean extends BaseBean {
    private List<ClaimApplyFormBean> body;

    public List<ClaimApplyFormBean> getBody() {
        return body;
    }

    public void setBody(List<ClaimApplyFormBean> body) {
        this.body = body;
    }
}
