/*
 * Wraps the user-info reply in one body that holds the company tax data and the receiving address.
 * Each address level has a numeric code and a name that are filled separately, so nothing here
 * keeps the two in step.
 */
package cn.dranevex.android.cloudrefund.bean;

import java.io.Serializable;

/**
 * Reply to the user info request: the company's tax number and QR code, and the user's receiving
 * address (area codes and names of province, city and county, plus the street address).
 */
public class TaxCodeObj extends BaseBean {

    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    /**
     * Serializable, so the body can be passed on without the outer reply.
     */
    public static class BodyBean implements Serializable {

        private String companyTax;
        private String companyQrCode;
        /**
         * The area codes are primitives, so a missing level reads as 0 and looks like a real code
         * of 0; check the matching name when a level may be absent.
         */
        private int provinceCode;
        private int cityCode;
        private int countyCode;
        /**
         * The names are strings and stay null when absent, unlike the codes.
         */
        private String provinceName;
        private String cityName;
        private String countyName;
        /**
         * Holds only the street part; the caller joins it with the province, city and county
         * fields to show a full address.
         */
        private String detailAddress;

        public String getCompanyTax() {
            return companyTax;
        }

        public void setCompanyTax(String companyTax) {
            this.companyTax = companyTax;
        }

        public String getCompanyQrCode() {
            return companyQrCode;
        }

        public void setCompanyQrCode(String companyQrCode) {
            this.companyQrCode = companyQrCode;
        }

        public int getProvinceCode() {
            return provinceCode;
        }

        public void setProvinceCode(int provinceCode) {
            this.provinceCode = provinceCode;
        }

        public int getCityCode() {
            return cityCode;
        }

        public void setCityCode(int cityCode) {
            this.cityCode = cityCode;
        }

        public int getCountyCode() {
            return countyCode;
        }

        public void setCountyCode(int countyCode) {
            this.countyCode = countyCode;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public void setProvinceName(String provinceName) {
            this.provinceName = provinceName;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getCountyName() {
            return countyName;
        }

        public void setCountyName(String countyName) {
            this.countyName = countyName;
        }

        public String getDetailAddress() {
            return detailAddress;
        }

        public void setDetailAddress(String detailAddress) {
            this.detailAddress = detailAddress;
        }
    }
}
