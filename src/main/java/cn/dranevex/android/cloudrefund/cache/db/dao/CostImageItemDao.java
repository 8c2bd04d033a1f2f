/*
 * Persists CostImageItem records in the COST_IMAGE_ITEM SQLite table through greenDAO, keyed by
 * the String local_id. bindValues writes the ten fields into a prepared statement, and the
 * readEntity methods read them back from a cursor at a given offset. Properties ordinals, DDL
 * columns, one-based bind indices and zero-based cursor offsets must therefore stay in step.
 * _queryCostBean_Bill_list loads the items whose local_cost_id matches a given value. It builds
 * its parameterized query once and reuses a per-thread copy afterwards. Attached entities receive
 * the DaoSession passed to the two-argument constructor.
 */
package cn.dranevex.android.cloudrefund.cache.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cn.dranevex.android.cloudrefund.bean.CostImageItem;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class CostImageItemDao extends AbstractDao<CostImageItem, String> {

    public static final String TABLENAME = "COST_IMAGE_ITEM";

    /**
     * Properties of entity CostImageItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * local_id is the primary key, so readKey, getKey and updateKeyAfterInsert all return it.
         */
        public final static Property Local_id = new Property(0, String.class, "local_id", true, "LOCAL_ID");
        public final static Property Local_path = new Property(1, String.class, "local_path", false, "LOCAL_PATH");
        public final static Property Server_id = new Property(2, String.class, "server_id", false, "SERVER_ID");
        public final static Property Server_url = new Property(3, String.class, "server_url", false, "SERVER_URL");
        public final static Property File_total_size = new Property(4, String.class, "file_total_size", false, "FILE_TOTAL_SIZE");
        public final static Property Is_upload_initial = new Property(5, Boolean.class, "is_upload_initial", false, "IS_UPLOAD_INITIAL");
        /**
         * Delete_state and Upload_state use primitive int.class, so they can never be null,
         * matching their NOT NULL columns.
         */
        public final static Property Delete_state = new Property(6, int.class, "delete_state", false, "DELETE_STATE");
        public final static Property Upload_state = new Property(7, int.class, "upload_state", false, "UPLOAD_STATE");
        public final static Property CreateTime = new Property(8, String.class, "createTime", false, "CREATE_TIME");
        /**
         * This is the column that _queryCostBean_Bill_list filters on to collect the items of one
         * CostBean bill list.
         */
        public final static Property Local_cost_id = new Property(9, String.class, "local_cost_id", false, "LOCAL_COST_ID");
    };

    /**
     * Stays null when the one-argument constructor is used, so attachEntity then passes null to
     * the entity.
     */
    private DaoSession daoSession;

    /**
     * Built lazily on the first _queryCostBean_Bill_list call inside synchronized(this), then
     * shared by all later calls.
     */
    private Query<CostImageItem> costBean_Bill_listQuery;


    public CostImageItemDao(DaoConfig config) {
        super(config);
    }

    public CostImageItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'COST_IMAGE_ITEM' (" +
                "'LOCAL_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: local_id
                "'LOCAL_PATH' TEXT NOT NULL ," + // 1: local_path
                "'SERVER_ID' TEXT," + // 2: server_id
                "'SERVER_URL' TEXT," + // 3: server_url
                "'FILE_TOTAL_SIZE' TEXT," + // 4: file_total_size
                "'IS_UPLOAD_INITIAL' INTEGER," + // 5: is_upload_initial
                "'DELETE_STATE' INTEGER NOT NULL ," + // 6: delete_state
                "'UPLOAD_STATE' INTEGER NOT NULL ," + // 7: upload_state
                "'CREATE_TIME' TEXT," + // 8: createTime
                "'LOCAL_COST_ID' TEXT);"); // 9: local_cost_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'COST_IMAGE_ITEM'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CostImageItem entity) {
        // The statement is reused across entities, so clearing stops earlier values from staying
        // in the nullable columns this entity leaves unbound.
        stmt.clearBindings();

        // Both columns are NOT NULL and are bound without checks; Android's bindString throws
        // IllegalArgumentException if either getter returns null.
        stmt.bindString(1, entity.getLocal_id());
        stmt.bindString(2, entity.getLocal_path());

        // The nullable text columns are bound only when non-null; otherwise they stay NULL because
        // of the clearBindings above.
        String server_id = entity.getServer_id();
        if (server_id != null) {
            stmt.bindString(3, server_id);
        }
 
        String server_url = entity.getServer_url();
        if (server_url != null) {
            stmt.bindString(4, server_url);
        }
 
        String file_total_size = entity.getFile_total_size();
        if (file_total_size != null) {
            stmt.bindString(5, file_total_size);
        }
 
        // The getter has no get prefix. A null Boolean leaves the column NULL; otherwise true is
        // stored as 1 and false as 0.
        Boolean is_upload_initial = entity.is_upload_initial();
        if (is_upload_initial != null) {
            stmt.bindLong(6, is_upload_initial ? 1L: 0L);
        }
        // The primitive ints are always bound, which satisfies their NOT NULL constraints.
        stmt.bindLong(7, entity.getDelete_state());
        stmt.bindLong(8, entity.getUpload_state());
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(9, createTime);
        }
 
        String local_cost_id = entity.getLocal_cost_id();
        if (local_cost_id != null) {
            stmt.bindString(10, local_cost_id);
        }
    }

    @Override
    protected void attachEntity(CostImageItem entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // local_id is the first column, so the key sits at offset + 0.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CostImageItem readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull, so a NULL SERVER_URL gives null rather than an
        // empty string. The two NOT NULL int columns are read directly.
        CostImageItem entity = new CostImageItem(
                cursor.getString(offset + 0), // local_id
                cursor.getString(offset + 1), // local_path
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // server_id
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // server_url
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // file_total_size
                cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // is_upload_initial
                cursor.getInt(offset + 6), // delete_state
                cursor.getInt(offset + 7), // upload_state
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // createTime
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // local_cost_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CostImageItem entity, int offset) {
        // Overwrites every field of an existing instance from the row, using the same offsets as
        // the constructing readEntity.
        entity.setLocal_id(cursor.getString(offset + 0));
        entity.setLocal_path(cursor.getString(offset + 1));
        entity.setServer_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setServer_url(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFile_total_size(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIs_upload_initial(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setDelete_state(cursor.getInt(offset + 6));
        entity.setUpload_state(cursor.getInt(offset + 7));
        entity.setCreateTime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLocal_cost_id(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(CostImageItem entity, long rowId) {
        // The key is the string local_id, so the SQLite rowId from the insert is not used.
        return entity.getLocal_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(CostImageItem entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getLocal_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "cost_bean_bill_list" to-many relationship of CostBean. */
    public List<CostImageItem> _queryCostBean_Bill_list(String local_cost_id) {
        // Only the build step is synchronized, so threads racing on the first call still build the
        // shared query once.
        synchronized (this) {
            if (costBean_Bill_listQuery == null) {
                QueryBuilder<CostImageItem> queryBuilder = queryBuilder();
                // The null here only creates parameter slot 0; setParameter below supplies the
                // actual local_cost_id on each call.
                queryBuilder.where(Properties.Local_cost_id.eq(null));
                costBean_Bill_listQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own query instance, so setting the
        // parameter here does not change the one another thread is running.
        Query<CostImageItem> query = costBean_Bill_listQuery.forCurrentThread();
        query.setParameter(0, local_cost_id);
        // Runs the query and returns every matching item as a list.
        return query.list();
    }

}
