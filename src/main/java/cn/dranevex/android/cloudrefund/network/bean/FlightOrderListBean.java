/*
 * Wraps a flight order list whose body holds a count and a list of FlightOrder entries, both
 * returned exactly as set.
 */
package cn.dranevex.android.cloudrefund.network.bean;

import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.FlightOrder;

import java.util.List;

/**
 *获取所有机票订单
 */
public class FlightOrderListBean extends BaseBean {

    private FlightOrderListBody body;

    public final FlightOrderListBody getBody() {
        return body;
    }

    public final void setBody(FlightOrderListBody body) {
        this.body = body;
    }

    /**
     * A non-static inner class, so an instance needs an enclosing FlightOrderListBean. count is
     * stored on its own and is not checked against the list size, and getList() may return null.
     */
    public class FlightOrderListBody {
        private int count;

        public final int getCount() {
            return count;
        }

        public final void setCount(int count) {
            this.count = count;
        }

        private List<FlightOrder> list;

        public List<FlightOrder> getList() {
            return list;
        }

        public void setList(List<FlightOrder> list) {
            this.list = list;
        }

    }
}
