/*
 * Lazily created singleton that runs Currency table work through the CurrencyDao of the
 * application's shared DaoSession. It covers bulk replace, delete all, loading all rows or one by
 * code, and checks for whether any row exists.
 */
package cn.dranevex.android.cloudrefund.cache.db.engine;

import cn.dranevex.android.cloudrefund.BaseApp;
import cn.dranevex.android.cloudrefund.bean.Currency;
import cn.dranevex.android.cloudrefund.cache.db.dao.CurrencyDao;
import cn.dranevex.android.cloudrefund.cache.db.dao.DaoSession;

import java.util.List;

/**
 * 货币种类相关表操作
 */
public class CurrencyDBService {

    private DaoSession daoSession;
    private CurrencyDao currencyDao;
    /**
     * volatile keeps the double-checked locking in getInstance from exposing a partly built
     * instance.
     */
    private volatile static CurrencyDBService instance;

    private CurrencyDBService() {
        daoSession = BaseApp.getInstance().getDaoSession();
        currencyDao = daoSession.getCurrencyDao();
    }

    public static CurrencyDBService getInstance() {
        if (instance == null) {
            synchronized (CurrencyDBService.class) {
                if (instance == null) {
                    instance = new CurrencyDBService();
                }
            }
        }
        return instance;
    }

    private void saveCurrency(Currency currency) {
        currencyDao.insertOrReplace(currency);
    }

    public void saveCurrencyList(List<Currency> body) {
        // One transaction for the whole list. A currency whose code already exists replaces the
        // old row.
        currencyDao.insertOrReplaceInTx(body);
    }

    public void deleteAllCurrency() {
        currencyDao.deleteAll();
    }

    /**
     * True when at least one row exists. It loads every currency to find out, while
     * getHasCurrencyCache only counts.
     */
    public boolean isExitData() {
        List<Currency> list = loadAllCurrency();
        if (list != null && list.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public List<Currency> loadAllCurrency() {
        return currencyDao.loadAll();
    }

    public Currency getCurrency(String code) {
        // Looks up by primary key (the code) and returns null when absent.
        return currencyDao.load(code);
    }

    public boolean getHasCurrencyCache() {
        // COUNT query only; no Currency objects are built.
        long countCache = currencyDao.queryBuilder().count();
        return countCache != 0;
    }
}
