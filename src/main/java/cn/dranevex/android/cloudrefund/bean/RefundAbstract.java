/*
 * Summarises one refund record: identifiers, a title, a numeric total, the submitter, company and
 * department names, a repeat flag, a batch id, an integer state and a scanned serial number. It is
 * a Serializable bean with plain accessors and no logic of its own.
 */
package cn.dranevex.android.cloudrefund.bean;

import java.io.Serializable;

public class RefundAbstract extends BaseBean implements Serializable {

    private String scannedSerialNumber;
    private String rid;
    private String name;
    /**
     * Stored as a double, unlike the string amounts in RefundBean, so any arithmetic on it is
     * subject to binary floating point rounding.
     */
    private double total_num;
    private String uname;
    private String companyBelongName;
    private String departmentName;
    private boolean isRepeat;
    private String batchid;
    private int state;

    /**
     * Leaves every field at its Java default: strings are null, the total is 0.0, the repeat flag
     * is false and state is 0.
     */
    public RefundAbstract() {
    }

    /**
     * Construct from params
     *
     * @param rid
     * @param name
     * @param total_num
     * @param uname
     * @param companyBelongName
     * @param departmentName
     * @param isRepeat
     * @param batchid
     * @param state
     */
    public RefundAbstract(String rid, String name, double total_num, String uname, String companyBelongName, String departmentName, boolean isRepeat, String batchid, int state) {
        // scannedSerialNumber is not a parameter, so it stays null until setScannedSerialNumber is
        // called.
        super();
        this.rid = rid;
        this.name = name;
        this.total_num = total_num;
        this.uname = uname;
        this.companyBelongName = companyBelongName;
        this.departmentName = departmentName;
        this.isRepeat = isRepeat;
        this.batchid = batchid;
        this.state = state;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getTotal_num() {
        return total_num;
    }

    public void setTotal_num(double total_num) {
        this.total_num = total_num;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getCompanyBelongName() {
        return companyBelongName;
    }

    public void setCompanyBelongName(String companyBelongName) {
        this.companyBelongName = companyBelongName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public boolean isRepeat() {
        return isRepeat;
    }

    /**
     * The accessors isRepeat and setRepeat follow the boolean bean pattern, so bean tooling sees a
     * property named repeat rather than isRepeat.
     */
    public void setRepeat(boolean isRepeat) {
        this.isRepeat = isRepeat;
    }

    public String getBatchid() {
        return batchid;
    }

    public void setBatchid(String batchid) {
        this.batchid = batchid;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getScannedSerialNumber() {
        return scannedSerialNumber;
    }

    public void setScannedSerialNumber(String scannedSerialNumber) {
        this.scannedSerialNumber = scannedSerialNumber;
    }
}
