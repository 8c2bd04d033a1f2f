/*
 * Carries the server's authorization result: a granted flag, agreement HTML, a session token,
 * login, order and booking addresses, and a callback value. It is the body of AuthorizeInfoObj and
 * only stores what it is given, through one getter and setter per field, with no checks or derived
 * values.
 */
package cn.dranevex.android.cloudrefund.bean;

public class AuthorizeInfo {
	/** 服务端是否已经授权过*/
    private boolean authorized;
	/** Agreement的HTML内容*/
    private String agreementContent;
    /** 客户端与服务器端进行交互需要的token*/
    private String token;
    /** 登录地址 */
    private String login_url;
    /** 订单地址 */
    private String order_url;
    /** 机票预订地址 */
    private String airTicketBookUrl;
	/** 酒店预订地址 */
    private String hotelBookUrl;
    private String callback;

    /**
     * authorized is a primitive, so a value never set reads false, the same as not granted.
     */
    public boolean isAuthorized() {
        return authorized;
    }

    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
    }

    public String getAgreementContent() {
        return agreementContent;
    }

    public void setAgreementContent(String agreementContent) {
        this.agreementContent = agreementContent;
    }

    /**
     * The token and every other String here stay null until set, so callers must check before use.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLogin_url() {
        return login_url;
    }

    public void setLogin_url(String login_url) {
        this.login_url = login_url;
    }

    public String getOrder_url() {
        return order_url;
    }

    public void setOrder_url(String order_url) {
        this.order_url = order_url;
    }

    public String getAirTicketBookUrl() {
        return airTicketBookUrl;
    }

    public void setAirTicketBookUrl(String airTicketBookUrl) {
        this.airTicketBookUrl = airTicketBookUrl;
    }

    public String getHotelBookUrl() {
        return hotelBookUrl;
    }

    public void setHotelBookUrl(String hotelBookUrl) {
        this.hotelBookUrl = hotelBookUrl;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }
}
