/*
 * Response bean that adds to BaseBean's code and message a body holding a list of CostProject. Its
 * toString methods build a readable dump of the whole response.
 */
package cn.dranevex.android.cloudrefund.bean;

import java.util.List;

public class CostProjectListBean extends BaseBean {

    private ProjectBody body;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName()).append(" => ");
        sb.append("code=").append(code);
        sb.append(", ").append("message=").append(message);
        // A null body prints as "null".
        sb.append(", ").append("body=").append(body);
        return sb.toString();
    }

    public ProjectBody getBody() {
        return body;
    }

    public void setBody(ProjectBody body) {
        this.body = body;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing CostProjectListBean.
     */
    public class ProjectBody {
        private List<CostProject> list;

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(getClass().getSimpleName() + " => ");
            // A null list prints only the class-name prefix with no brackets.
            if(list != null) {
                sb.append("[");
                for (CostProject p : list) {
                    // Each element is followed by ", ", including the last, so two projects print
                    // as "[a, b, ]". A null element throws here.
                    sb.append(p.toString());
                    sb.append(", ");
                }
                sb.append("]");
            }
            return sb.toString();
        }

        public List<CostProject> getList() {
            return list;
        }

        public void setList(List<CostProject> list) {
            this.list = list;
        }
    }
}
