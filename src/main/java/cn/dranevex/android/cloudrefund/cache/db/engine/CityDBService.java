/*
 * Lazily created singleton that runs City table work through the CityDao of the application's
 * shared DaoSession. It covers bulk replace, delete all, loading all rows or a filtered set,
 * loading by code, and checks for whether any row exists.
 */
package cn.dranevex.android.cloudrefund.cache.db.engine;

import cn.dranevex.android.cloudrefund.BaseApp;
import cn.dranevex.android.cloudrefund.bean.City;
import cn.dranevex.android.cloudrefund.cache.db.dao.CityDao;
import cn.dranevex.android.cloudrefund.cache.db.dao.DaoSession;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * 城市的表操作
 */
public class CityDBService {
    private DaoSession daoSession;
    private CityDao cityDao;
    /**
     * volatile makes sure the double-checked locking in getInstance never publishes a half-built
     * object to another thread.
     */
    private volatile static CityDBService instance;

    private CityDBService() {
        daoSession = BaseApp.getInstance().getDaoSession();
        cityDao = daoSession.getCityDao();
    }

    public static CityDBService getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both passed the outer check from each creating one.
        if (instance == null) {
            synchronized (CityDBService.class) {
                if (instance == null) {
                    instance = new CityDBService();
                }
            }
        }
        return instance;
    }

    private void saveCity(City city) {
        cityDao.insertOrReplace(city);
    }

    public void saveCityList(List<City> body) {
        // Writes the whole list in one transaction. Rows whose key already exists are replaced,
        // not duplicated.
        cityDao.insertOrReplaceInTx(body);
    }

    public void deleteAllCities() {
        cityDao.deleteAll();
    }

    /**
     * True when the table has at least one row. It gets the answer by loading every row, while
     * getHasCityCache only counts.
     */
    public boolean isExitData() {
        List<City> list = loadAllProvince();
        if (list != null && list.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public List<City> loadAllProvince() {
        return cityDao.loadAll();
    }

    public List<City> loadAllProvince(Property property, boolean withWhere) {
        QueryBuilder<City> qb = cityDao.queryBuilder();
        // Keeps rows whose given property equals withWhere. For example, a boolean property with
        // withWhere true matches rows stored as 1.
        return qb.where(property.eq(withWhere)).list();
    }

    public City getCity(String code) {
        // Loads by primary key and returns null when no row has this code.
        return cityDao.load(code);
    }

    public boolean getHasCityCache() {
        // Runs a COUNT query, so no rows are loaded into memory.
        long countCache = cityDao.queryBuilder().count();
        return countCache != 0;
    }

}
