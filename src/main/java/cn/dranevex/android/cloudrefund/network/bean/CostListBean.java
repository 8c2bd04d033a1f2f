/*
 * Wraps a cost list whose body holds a count and a list of CostNetBean entries. It hands that list
 * out only as CostBean objects, converted one by one through CostNetBean.toCostBean().
 */
package cn.dranevex.android.cloudrefund.network.bean;

import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.CostBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取所有费用
 */

public class CostListBean extends BaseBean {
    private CostListBody body;

    public final CostListBody getBody() {
        return body;
    }

    public final void setBody(CostListBody body) {
        this.body = body;
    }

    public class CostListBody {
        private int count;

        public final int getCount() {
            return count;
        }

        public final void setCount(int count) {
            this.count = count;
        }

        private List<CostNetBean> list;

        /**
         * Builds a new list on every call, so repeated calls give fresh CostBean objects; a null
         * list gives an empty list rather than null. count is stored separately and is not checked
         * against the list size.
         */
        public final List<CostBean> getCost_list() {
            List<CostBean> listcb = new ArrayList<CostBean>();
            if (null != list) {
                for (CostNetBean cnb : list) {
                    listcb.add(cnb.toCostBean());
                }
            }

            return listcb;
        }

        public final void setList(List<CostNetBean> list) {
            this.list = list;
        }
    }

}
