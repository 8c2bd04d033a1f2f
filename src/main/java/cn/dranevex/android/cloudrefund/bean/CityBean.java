/*
 * Wraps the city list reply: the base code and message, plus a body object holding the list.
 * Cities are reached through getBody().getList().
 */
package cn.dranevex.android.cloudrefund.bean;

import java.util.List;

/**
 * Response wrapper of the city list (param/cities): body {list:[City]}.
 */
public class CityBean extends BaseBean {

    private CityBody body;

    public CityBody getBody() {
        return body;
    }

    public void setBody(CityBody body) {
        this.body = body;
    }

    public static class CityBody {

        /**
         * Either body or this list can be null when it is absent from the reply.
         */
        private List<City> list;

        public List<City> getList() {
            return list;
        }

        public void setList(List<City> list) {
            this.list = list;
        }
    }
}
