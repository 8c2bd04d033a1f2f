/*
 * Carries the currency-list reply as a nested body whose list holds the Currency entries, which
 * callers reach through getBody().getList().
 */
package cn.dranevex.android.cloudrefund.bean;

import java.util.List;

/**
 * Response wrapper of the currency list (param/currency): body {list:[Currency]}.
 */
public class CostCurrency extends BaseBean {

    private CurrencyBody body;

    public CurrencyBody getBody() {
        return body;
    }

    public void setBody(CurrencyBody body) {
        this.body = body;
    }

    public static class CurrencyBody {

        /**
         * Stays null when the reply sends no list, so read it with a null check.
         */
        private List<Currency> list;

        public List<Currency> getList() {
            return list;
        }

        public void setList(List<Currency> list) {
            this.list = list;
        }
    }
}
