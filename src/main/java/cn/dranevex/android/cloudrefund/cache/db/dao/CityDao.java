/*
 * Maps City entities to the SQLite table CITY for greenDAO, keyed by the String code column.
 * createTable and dropTable run the DDL. bindValues writes an entity's six fields into a prepared
 * statement in column order, and the two readEntity methods read them back from a cursor starting
 * at a given offset. Property ordinals, the CREATE column order, the one-based bind indices and
 * the zero-based cursor offsets must all stay aligned, so a column added in one place has to be
 * added in all of them.
 */
package cn.dranevex.android.cloudrefund.cache.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cn.dranevex.android.cloudrefund.bean.City;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class CityDao extends AbstractDao<City, String> {

    /**
     * Must match the table name written literally in the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "CITY";

    /**
     * Properties of entity City.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Name = new Property(0, String.class, "name", false, "NAME");
        /**
         * Code is the only property flagged as primary key, matching 'CODE' TEXT PRIMARY KEY in
         * createTable.
         */
        public final static Property Code = new Property(1, String.class, "code", true, "CODE");
        public final static Property NameEng = new Property(2, String.class, "nameEng", false, "NAME_ENG");
        public final static Property With_airport = new Property(3, Boolean.class, "with_airport", false, "WITH_AIRPORT");
        public final static Property With_hotel = new Property(4, Boolean.class, "with_hotel", false, "WITH_HOTEL");
        public final static Property Type = new Property(5, Integer.class, "type", false, "TYPE");
    };

    /**
     * Stays null when the one-argument constructor is used, so attachEntity then hands null to the
     * entity.
     */
    private DaoSession daoSession;


    public CityDao(DaoConfig config) {
        super(config);
    }

    public CityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, createTable can run against a database that already has the table
        // without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CITY' (" +
                "'NAME' TEXT NOT NULL ," + // 0: name
                "'CODE' TEXT PRIMARY KEY NOT NULL ," + // 1: code
                "'NAME_ENG' TEXT NOT NULL ," + // 2: nameEng
                "'WITH_AIRPORT' INTEGER," + // 3: with_airport
                "'WITH_HOTEL' INTEGER," + // 4: with_hotel
                "'TYPE' INTEGER);"); // 5: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CITY'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, City entity) {
        // The statement is reused, so clearing first stops a previous entity's values from staying
        // in nullable columns that this entity leaves unbound; for example, a null with_airport
        // then stays NULL in column 4.
        stmt.clearBindings();

        // These three columns are NOT NULL and are bound without a null check; Android's
        // bindString rejects a null value with IllegalArgumentException.
        stmt.bindString(1, entity.getName());
        stmt.bindString(2, entity.getCode());
        stmt.bindString(3, entity.getNameEng());

        Boolean with_airport = entity.getWith_airport();
        if (with_airport != null) {
            // Booleans are stored as 1 or 0 in an INTEGER column; readEntity maps any nonzero
            // value back to true.
            stmt.bindLong(4, with_airport ? 1l: 0l);
        }

        Boolean with_hotel = entity.getWith_hotel();
        if (with_hotel != null) {
            stmt.bindLong(5, with_hotel ? 1l: 0l);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(6, type);
        }
    }

    @Override
    protected void attachEntity(City entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is code, which is the second column, so it is read at offset + 1.
        return cursor.getString(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public City readEntity(Cursor cursor, int offset) {
        // Column k is read at offset + k, so this table's columns may start anywhere in the row.
        // Nullable columns are tested with isNull first, so a NULL WITH_HOTEL gives null rather
        // than false.
        City entity = new City(
                cursor.getString(offset + 0), // name
                cursor.getString(offset + 1), // code
                cursor.getString(offset + 2), // nameEng
                cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // with_airport
                cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // with_hotel
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, City entity, int offset) {
        // Refreshes an existing instance in place, using the same column positions as the
        // constructing readEntity.
        entity.setName(cursor.getString(offset + 0));
        entity.setCode(cursor.getString(offset + 1));
        entity.setNameEng(cursor.getString(offset + 2));
        entity.setWith_airport(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setWith_hotel(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(City entity, long rowId) {
        // The key is the natural code string, so the rowId returned by the insert is ignored.
        return entity.getCode();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(City entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getCode();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update existing rows for this entity.
        return true;
    }
    
}
