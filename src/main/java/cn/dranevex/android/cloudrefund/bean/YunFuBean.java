/*
 * Wraps the token reply in a nested body, so the token is read through
 * getBody().getAccess_token(). body stays null if the reply has none.
 */
package cn.dranevex.android.cloudrefund.bean;

/**
 * Reply to the claims token request (云服云): body {access_token}.
 */
public class YunFuBean extends BaseBean {

    private YunFuInfo body;

    public YunFuInfo getBody() {
        return body;
    }

    public void setBody(YunFuInfo body) {
        this.body = body;
    }

    public static class YunFuInfo {

        private String access_token;

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }
    }
}
