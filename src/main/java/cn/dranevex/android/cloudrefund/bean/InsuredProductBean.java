/*
 * Parcelable insurance product with a name, a product id, a company name and a checked flag;
 * equality uses the three strings but not the flag.
 */
package cn.dranevex.android.cloudrefund.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class InsuredProductBean implements Parcelable {
    public String name;
    public String productid;
    public String companyname;
    public boolean isCheck;

    public InsuredProductBean() {
    }

    /**
     * Leaves productid and companyname null, so such an object only equals another with the same
     * name and both of those fields null.
     */
    public InsuredProductBean(String name, boolean isCheck) {
        this.name = name;
        this.isCheck = isCheck;
    }

    /**
     * Must read in writeToParcel's order: name, productid, companyname, then the flag stored as
     * "true" or "false" text, which Boolean.valueOf turns back into a boolean.
     */
    public InsuredProductBean(Parcel parcel) {
        name = parcel.readString();
        productid = parcel.readString();
        companyname = parcel.readString();
        isCheck = Boolean.valueOf(parcel.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.name);
        parcel.writeString(this.productid);
        parcel.writeString(this.companyname);
        parcel.writeString(String.valueOf(this.isCheck));
    }

    public static final Creator<InsuredProductBean> CREATOR = new Creator<InsuredProductBean>() {

        @Override
        public InsuredProductBean createFromParcel(Parcel parcel) {
            return new InsuredProductBean(parcel);
        }

        @Override
        public InsuredProductBean[] newArray(int i) {
            return new InsuredProductBean[i];
        }
    };

    @Override
    public boolean equals(Object obj) {
        // Using instanceof admits subclasses, and TextUtils.equals counts two nulls as equal.
        if (obj instanceof InsuredProductBean) {
            InsuredProductBean productBean = (InsuredProductBean) obj;
            return TextUtils.equals(this.productid, productBean.productid) && TextUtils.equals(this.companyname, productBean.companyname) &&
                    TextUtils.equals(this.name, productBean.name);
        }
        return false;
    }
}
