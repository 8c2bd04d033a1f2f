/*
 * Wraps a list of InsuranceTypeBean entries in body; the list is stored and returned without
 * checks, so it may be null.
 */
package cn.dranevex.android.cloudrefund.network.bean;

import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.InsuranceTypeBean;

import java.util.List;

/**
 * 保险种类
 */
public class InsuranceTypesBean extends BaseBean {
    private List<InsuranceTypeBean> body;

    public void setBody(List<InsuranceTypeBean> body) {
        this.body = body;
    }

    public List<InsuranceTypeBean> getBody() {
        return body;
    }

}
