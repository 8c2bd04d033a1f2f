/*
 * Wraps a list of CostTypeActive entries in a body object alongside the inherited BaseBean
 * response fields, and renders that list as a string.
 */
package cn.dranevex.android.cloudrefund.bean;

import java.util.ArrayList;

public class CostTypeActivityBean extends BaseBean {

    private CostTypeActivityBody body;

    public final CostTypeActivityBody getBody() {
        return body;
    }

    public final void setBody(CostTypeActivityBody body) {
        this.body = body;
    }

    /**
     * Declared as a non-static inner class, so each body instance belongs to an enclosing
     * CostTypeActivityBean and cannot be constructed without one.
     */
    public class CostTypeActivityBody {

        private ArrayList<CostTypeActive> list;

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(getClass().getSimpleName() + " => ");

            sb.append("cost type active=[");
            // A null list prints "cost type active=[]", the same as an empty one. Each element is
            // followed by ", ", so a single entry t ends as "{t}, ]".
            if (list != null) {
                for (CostTypeActive t : list) {
                    sb.append("{");
                    sb.append(t);
                    sb.append("}, ");
                }
            }
            sb.append("]");

            return sb.toString();
        }

        public final ArrayList<CostTypeActive> getList() {
            return list;
        }

        public final void setList(ArrayList<CostTypeActive> list) {
            this.list = list;
        }

    }

}
