/*
 * Stores Currency objects in the SQLite table CURRENCY through greenDAO, keyed by the text
 * currency code. The static methods create or drop the table. The framework calls bindValues to
 * fill insert and update statements, and calls the readEntity methods to turn cursor rows back
 * into objects. Column positions in those methods must follow the Properties ordinals. When the
 * DAO is built with a session, every entity it attaches gets that session, so the entity can reach
 * other DAOs.
 */
package cn.dranevex.android.cloudrefund.cache.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cn.dranevex.android.cloudrefund.bean.Currency;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CURRENCY".
*/
public class CurrencyDao extends AbstractDao<Currency, String> {

    public static final String TABLENAME = "CURRENCY";

    /**
     * Properties of entity Currency.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 5 fix the column order that createTable, bindValues and readEntity rely
         * on. Bind index is ordinal + 1, and cursor index is offset + ordinal. Code is the only
         * property flagged as primary key.
         */
        public final static Property Base_currency = new Property(0, Boolean.class, "base_currency", false, "BASE_CURRENCY");
        public final static Property Code = new Property(1, String.class, "code", true, "CODE");
        public final static Property NameEng = new Property(2, String.class, "nameEng", false, "NAME_ENG");
        public final static Property Old_symbol = new Property(3, String.class, "old_symbol", false, "OLD_SYMBOL");
        public final static Property Standard_symbol = new Property(4, String.class, "standard_symbol", false, "STANDARD_SYMBOL");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
    };

    /**
     * Set only by the two-argument constructor. With the one-argument constructor it stays null,
     * and attachEntity then hands null to entities.
     */
    private DaoSession daoSession;

    public CurrencyDao(DaoConfig config) {
        super(config);
    }
    
    public CurrencyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads "CREATE TABLE IF NOT EXISTS 'CURRENCY' (...".
        // Running it again on an existing table then does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SQLite has no boolean type, so BASE_CURRENCY is an INTEGER column holding 1 or 0. CODE
        // is the only NOT NULL column.
        db.execSQL("CREATE TABLE " + constraint + "'CURRENCY' (" + //
                "'BASE_CURRENCY' INTEGER," + // 0: base_currency
                "'CODE' TEXT PRIMARY KEY NOT NULL ," + // 1: code
                "'NAME_ENG' TEXT," + // 2: nameEng
                "'OLD_SYMBOL' TEXT," + // 3: old_symbol
                "'STANDARD_SYMBOL' TEXT," + // 4: standard_symbol
                "'NAME' TEXT);"); // 5: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a table that is already gone does not raise an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CURRENCY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Currency entity) {
        // The statement is reused across entities, and null fields below skip their bind. Without
        // clearing, such a parameter would keep the previous entity's value. After clearing,
        // unbound parameters insert as NULL.
        stmt.clearBindings();
 
        Boolean base_currency = entity.isBase_currency();
        if (base_currency != null) {
            // true binds 1, false binds 0, and null leaves the column NULL.
            stmt.bindLong(1, base_currency ? 1L: 0L);
        }
    	// Code is bound without a null check. It must be non-null, because Android's bindString
    	// rejects null and the column is NOT NULL.
    	stmt.bindString(2, entity.getCode());
 
        String nameEng = entity.getNameEng();
        if (nameEng != null) {
            stmt.bindString(3, nameEng);
        }
 
        String old_symbol = entity.getOld_symbol();
        if (old_symbol != null) {
            stmt.bindString(4, old_symbol);
        }
 
        String standard_symbol = entity.getStandard_symbol();
        if (standard_symbol != null) {
            stmt.bindString(5, standard_symbol);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
    }

    @Override
    protected void attachEntity(Currency entity) {
        super.attachEntity(entity);
        // The superclass attaches the entity first, and then the entity receives the session it
        // will use for related lookups.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key sits in column 1, counted from offset. Offset lets this entity's columns start
        // later in a wider row.
        return cursor.getString(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public Currency readEntity(Cursor cursor, int offset) {
        // Any nonzero stored value reads back as true, for example 1 → true and 0 → false. SQL
        // NULL becomes a null Boolean, and NULL text columns become null strings.
        Currency entity = new Currency( //
            cursor.isNull(offset + 0) ? null : cursor.getShort(offset + 0) != 0, // base_currency
            cursor.getString(offset + 1), // code
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nameEng
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // old_symbol
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // standard_symbol
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // name
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Currency entity, int offset) {
        // Uses the same column mapping as the constructor form, but writes into an existing
        // instance instead of creating one.
        entity.setBase_currency(cursor.isNull(offset + 0) ? null : cursor.getShort(offset + 0) != 0);
        entity.setCode(cursor.getString(offset + 1));
        entity.setNameEng(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOld_symbol(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStandard_symbol(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Currency entity, long rowId) {
        // The primary key is the text code, so the SQLite rowId is ignored and the entity's own
        // code stays its key.
        return entity.getCode();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Currency entity) {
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
        // Returning true lets update calls run on this table.
        return true;
    }
    
}
