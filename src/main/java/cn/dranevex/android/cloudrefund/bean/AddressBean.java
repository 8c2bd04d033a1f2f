/*
 * Models the province, city and county tree of area.json as three nested levels. The top two
 * levels are nested classes, each with a name n, a code c and a child list cs. The bottom level
 * reuses CitiesJsonBean, which the area picker can show directly.
 */
package cn.dranevex.android.cloudrefund.bean;

import java.util.List;

/**
 * 省市县三级数据（area.json），由 Gson 解析：body 为省的列表，每个省的 cs 为市，每个市的 cs 为县（区）。
 * Each level carries its name in n and its area code in c.
 */
public class AddressBean extends BaseBean {

    /**
     * The province list; it stays null when the JSON has no body.
     */
    private List<BodyBean> body;

    public List<BodyBean> getBody() {
        return body;
    }

    public void setBody(List<BodyBean> body) {
        this.body = body;
    }

    /**
     * 省
     */
    public static class BodyBean {

        private String n;
        /**
         * The area code is held as an int, not a string.
         */
        private int c;
        private List<CsBeanX> cs;

        public String getN() {
            return n;
        }

        public void setN(String n) {
            this.n = n;
        }

        public int getC() {
            return c;
        }

        public void setC(int c) {
            this.c = c;
        }

        public List<CsBeanX> getCs() {
            return cs;
        }

        public void setCs(List<CsBeanX> cs) {
            this.cs = cs;
        }

        /**
         * 市；cs 为它的县（区），直接作为选择器的第三级。
         */
        public static class CsBeanX {

            private String n;
            private int c;
            /**
             * The counties of this city; null when the JSON gives none.
             */
            private List<CitiesJsonBean> cs;

            public String getN() {
                return n;
            }

            public void setN(String n) {
                this.n = n;
            }

            public int getC() {
                return c;
            }

            public void setC(int c) {
                this.c = c;
            }

            public List<CitiesJsonBean> getCs() {
                return cs;
            }

            public void setCs(List<CitiesJsonBean> cs) {
                this.cs = cs;
            }
        }
    }
}
