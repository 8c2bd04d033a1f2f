/*
 * Holds a list of RefundBean entries and their count inside its body.
 */
package cn.dranevex.android.cloudrefund.bean;

import java.util.List;

public class RefundListBean extends BaseBean {
    private RefundListBody body;

    public final RefundListBody getBody() {
        return body;
    }

    public final void setBody(RefundListBody body) {
        this.body = body;
    }

    /**
     * A non-static inner class, so every RefundListBody is tied to an enclosing RefundListBean
     * instance and cannot be created without one.
     */
    public class RefundListBody {

        private int count;
        private List<RefundBean> list;

        public final int getCount() {
            return count;
        }

        public final void setCount(int count) {
            this.count = count;
        }

        public List<RefundBean> getList() {
            return list;
        }

        public void setList(List<RefundBean> list) {
            this.list = list;
        }
    }
}
