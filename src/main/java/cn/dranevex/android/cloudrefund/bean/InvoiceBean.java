/*
 * Parcelable invoice record that holds code, number, date, check code, amount and recognition
 * source, all as strings. The date is stored as given and is only reformatted when read through
 * getInvoiceDate. The parcel writes and reads the six strings in the same fixed order.
 */
package cn.dranevex.android.cloudrefund.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dranevex.android.cloudrefund.utils.DateFormatter;

public class InvoiceBean implements Parcelable {
    private String invoiceCode;       // 发票代码
    private String invoiceNum;        // 发票号码
    /**
     * Stored exactly as set. getInvoiceDate parses it with the yyyyMMdd pattern, so setters should
     * pass the compact form, not the dashed one.
     */
    private String invoiceDate;       // 开票日期
    private String invoiceVCode;      // 校验码
    /**
     * The amount is kept as text, so no number parsing or rounding happens in this class.
     */
    private String invoiceMoney;      // 金额
    private String invoiceOrigin;     // 识别源

    public String getInvoiceOrigin() {
        return invoiceOrigin;
    }

    public void setInvoiceOrigin(String invoiceOrigin) {
        this.invoiceOrigin = invoiceOrigin;
    }

    public String getInvoiceCode() {
        return invoiceCode;
    }

    public void setInvoiceCode(String invoiceCode) {
        this.invoiceCode = invoiceCode;
    }

    public String getInvoiceNum() {
        return invoiceNum;
    }

    public void setInvoiceNum(String invoiceNum) {
        this.invoiceNum = invoiceNum;
    }

    public String getInvoiceDate() {
        // 将 yyyyMMdd 转为 yyyy-MM-dd，失败时返回 null
        String mDate = null;
        // Any exception from the conversion is caught and its stack trace printed, which leaves
        // mDate null, so callers must handle a null date.
        try {
            mDate = DateFormatter.dateFormat(invoiceDate, "yyyyMMdd", "yyyy-MM-dd");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mDate;
    }

    public void setInvoiceDate(String invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public String getInvoiceVCode() {
        return invoiceVCode;
    }

    public void setInvoiceVCode(String invoiceVCode) {
        this.invoiceVCode = invoiceVCode;
    }

    public String getInvoiceMoney() {
        return invoiceMoney;
    }

    public void setInvoiceMoney(String invoiceMoney) {
        this.invoiceMoney = invoiceMoney;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(invoiceCode);
        dest.writeString(invoiceNum);
        // Writes the raw field rather than getInvoiceDate(), so the copy keeps the compact form
        // that its own getter expects to parse.
        dest.writeString(invoiceDate);
        dest.writeString(invoiceVCode);
        dest.writeString(invoiceMoney);
        dest.writeString(invoiceOrigin);
    }

    public static final Creator<InvoiceBean> CREATOR = new Creator<InvoiceBean>() {

        @Override
        public InvoiceBean createFromParcel(Parcel in) {
            // Fields are assigned directly in the write order; changing the order on only one side
            // would swap values between fields.
            InvoiceBean ib = new InvoiceBean();
            ib.invoiceCode = in.readString();
            ib.invoiceNum = in.readString();
            ib.invoiceDate = in.readString();
            ib.invoiceVCode = in.readString();
            ib.invoiceMoney = in.readString();
            ib.invoiceOrigin = in.readString();
            return ib;
        }

        @Override
        public InvoiceBean[] newArray(int i) {
            return new InvoiceBean[i];
        }
    };


}
