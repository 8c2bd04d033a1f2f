/*
 * Carries a company id and four long values in its body, and getVersion maps a ParamsType constant
 * to one of those four values.
 */
package cn.dranevex.android.cloudrefund.bean;

import cn.dranevex.android.cloudrefund.helper.ParamsType;

import java.io.Serializable;

public class ParamBean extends BaseBean implements Serializable {

    private ParamInfo body;

    public ParamInfo getBody() {
        return body;
    }

    public void setBody(ParamInfo body) {
        this.body = body;
    }

    /**
     * It is static nested, so it can be created without a ParamBean, and it is Serializable so it
     * serializes along with the outer bean.
     */
    public static class ParamInfo implements Serializable {
        private String company_id;
        private long city;
        private long project;
        private long cost_type;
        private long currency;

        public String getCompany_id() {
            return company_id;
        }

        public void setCompany_id(String company_id) {
            this.company_id = company_id;
        }

        public long getCity() {
            return city;
        }

        public void setCity(long city) {
            this.city = city;
        }

        public long getProject() {
            return project;
        }

        public void setProject(long project) {
            this.project = project;
        }

        public long getCost_type() {
            return cost_type;
        }

        public void setCost_type(long cost_type) {
            this.cost_type = cost_type;
        }

        public long getCurrency() {
            return currency;
        }

        public void setCurrency(long currency) {
            this.currency = currency;
        }

        /**
         * Picks the value by type: COST_CITY gives city, COST_PROJECT gives project, COST_TYPE
         * gives cost_type and COST_CURRENCY gives currency, so with city set to 5,
         * getVersion(COST_CITY) returns 5. Any other constant falls through the switch and returns
         * the starting value of -1, and a null type throws NullPointerException when the switch
         * reads it.
         */
        public long getVersion(ParamsType type) {
            long version = -1;
            switch (type) {
                case COST_CITY:
                    version = getCity();
                    break;
                case COST_PROJECT:
                    version = getProject();
                    break;
                case COST_TYPE:
                    version = getCost_type();
                    break;
                case COST_CURRENCY:
                    version = getCurrency();
                    break;
            }
            return version;
        }


    }
}
