/*
 * Plain holder of a company name, tax number and QR code string in public fields.
 */
package cn.dranevex.android.cloudrefund.bean;

public class TaxCodeEntity {
    public String companyName;
    public String companyTax;
    public String companyQrCode;
}
