/*
 * Stores CostTypeActive entities in the COST_TYPE_ACTIVE table through greenDAO, keyed by the
 * String id in the fourth column. bindValues writes eight fields into a prepared statement in
 * column order, and the readEntity methods build or refresh an entity from a cursor at a given
 * offset. Three NOT NULL columns, fromStruct, nameEng and parentId, are written as empty strings
 * when the entity holds null. As a result, an entity saved with a null parentId reads back with
 * parentId "" after a round trip.
 */
package cn.dranevex.android.cloudrefund.cache.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cn.dranevex.android.cloudrefund.bean.CostTypeActive;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class CostTypeActiveDao extends AbstractDao<CostTypeActive, String> {

    public static final String TABLENAME = "COST_TYPE_ACTIVE";

    /**
     * Properties of entity CostTypeActive.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property FromStruct = new Property(0, String.class, "fromStruct", false, "FROM_STRUCT");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property NameEng = new Property(2, String.class, "nameEng", false, "NAME_ENG");
        /**
         * Id, at ordinal 3, is the primary key, which is why readKey reads offset + 3 and getKey
         * returns getId.
         */
        public final static Property Id = new Property(3, String.class, "id", true, "ID");
        public final static Property ParentId = new Property(4, String.class, "parentId", false, "PARENT_ID");
        public final static Property Notice = new Property(5, String.class, "notice", false, "NOTICE");
        /**
         * HaveTime and HavePlace are boxed Integers, so they can be null in the entity and NULL in
         * the table.
         */
        public final static Property HaveTime = new Property(6, Integer.class, "haveTime", false, "HAVE_TIME");
        public final static Property HavePlace = new Property(7, Integer.class, "havePlace", false, "HAVE_PLACE");
    };

    /**
     * Stays null when the one-argument constructor is used; attachEntity then passes null to the
     * entity.
     */
    private DaoSession daoSession;


    public CostTypeActiveDao(DaoConfig config) {
        super(config);
    }

    public CostTypeActiveDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'COST_TYPE_ACTIVE' (" +
                "'FROM_STRUCT' TEXT NOT NULL ," + // 0: fromStruct
                "'NAME' TEXT NOT NULL ," + // 1: name
                "'NAME_ENG' TEXT NOT NULL ," + // 2: nameEng
                "'ID' TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 3: id
                "'PARENT_ID' TEXT NOT NULL ," + // 4: parentId
                "'NOTICE' TEXT," + // 5: notice
                "'HAVE_TIME' INTEGER," + // 6: haveTime
                "'HAVE_PLACE' INTEGER);"); // 7: havePlace
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'COST_TYPE_ACTIVE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CostTypeActive entity) {
        // The statement is reused, so clearing stops a previous entity's notice, haveTime or
        // havePlace from staying bound when this entity leaves them null.
        stmt.clearBindings();
 
        String fromStruct = entity.getFromStruct();
        // Substituting "" for null satisfies the NOT NULL column and avoids passing null to
        // bindString, which Android rejects.
        stmt.bindString(1, fromStruct == null ? "" : fromStruct);
 
        // name gets no substitution, so a null name makes bindString throw
        // IllegalArgumentException.
        stmt.bindString(2, entity.getName());
 
        String nameEng = entity.getNameEng();
        stmt.bindString(3, nameEng == null ? "" : nameEng);
        // id is bound as-is; being the primary key, it must be non-null.
        stmt.bindString(4, entity.getId());
 
        String parentId = entity.getParentId();
        stmt.bindString(5, parentId == null ? "" : parentId);
 
        String notice = entity.getNotice();
        // notice is nullable, so it stays NULL when absent.
        if (notice != null) {
            stmt.bindString(6, notice);
        }
 
        Integer haveTime = entity.getHaveTime();
        // The value is unboxed to a long only when non-null; otherwise the column stays NULL.
        if (haveTime != null) {
            stmt.bindLong(7, haveTime);
        }
 
        Integer havePlace = entity.getHavePlace();
        if (havePlace != null) {
            stmt.bindLong(8, havePlace);
        }
    }

    @Override
    protected void attachEntity(CostTypeActive entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // id is the fourth column, so the key sits at offset + 3.
        return cursor.getString(offset + 3);
    }    

    /** @inheritdoc */
    @Override
    public CostTypeActive readEntity(Cursor cursor, int offset) {
        // Columns 0 to 4 are NOT NULL and are read directly. Columns 5 to 7 are checked with
        // isNull first, so a NULL HAVE_TIME gives null instead of 0.
        CostTypeActive entity = new CostTypeActive(
                cursor.getString(offset + 0), // fromStruct
                cursor.getString(offset + 1), // name
                cursor.getString(offset + 2), // nameEng
                cursor.getString(offset + 3), // id
                cursor.getString(offset + 4), // parentId
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // notice
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // haveTime
                cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // havePlace
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CostTypeActive entity, int offset) {
        // Refreshes an existing instance in place with the same column positions as the
        // constructing readEntity.
        entity.setFromStruct(cursor.getString(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setNameEng(cursor.getString(offset + 2));
        entity.setId(cursor.getString(offset + 3));
        entity.setParentId(cursor.getString(offset + 4));
        entity.setNotice(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHaveTime(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setHavePlace(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(CostTypeActive entity, long rowId) {
        // The key is the id string, so the SQLite rowId from the insert is not used.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(CostTypeActive entity) {
        // A null entity yields a null key rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update rows of this entity in place.
        return true;
    }
    
}
