/*
 * Parcelable insurance type with a name, a type and a checked flag; equality ignores the flag.
 */
package cn.dranevex.android.cloudrefund.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class InsuranceTypeBean implements Parcelable {
    public String name;
    public String type;
    public boolean isCheck;

    public InsuranceTypeBean() {
    }

    public InsuranceTypeBean(String name, boolean isCheck) {
        this.name = name;
        this.isCheck = isCheck;
    }

    /**
     * Reads fields in the order writeToParcel writes them: name, type, then the flag as text. Any
     * other order would mix up the values.
     */
    public InsuranceTypeBean(Parcel in) {
        name = in.readString();
        type = in.readString();
        // Boolean.valueOf(String) yields true only for "true", ignoring case, so the written
        // "true" or "false" round-trips, and a null string reads as false.
        isCheck = Boolean.valueOf(in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.name);
        parcel.writeString(this.type);
        parcel.writeString(String.valueOf(this.isCheck));
    }

    public static final Creator<InsuranceTypeBean> CREATOR = new Creator<InsuranceTypeBean>() {
        @Override
        public InsuranceTypeBean createFromParcel(Parcel in) {
            return new InsuranceTypeBean(in);
        }

        @Override
        public InsuranceTypeBean[] newArray(int size) {
            return new InsuranceTypeBean[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        // Only type and name are compared, and TextUtils.equals treats two nulls as equal. Because
        // the check uses instanceof, a subclass instance can compare equal.
        if (obj instanceof InsuranceTypeBean) {
            InsuranceTypeBean insuranceTypeBean = (InsuranceTypeBean) obj;
            return TextUtils.equals(this.type, insuranceTypeBean.type) && TextUtils.equals(this.name, insuranceTypeBean.name);
        }
        return false;
    }
}
