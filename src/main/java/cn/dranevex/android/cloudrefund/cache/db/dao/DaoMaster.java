/*
 * Fixes schema version 5 and the six DAO classes the database uses. Static helpers create or drop
 * every table, and the OpenHelper subclasses create tables on a new database or adjust them on
 * upgrade. Each instance registers a config per DAO class, and newSession hands those configs to a
 * DaoSession. Usual order: open the database with a helper, wrap it in a DaoMaster, then call
 * newSession.
 */
package cn.dranevex.android.cloudrefund.cache.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 5): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * SQLiteOpenHelper compares this with the stored version. A larger value makes it call
     * onUpgrade with the old number.
     */
    public static final int SCHEMA_VERSION = 5;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        CostBeanDao.createTable(db, ifNotExists);
        CityDao.createTable(db, ifNotExists);
        CostTypeActiveDao.createTable(db, ifNotExists);
        CostProjectDao.createTable(db, ifNotExists);
        CostImageItemDao.createTable(db, ifNotExists);
        CurrencyDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        CostBeanDao.dropTable(db, ifExists);
        CityDao.dropTable(db, ifExists);
        CostTypeActiveDao.dropTable(db, ifExists);
        CostProjectDao.dropTable(db, ifExists);
        CostImageItemDao.dropTable(db, ifExists);
        CurrencyDao.dropTable(db, ifExists);
    }
    
    /**
     * Supplies onCreate only. onUpgrade is left to subclasses.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Passes false because a freshly created database has no tables yet.
            createAllTables(db, false);
        }
    }
    
    /** On upgrade from version 4, recreates the cost type table. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // From version 4 the cost type table is dropped and recreated empty, and the other
            // five tables keep their rows. The case falls through into default, which only breaks.
            // From any other old version no table is changed.
            switch (oldVersion) {
                case 4:
                    CostTypeActiveDao.dropTable(db, true);
                    CostTypeActiveDao.createTable(db, true);
                default:
                    break;
            }
        }
    }

    /**
     * Each registerDaoClass adds that DAO's DaoConfig to daoConfigMap, which both newSession
     * methods pass on for cloning.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(CostBeanDao.class);
        registerDaoClass(CityDao.class);
        registerDaoClass(CostTypeActiveDao.class);
        registerDaoClass(CostProjectDao.class);
        registerDaoClass(CostImageItemDao.class);
        registerDaoClass(CurrencyDao.class);
    }
    
    public DaoSession newSession() {
        // Session scope caches loaded entities, so within this session the same key gives back the
        // same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    /**
     * Lets the caller pick the caching mode, for example IdentityScopeType.None for no entity
     * cache.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
