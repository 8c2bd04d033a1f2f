/*
 * Wraps a list of InsuredProductBean entries in body, returned exactly as set, so a null list
 * stays null.
 */
package cn.dranevex.android.cloudrefund.network.bean;

import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.InsuredProductBean;

import java.util.List;

/**
 * 被保人保险产品
 */
public class InsuredProductsBean extends BaseBean {
    private List<InsuredProductBean> body;

    public List<InsuredProductBean> getBody() {
        return body;
    }

    public void setBody(List<InsuredProductBean> body) {
        this.body = body;
    }
}
