/*
 * Response wrapper for a page of trip application headers, where body holds a count and a list of
 * TripApplyDetail. TripApplyListBody is an inner, non-static class, so each instance is tied to an
 * enclosing TripApplyListBean.
 */
package cn.dranevex.android.cloudrefund.bean;

import java.util.List;

public class TripApplyListBean extends BaseBean {
    private TripApplyListBody body;

    public TripApplyListBody getBody() {

        return body;
    }

    public void setBody(TripApplyListBody body) {
        this.body = body;
    }

    public class TripApplyListBody {
        /**
         * count arrives independently of list; nothing here keeps it equal to list.size().
         */
        private int count;
        private List<TripApplyDetail> list;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<TripApplyDetail> getList() {
            return list;
        }

        public void setList(List<TripApplyDetail> list) {
            this.list = list;
        }
    }
}
