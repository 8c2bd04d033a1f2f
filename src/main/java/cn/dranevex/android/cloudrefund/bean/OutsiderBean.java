/*
 * Stores one outside traveller's name, phone, remark and passport name parts as plain strings, and
 * nothing here checks or requires any of them.
 */
package cn.dranevex.android.cloudrefund.bean;

import java.io.Serializable;

/**
 * 出差申请中的外部出行人员。
 */
public class OutsiderBean implements Serializable {

    private String uname;
    private String phone;
    private String remark;
    /**
     * The passport name is kept in two separate parts, and nothing here joins them or links them
     * to uname.
     */
    private String passportFirstName;
    private String passportLastName;

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPassportFirstName() {
        return passportFirstName;
    }

    public void setPassportFirstName(String passportFirstName) {
        this.passportFirstName = passportFirstName;
    }

    public String getPassportLastName() {
        return passportLastName;
    }

    public void setPassportLastName(String passportLastName) {
        this.passportLastName = passportLastName;
    }
}
