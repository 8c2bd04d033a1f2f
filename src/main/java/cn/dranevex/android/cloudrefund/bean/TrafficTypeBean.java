/*
 * Holds a list of TrafficType entries inside a static nested body class.
 */
package cn.dranevex.android.cloudrefund.bean;

import java.util.List;

public class TrafficTypeBean extends BaseBean {

    private TrafficTypeBody body;

    public TrafficTypeBody getBody() {
        return body;
    }

    public void setBody(TrafficTypeBody body) {
        this.body = body;
    }

    /**
     * Static nested, unlike RefundListBody, so it can be created without an enclosing
     * TrafficTypeBean.
     */
    public static class TrafficTypeBody {

        private List<TrafficType> list;

        public List<TrafficType> getList() {
            return list;
        }

        public void setList(List<TrafficType> list) {
            this.list = list;
        }
    }

}
