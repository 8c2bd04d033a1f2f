package cn.dranevex.android.cloudrefund.bean;

/**
 * Reply to adding an insured person: the body carries the id the server gave the person.
 */
public class InsuredAddBean extends BaseBean {

    private InsuredAddBody body;

    public InsuredAddBody getBody() {
        return body;
    }

    public void setBody(InsuredAddBody body) {
        this.body = body;
    }

    public static class InsuredAddBody {

        private String insurantid;

        public String getInsurantid() {
            return insurantid;
        }

        public void setInsurantid(String insurantid) {
            this.insurantid = insurantid;
        }
    }
}
