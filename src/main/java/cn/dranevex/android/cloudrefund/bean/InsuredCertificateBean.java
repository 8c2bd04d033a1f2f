/*
 * Response wrapper whose body is a list of InsuredCertificateDetail entries, on top of the
 * BaseBean fields.
 */
package cn.dranevex.android.cloudrefund.bean;

import java.util.List;

public class InsuredCertificateBean extends BaseBean {
    private List<InsuredCertificateDetail> body;

    public List<InsuredCertificateDetail> getBody() {
        return body;
    }

    public void setBody(List<InsuredCertificateDetail> body) {
        this.body = body;
    }

}
