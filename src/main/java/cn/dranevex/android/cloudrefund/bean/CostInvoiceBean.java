package cn.dranevex.android.cloudrefund.bean;

import java.io.Serializable;

/**
 * 费用关联的电子发票。invoiceVal is the comma separated text read from the invoice's QR code
 * (index 2 code, 3 number, 5 date yyyyMMdd, 6 check code); pdfurl is the invoice file.
 */
public class CostInvoiceBean implements Serializable {

    private String invoiceVal;
    private String pdfurl;

    public String getInvoiceVal() {
        return invoiceVal;
    }

    public void setInvoiceVal(String invoiceVal) {
        this.invoiceVal = invoiceVal;
    }

    public String getPdfurl() {
        return pdfurl;
    }

    public void setPdfurl(String pdfurl) {
        this.pdfurl = pdfurl;
    }
}
