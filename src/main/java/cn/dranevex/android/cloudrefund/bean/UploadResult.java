/*
 * Response for a file upload: BaseBean's code and message plus a Result body holding the server
 * id, server_url string and creation time.
 */
package cn.dranevex.android.cloudrefund.bean;

public class UploadResult extends BaseBean {

    public UploadResult() {
    }

    /**
     * Sets the inherited code and message directly, so a result can be built locally; body stays
     * null in that case.
     */
    public UploadResult(int result, String message) {
        this.code = result;
        this.message = message;
    }

    private Result body;

    public Result getBody() {
        return body;
    }

    public void setBody(Result body) {
        this.body = body;
    }

    /**
     * Inner, non-static class, so each Result holds a reference to an enclosing UploadResult.
     */
    public class Result {
        private long server_id;
        private String server_url;
        private String createTime;
        public Result() {
        }

        public long getServer_id() {
            return server_id;
        }

        public void setServer_id(long server_id) {
            this.server_id = server_id;
        }

        public String getServer_url() {
            return server_url;
        }

        public void setServer_url(String server_url) {
            this.server_url = server_url;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
