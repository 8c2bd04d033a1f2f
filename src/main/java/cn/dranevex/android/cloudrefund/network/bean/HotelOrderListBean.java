/*
 * Wraps a hotel order list whose body holds a count and a list of HotelOrder entries, both
 * returned exactly as set.
 */
package cn.dranevex.android.cloudrefund.network.bean;

import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.HotelOrder;

import java.util.List;

/**
 * 获取所有酒店订单
 */
public class HotelOrderListBean extends BaseBean {

    private HotelOrderListBody body;

    public final HotelOrderListBody getBody() {
        return body;
    }

    public final void setBody(HotelOrderListBody body) {
        this.body = body;
    }

    /**
     * A non-static inner class, so an instance needs an enclosing HotelOrderListBean. count is
     * kept apart from the list and is not checked against its size, and getList() may return null.
     */
    public class HotelOrderListBody {
        private int count;

        public final int getCount() {
            return count;
        }

        public final void setCount(int count) {
            this.count = count;
        }

        private List<HotelOrder> list;

        public List<HotelOrder> getList() {
            return list;
        }

        public void setList(List<HotelOrder> list) {
            this.list = list;
        }

    }
}
