/*
 * Carries login and session details (user, employee and app ids, a token, cost center values, a
 * callback and two URLs) and moves between Android components as a Parcelable. writeToParcel and
 * CREATOR must agree field for field because reading is positional. Both follow one fixed
 * sequence, which differs from the declaration order. Only the sixteen fields declared here are
 * written, so any state inherited from BaseBean is not carried across.
 */
package cn.dranevex.android.cloudrefund.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TicketInfo extends BaseBean implements Parcelable{
    private String accessuserid;
    private String employeeid;
    private String token;
    private String appid;
    private String endorsementID;
    private String initpage;
    private String channel;
    private String costCenter1;
    private String costCenter2;
    private String costCenter3;
    private String costCenterCustom1;
    private String costCenterCustom2;
    private String callback;
    /**
     * A primitive, so it defaults to false and never reads as null, unlike the string fields.
     */
    private boolean authorized;
    /**
     * The two URLs are parceled straight after authorized, before the cost center fields.
     */
    private String login_url;
    private String agreement_url;

    public String getAccessuserid() {
        return accessuserid;
    }

    public void setAccessuserid(String userId) {
        this.accessuserid = userId;
    }

    public String getEmployeeid() {
        return employeeid;
    }

    public void setEmployeeid(String employeeId) {
        this.employeeid = employeeId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appId) {
        this.appid = appId;
    }

    public String getEndorsementID() {
        return endorsementID;
    }

    public void setEndorsementID(String endorsementID) {
        this.endorsementID = endorsementID;
    }

    public String getInitpage() {
        return initpage;
    }

    public void setInitpage(String initpage) {
        this.initpage = initpage;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public boolean isAuthorized() {
        return authorized;
    }

    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCostCenter1() {
        return costCenter1;
    }

    public void setCostCenter1(String costCenter1) {
        this.costCenter1 = costCenter1;
    }

    public String getCostCenter2() {
        return costCenter2;
    }

    public void setCostCenter2(String costCenter2) {
        this.costCenter2 = costCenter2;
    }

    public String getCostCenter3() {
        return costCenter3;
    }

    public void setCostCenter3(String costCenter3) {
        this.costCenter3 = costCenter3;
    }

    public String getCostCenterCustom1() {
        return costCenterCustom1;
    }

    public void setCostCenterCustom1(String costCenterCustom1) {
        this.costCenterCustom1 = costCenterCustom1;
    }

    public String getLogin_url() {
        return login_url;
    }

    public void setLogin_url(String login_url) {
        this.login_url = login_url;
    }

    public String getAgreement_url() {
        return agreement_url;
    }

    public void setAgreement_url(String agreement_url) {
        this.agreement_url = agreement_url;
    }

    public String getCostCenterCustom2() {
        return costCenterCustom2;
    }

    public void setCostCenterCustom2(String costCenterCustom2) {
        this.costCenterCustom2 = costCenterCustom2;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.accessuserid);
        dest.writeString(this.employeeid);
        dest.writeString(this.token);
        dest.writeString(this.appid);
        dest.writeString(this.endorsementID);
        dest.writeString(this.initpage);
        dest.writeString(this.channel);
        // Written as a single byte, 1 or 0, and read back as true for any nonzero byte.
        dest.writeByte(this.authorized ? (byte) 1 : (byte) 0);
        dest.writeString(this.login_url);
        dest.writeString(this.agreement_url);
        dest.writeString(this.costCenter1);
        dest.writeString(this.costCenter2);
        dest.writeString(this.costCenter3);
        dest.writeString(this.costCenterCustom1);
        dest.writeString(this.costCenterCustom2);
        dest.writeString(this.callback);
    }

    public static final Parcelable.Creator<TicketInfo> CREATOR = new Parcelable.Creator<TicketInfo>() {
        @Override
        public TicketInfo createFromParcel(Parcel in) {
            // Builds the object through the no-arg constructor and assigns fields directly, so no
            // setters run while reading.
            TicketInfo bean = new TicketInfo();
            bean.accessuserid = in.readString();
            bean.employeeid = in.readString();
            bean.token = in.readString();
            bean.appid = in.readString();
            bean.endorsementID = in.readString();
            bean.initpage = in.readString();
            bean.channel = in.readString();
            // Must come after channel and before login_url to line up with the write side.
            bean.authorized = in.readByte() != 0;
            bean.login_url = in.readString();
            bean.agreement_url = in.readString();
            bean.costCenter1 = in.readString();
            bean.costCenter2 = in.readString();
            bean.costCenter3 = in.readString();
            bean.costCenterCustom1 = in.readString();
            bean.costCenterCustom2 = in.readString();
            bean.callback = in.readString();
            return bean;
        }

        @Override
        public TicketInfo[] newArray(int size) {
            return new TicketInfo[size];
        }
    };
}
