/*
 * Plain holder of a supplier name, code and value in public fields.
 */
package cn.dranevex.android.cloudrefund.bean;

public class SupplierBean {
    public String name;
    public String code;
    public String val;
}
