/*
 * Turns CostBean objects into COST_BEAN rows and back for greenDAO's AbstractDao. The Properties
 * ordinals tie everything together: createTable lays out the columns in ordinal order, bindValues
 * binds ordinal N at statement index N + 1, and both readEntity methods read ordinal N at cursor
 * offset + N. The key is the entity's own nativeId string, not SQLite's rowid, so an entity must
 * carry it before it is inserted. When the DAO is built with a session, it hands that session to
 * each entity it attaches. updateCostByCid works on the table directly, apart from the entity
 * objects.
 */
package cn.dranevex.android.cloudrefund.cache.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cn.dranevex.android.cloudrefund.bean.CostBean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps CostBean, the expenses kept on the device, to COST_BEAN, keyed by the string NATIVE_ID.
 * USER_ID ties each row to the user who made it; PROJECT_ID points into COST_PROJECT and
 * COST_IMAGE_ITEM.LOCAL_COST_ID points back at NATIVE_ID.
 */
public class CostBeanDao extends AbstractDao<CostBean, String> {

    /**
     * updateCostByCid builds its SQL from this constant, but createTable and dropTable spell the
     * name out themselves, so a rename has to change all three.
     */
    public static final String TABLENAME = "COST_BEAN";

    /**
     * Properties of entity CostBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals must match createTable column order, the offsets in bindValues and readEntity,
         * and the parameter order of the CostBean constructor that readEntity calls.
         */
        public final static Property Cid = new Property(0, String.class, "cid", false, "CID");
        /**
         * The only property whose primary-key flag (the fourth argument) is true; its ordinal 1 is
         * why readKey reads offset + 1.
         */
        public final static Property NativeId = new Property(1, String.class, "nativeId", true, "NATIVE_ID");
        public final static Property Remark = new Property(2, String.class, "remark", false, "REMARK");
        public final static Property Address = new Property(3, String.class, "address", false, "ADDRESS");
        public final static Property Date = new Property(4, String.class, "date", false, "DATE");
        /**
         * Nullable Double stored as REAL; a null num leaves the column NULL and reads back as
         * null.
         */
        public final static Property Num = new Property(5, Double.class, "num", false, "NUM");
        public final static Property Cost_type = new Property(6, String.class, "cost_type", false, "COST_TYPE");
        /**
         * Stored as INTEGER and, unlike most columns, always written by bindValues and read back
         * without a null check.
         */
        public final static Property CreateTime = new Property(7, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property Active_table = new Property(8, String.class, "active_table", false, "ACTIVE_TABLE");
        public final static Property Cost_type_name = new Property(9, String.class, "cost_type_name", false, "COST_TYPE_NAME");
        public final static Property Address_name = new Property(10, String.class, "address_name", false, "ADDRESS_NAME");
        /**
         * Stored as INTEGER 0 or 1, the same encoding updateCostByCid writes.
         */
        public final static Property IsDelete = new Property(11, Boolean.class, "isDelete", false, "IS_DELETE");
        public final static Property ImgId = new Property(12, String.class, "imgId", false, "IMG_ID");
        public final static Property UserId = new Property(13, String.class, "userId", false, "USER_ID");
        public final static Property Rm_imgId = new Property(14, String.class, "rm_imgId", false, "RM_IMG_ID");
        public final static Property ProjectId = new Property(15, String.class, "projectId", false, "PROJECT_ID");
        /**
         * These three are kept as plain text; this DAO never parses the JSON or the numbers inside
         * them.
         */
        public final static Property Apply_currency_json = new Property(16, String.class, "apply_currency_json", false, "APPLY_CURRENCY_JSON");
        public final static Property Apply_money_original = new Property(17, String.class, "apply_money_original", false, "APPLY_MONEY_ORIGINAL");
        public final static Property Exchange_rate = new Property(18, String.class, "exchange_rate", false, "EXCHANGE_RATE");
    };

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then passes null on
     * to the entities.
     */
    private DaoSession daoSession;


    public CostBeanDao(DaoConfig config) {
        super(config);
    }

    public CostBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this against a database that already holds the table
        // raises no error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only NATIVE_ID has a constraint (PRIMARY KEY NOT NULL); every other column accepts NULL,
        // which is how unset fields are stored.
        db.execSQL("CREATE TABLE " + constraint + "'COST_BEAN' (" +
                "'CID' TEXT," + // 0: cid
                "'NATIVE_ID' TEXT PRIMARY KEY NOT NULL ," + // 1: nativeId
                "'REMARK' TEXT," + // 2: remark
                "'ADDRESS' TEXT," + // 3: address
                "'DATE' TEXT," + // 4: date
                "'NUM' REAL," + // 5: num
                "'COST_TYPE' TEXT," + // 6: cost_type
                "'CREATE_TIME' INTEGER," + // 7: createTime
                "'ACTIVE_TABLE' TEXT," + // 8: active_table
                "'COST_TYPE_NAME' TEXT," + // 9: cost_type_name
                "'ADDRESS_NAME' TEXT," + // 10: address_name
                "'IS_DELETE' INTEGER," + // 11: isDelete
                "'IMG_ID' TEXT," + // 12: imgId
                "'USER_ID' TEXT," + // 13: userId
                "'RM_IMG_ID' TEXT," + // 14: rm_imgId
                "'PROJECT_ID' TEXT," + // 15: projectId
                "'APPLY_CURRENCY_JSON' TEXT," + // 16: apply_currency_json
                "'APPLY_MONEY_ORIGINAL' TEXT," + // 17: apply_money_original
                "'EXCHANGE_RATE' TEXT);"); // 18: exchange_rate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, execSQL throws if the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'COST_BEAN'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CostBean entity) {
        // The statement is reused from row to row, and null fields below are simply not bound, so
        // without this clear a null field would carry over the previous entity's value instead of
        // writing NULL.
        stmt.clearBindings();

        String cid = entity.getCid();
        if (cid != null) {
            // SQLite bind indexes start at 1, so each field binds at its ordinal plus one: cid,
            // ordinal 0, goes to index 1.
            stmt.bindString(1, cid);
        }
        // The key must be non-null: bindString rejects null and the column is NOT NULL.
        stmt.bindString(2, entity.getNativeId());

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(3, remark);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(4, address);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(5, date);
        }

        Double num = entity.getNum();
        if (num != null) {
            // The Double is unboxed here, which is safe only because of the null check above.
            stmt.bindDouble(6, num);
        }

        String cost_type = entity.getCost_type();
        if (cost_type != null) {
            stmt.bindString(7, cost_type);
        }
        // createTime and isDelete are primitives in CostBean, so they are bound on every call.
        stmt.bindLong(8, entity.getCreateTime());

        String active_table = entity.getActive_table();
        if (active_table != null) {
            stmt.bindString(9, active_table);
        }

        String cost_type_name = entity.getCost_type_name();
        if (cost_type_name != null) {
            stmt.bindString(10, cost_type_name);
        }

        String address_name = entity.getAddress_name();
        if (address_name != null) {
            stmt.bindString(11, address_name);
        }
        // true is stored as 1 and false as 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(12, entity.isDelete() ? 1L: 0L);

        String imgId = entity.getImgId();
        if (imgId != null) {
            stmt.bindString(13, imgId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(14, userId);
        }

        String rm_imgId = entity.getRm_imgId();
        if (rm_imgId != null) {
            stmt.bindString(15, rm_imgId);
        }

        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(16, projectId);
        }

        String apply_currency_json = entity.getApply_currency_json();
        if (apply_currency_json != null) {
            stmt.bindString(17, apply_currency_json);
        }

        String apply_money_original = entity.getApply_money_original();
        if (apply_money_original != null) {
            stmt.bindString(18, apply_money_original);
        }

        String exchange_rate = entity.getExchange_rate();
        if (exchange_rate != null) {
            // exchange_rate has ordinal 18 and so binds at index 19, the last column of the table.
            stmt.bindString(19, exchange_rate);
        }
    }

    @Override
    protected void attachEntity(CostBean entity) {
        // After the base class has run, the entity gets this DAO's session, which is null if none
        // was given.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // NATIVE_ID is column 1, so the key is read at offset + 1.
        return cursor.getString(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public CostBean readEntity(Cursor cursor, int offset) {
        // CREATE_TIME and IS_DELETE are always written, so they are read without null checks;
        // any nonzero IS_DELETE reads as true.
        CostBean entity = new CostBean(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // cid
                cursor.getString(offset + 1), // nativeId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // remark
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // address
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // date
                cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // num
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // cost_type
                cursor.getLong(offset + 7), // createTime
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // active_table
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // cost_type_name
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // address_name
                cursor.getShort(offset + 11) != 0, // isDelete
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // imgId
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // userId
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // rm_imgId
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // projectId
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // apply_currency_json
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // apply_money_original
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // exchange_rate
        );
        // Offsets are relative, so the same method works when these columns start partway through
        // a wider cursor row.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CostBean entity, int offset) {
        // Fills an existing entity in place with the same offsets as the constructor-based
        // readEntity; the two must stay in step when columns change.
        entity.setCid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        // No null check, because NATIVE_ID is NOT NULL.
        entity.setNativeId(cursor.getString(offset + 1));
        entity.setRemark(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAddress(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNum(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setCost_type(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreateTime(cursor.getLong(offset + 7));
        entity.setActive_table(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCost_type_name(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAddress_name(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // A zero reads as false; any other stored value, for example 1, reads as true.
        entity.setIsDelete(cursor.getShort(offset + 11) != 0);
        entity.setImgId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUserId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setRm_imgId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setProjectId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setApply_currency_json(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setApply_money_original(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setExchange_rate(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(CostBean entity, long rowId) {
        // The rowId SQLite assigned is ignored, because the key is the nativeId the entity already
        // holds.
        return entity.getNativeId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(CostBean entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getNativeId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows update calls to write a changed entity back to its row, matched on
        // NATIVE_ID.
        return true;
    }

    /**
     * Sets the delete flag of every stored cost with this cid. Only the table is changed; an
     * entity already loaded keeps its flag until it is refreshed or set by the caller.
     */
    public void updateCostByCid(String cid, boolean isDelete) {
        // For example, updateCostByCid("c1", true) runs UPDATE COST_BEAN SET IS_DELETE = ? WHERE
        // CID = ? with [1, "c1"], changing every row whose CID is "c1", since CID is not unique. A
        // null cid compares with = NULL, which is never true in SQL, so it changes no rows.
        getDatabase().execSQL("UPDATE " + TABLENAME + " SET " + Properties.IsDelete.columnName + " = ? WHERE "
                + Properties.Cid.columnName + " = ?", new Object[]{isDelete ? 1 : 0, cid});
    }

}
