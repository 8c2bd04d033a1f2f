/*
 * Groups one DAO per entity type over a single database. Each DAO runs on its own copy of the
 * master's config, so entity caches belong to this session alone. The constructor copies each
 * config, gives it a cache of the requested type, builds the DAO with a back link to this session,
 * and registers the DAO under its entity class. clear empties all six caches.
 */
package cn.dranevex.android.cloudrefund.cache.db.dao;

import android.database.sqlite.SQLiteDatabase;

import cn.dranevex.android.cloudrefund.bean.City;
import cn.dranevex.android.cloudrefund.bean.CostBean;
import cn.dranevex.android.cloudrefund.bean.CostImageItem;
import cn.dranevex.android.cloudrefund.bean.CostProject;
import cn.dranevex.android.cloudrefund.bean.CostTypeActive;
import cn.dranevex.android.cloudrefund.bean.Currency;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master configs. Each holds the identity scope, the entity cache
     * that clear empties.
     */
    private final DaoConfig cityDaoConfig;
    private final DaoConfig currencyDaoConfig;
    private final DaoConfig costTypeActiveDaoConfig;
    private final DaoConfig costProjectDaoConfig;
    private final DaoConfig costBeanDaoConfig;
    private final DaoConfig costImageItemDaoConfig;

    private final CityDao cityDao;
    private final CurrencyDao currencyDao;
    private final CostTypeActiveDao costTypeActiveDao;
    private final CostProjectDao costProjectDao;
    private final CostBeanDao costBeanDao;
    private final CostImageItemDao costImageItemDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps initIdentityScope from putting a cache on the master's shared config;
        // without it, all sessions would share one cache. If DaoMaster had not registered the
        // class, get would return null and this line would fail.
        cityDaoConfig = daoConfigMap.get(CityDao.class).clone();
        cityDaoConfig.initIdentityScope(type);

        currencyDaoConfig = daoConfigMap.get(CurrencyDao.class).clone();
        currencyDaoConfig.initIdentityScope(type);

        costTypeActiveDaoConfig = daoConfigMap.get(CostTypeActiveDao.class).clone();
        costTypeActiveDaoConfig.initIdentityScope(type);

        costProjectDaoConfig = daoConfigMap.get(CostProjectDao.class).clone();
        costProjectDaoConfig.initIdentityScope(type);

        costBeanDaoConfig = daoConfigMap.get(CostBeanDao.class).clone();
        costBeanDaoConfig.initIdentityScope(type);

        costImageItemDaoConfig = daoConfigMap.get(CostImageItemDao.class).clone();
        costImageItemDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its identity scope, because the greenDAO
        // AbstractDao constructor reads the scope from the config.
        cityDao = new CityDao(cityDaoConfig, this);
        currencyDao = new CurrencyDao(currencyDaoConfig, this);
        costTypeActiveDao = new CostTypeActiveDao(costTypeActiveDaoConfig, this);
        costProjectDao = new CostProjectDao(costProjectDaoConfig, this);
        costBeanDao = new CostBeanDao(costBeanDaoConfig, this);
        costImageItemDao = new CostImageItemDao(costImageItemDaoConfig, this);

        // Registering by entity class lets the session's generic insert, update and delete calls
        // find the right DAO from the entity's class.
        registerDao(City.class, cityDao);
        registerDao(Currency.class, currencyDao);
        registerDao(CostTypeActive.class, costTypeActiveDao);
        registerDao(CostProject.class, costProjectDao);
        registerDao(CostBean.class, costBeanDao);
        registerDao(CostImageItem.class, costImageItemDao);
    }
    
    /**
     * Entities already held by callers stay in memory. After clearing, the next load of the same
     * key reads the database and builds a new object.
     */
    public void clear() {
        cityDaoConfig.getIdentityScope().clear();
        currencyDaoConfig.getIdentityScope().clear();
        costTypeActiveDaoConfig.getIdentityScope().clear();
        costProjectDaoConfig.getIdentityScope().clear();
        costBeanDaoConfig.getIdentityScope().clear();
        costImageItemDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the same DAO instance for the whole life of the session.
     */
    public CityDao getCityDao() {
        return cityDao;
    }

    public CurrencyDao getCurrencyDao() {
        return currencyDao;
    }

    public CostTypeActiveDao getCostTypeActiveDao() {
        return costTypeActiveDao;
    }

    public CostProjectDao getCostProjectDao() {
        return costProjectDao;
    }

    public CostBeanDao getCostBeanDao() {
        return costBeanDao;
    }

    public CostImageItemDao getCostImageItemDao() {
        return costImageItemDao;
    }

}
