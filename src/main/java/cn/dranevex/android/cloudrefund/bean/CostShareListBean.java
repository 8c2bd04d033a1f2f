/*
 * Response bean whose body wraps a list of CostShareDetail.
 */
package cn.dranevex.android.cloudrefund.bean;

import java.util.List;

public class CostShareListBean extends BaseBean{

    private CostShareListBody body;

    public CostShareListBody getBody() {
        return body;
    }

    public void setBody(CostShareListBody body) {
        this.body = body;
    }

    /**
     * Non-static inner class, so each instance belongs to an enclosing CostShareListBean.
     */
    public class CostShareListBody {
        private List<CostShareDetail> list;

        public List<CostShareDetail> getList() {
            return list;
        }

        public void setList(List<CostShareDetail> list) {
            this.list = list;
        }
    }
}
