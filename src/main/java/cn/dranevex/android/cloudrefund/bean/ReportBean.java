package cn.dranevex.android.cloudrefund.bean;

import java.util.List;

/**
 * Reply to the TOP5 request: body {list:[Report]}. ReportBean2 is the reply of the overall
 * figures and has a different body.
 */
public class ReportBean extends BaseBean {

    private ReportBody body;

    public ReportBody getBody() {
        return body;
    }

    public void setBody(ReportBody body) {
        this.body = body;
    }

    public static class ReportBody {

        private List<Report> list;

        public List<Report> getList() {
            return list;
        }

        public void setList(List<Report> list) {
            this.list = list;
        }
    }
}
