/*
 * Maps CostProject entities to the COST_PROJECT table via greenDAO, with three required text
 * columns and id as the String primary key. createTable and dropTable run the DDL, bindValues
 * writes code, name and id in column order, and the readEntity variants read them back from a
 * cursor offset. Because the key is in the last column, readKey reads offset + 2 instead of the
 * first column.
 */
package cn.dranevex.android.cloudrefund.cache.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cn.dranevex.android.cloudrefund.bean.CostProject;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class CostProjectDao extends AbstractDao<CostProject, String> {

    public static final String TABLENAME = "COST_PROJECT";

    /**
     * Properties of entity CostProject.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Code = new Property(0, String.class, "code", false, "CODE");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * Id is the third ordinal yet is the primary key; the ordinal has to match its position in
         * the CREATE statement and in the cursor reads.
         */
        public final static Property Id = new Property(2, String.class, "id", true, "ID");
    };

    /**
     * Stays null when the one-argument constructor is used; attachEntity then passes null to the
     * entity.
     */
    private DaoSession daoSession;


    public CostProjectDao(DaoConfig config) {
        super(config);
    }

    public CostProjectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'COST_PROJECT' (" +
                "'CODE' TEXT NOT NULL ," + // 0: code
                "'NAME' TEXT NOT NULL ," + // 1: name
                "'ID' TEXT PRIMARY KEY NOT NULL );"); // 2: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'COST_PROJECT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CostProject entity) {
        // All three columns are bound every time, so clearing only resets the statement before
        // reuse.
        stmt.clearBindings();

        // All three columns are NOT NULL and are bound without checks; Android's bindString throws
        // IllegalArgumentException if any getter returns null.
        stmt.bindString(1, entity.getCode());
        stmt.bindString(2, entity.getName());
        stmt.bindString(3, entity.getId());
    }

    @Override
    protected void attachEntity(CostProject entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // id is the third column, so the key is read at offset + 2.
        return cursor.getString(offset + 2);
    }    

    /** @inheritdoc */
    @Override
    public CostProject readEntity(Cursor cursor, int offset) {
        CostProject entity = new CostProject(
                cursor.getString(offset + 0), // code
                cursor.getString(offset + 1), // name
                cursor.getString(offset + 2) // id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CostProject entity, int offset) {
        entity.setCode(cursor.getString(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setId(cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(CostProject entity, long rowId) {
        // The key is the id string, so the SQLite rowId from the insert is ignored.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(CostProject entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
