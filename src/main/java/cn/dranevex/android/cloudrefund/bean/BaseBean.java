package cn.dranevex.android.cloudrefund.bean;

/**
 * 服务器返回数据的公共部分：{"code":0, "message":"...", "body":...}
 * Only code 0 is success. Subclasses add body in whatever shape their endpoint returns; fastjson
 * fills code and message through the setters below.
 */
public class BaseBean {

    /**
     * 返回码，0为成功
     */
    protected int code;
    /**
     * 返回的提示信息
     */
    protected String message;

    public BaseBean() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
