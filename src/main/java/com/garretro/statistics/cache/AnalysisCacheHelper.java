/*
 * Keeps a local SQLite cache of typed records. Each insert stores the type, an MD5 of the content,
 * the encoded content and a formatted creation time. Callers get the single helper through
 * getInstance. They can then read by type as records, a comma-joined string, a JSON array, an id
 * list or a count, and delete by id, id list, type or type list. Reads other than the count return
 * one row per distinct MD5, so repeated content appears once. The data methods lock on the shared
 * instance, reopen the handle, work inside a transaction and close the handle before returning.
 */
package com.garretro.statistics.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.garretro.statistics.model.CacheRecord;
import com.garretro.statistics.util.CodecUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 操作缓存数据库的类
 */

public class AnalysisCacheHelper extends SQLiteOpenHelper {

    private static final String TAG = "DataBaseHelper";
    private static AnalysisCacheHelper instance = null;
    private static Context appContext = null;
    /**
     * Raising DB_VERSION makes SQLiteOpenHelper call onUpgrade on the next open.
     */
    private static final String DB_NAME = "analysis_cache.mSqLiteDatabase";
    private static final String TABLE_NAME = "analysis_cache_";
    private static final int DB_VERSION = 1;
    /*
      * 创表语句
	*/
    private static final String CREATE_TABLE_SQL = "create table if not exists " + TABLE_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, y_type text, y_md5 text, y_content text, y_create_time  text)";

    /**
     * Shared handle that every data method reuses; it is closed after each call and reopened on
     * the next.
     */
    private SQLiteDatabase database;

    private AnalysisCacheHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        openWritableDatabase();
        // Write-ahead logging exists from API 11, so it is only turned on above SDK 10; it lets
        // reads run while a write is in progress.
        if (Build.VERSION.SDK_INT > 10) {
            database.enableWriteAheadLogging();
        }
    }

    /**
     * Only the first call's context builds the helper; later contexts are stored in appContext but
     * do not reach the existing instance.
     */
    public static synchronized AnalysisCacheHelper getInstance(Context context) {
        appContext = context;
        if (instance == null) {
            instance = new AnalysisCacheHelper(appContext);
        }
        return instance;
    }

    private void openWritableDatabase() {
        // Handles closed by an earlier data method report isOpen false, so a fresh writable handle
        // is fetched here.
        if (database == null || !database.isOpen()) {
            database = this.getWritableDatabase();
        }
    }

    private void openReadableDatabase() {
        // Only checks for null, so it keeps any handle already held.
        if (database == null) {
            database = this.getReadableDatabase();
        }
    }

    /**
     * 按类型查询数据库
     *
     * @param type 类型
     * @return 从数据库查询出的数据
     */
    public ArrayList queryByType(String type) {
        ArrayList list = new ArrayList();
        Cursor cursor = null;
        // instance can only be created by getInstance and is the object these methods run on, so
        // this lock serialises all data methods of the single helper.
        synchronized (AnalysisCacheHelper.instance) {
            openWritableDatabase();
            database.beginTransaction();
            try {
                // Grouping by y_md5 returns one row per distinct content hash, so records inserted
                // twice with the same content come back once.
                String sql = "select _id, y_type, y_md5, y_content, y_create_time from " + TABLE_NAME + " where y_type= ? group by y_md5";
                cursor = database.rawQuery(sql, new String[]{type});
                int count = cursor.getCount();
                if (count > 0) {
                    cursor.moveToFirst();
                    for (int i = 0; i < count; i++) {
                        CacheRecord d = new CacheRecord();
                        d.setType(cursor.getString(1));
                        d.setMd5(cursor.getString(2));
                        // Content is stored encoded by insert, so it is decoded here before being
                        // handed back.
                        d.setContent(CodecUtils.decode(cursor.getString(3)));
                        d.setCreateTime(cursor.getString(4));
                        list.add(d);
                        cursor.moveToNext();
                    }
                    database.setTransactionSuccessful();
                }
            } catch (Exception e) {
                // 出错时返回已读取的数据
            } finally {
                database.endTransaction();
                if (cursor != null) {
                    cursor.close();
                }
                // Closing here means the next call must go through openWritableDatabase again.
                database.close();
            }
        }
        return list;
    }

    /**
     * 删除所有数据
     */
    public void deleteAll() {
        synchronized (AnalysisCacheHelper.instance) {
            openWritableDatabase();
            database.beginTransaction();
            try {
                database.delete(TABLE_NAME, null, null);
                database.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                database.endTransaction();
                database.close();
            }
        }
    }

    /**
     * 插入新的数据
     *
     * @param data 需要插入的数据
     */
    public void insert(CacheRecord data) {
        synchronized (AnalysisCacheHelper.instance) {
            openWritableDatabase();
            database.beginTransaction();
            ContentValues value = new ContentValues();
            value.put("y_type", data.getType());
            // The MD5 is taken from the plain content before encoding, which is what the group by
            // and deleteByIds match on; content must be non-null.
            value.put("y_md5", CodecUtils.md5(data.getContent()));
            value.put("y_content", CodecUtils.encode(data.getContent().getBytes()));
            value.put("y_create_time", CodecUtils.formatTime(System.currentTimeMillis()));
            try {
                database.insert(TABLE_NAME, null, value);
                database.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                database.endTransaction();
                database.close();
            }
        }

    }

    /**
     * 按类型查询数据库
     *
     * @param type 类型
     * @return 从数据库查询出的内容以逗号拼接成的 String
     */
    public String getContentsByType(String type) {
        String cursorString = "";
        synchronized (AnalysisCacheHelper.instance) {
            openWritableDatabase();
            database.beginTransaction();
            Cursor cursor = null;
            try {
                String sql = "select y_content from " + TABLE_NAME + " where y_type = ? group by y_md5";
                cursor = database.rawQuery(sql, new String[]{type});
                int count = cursor.getCount();
                if (count > 0) {
                    cursor.moveToFirst();
                    for (int i = 0; i < count; i++) {
                        // Each value is prefixed with a comma and the first character is cut
                        // afterwards, for example rows a and b give ",a,b" and then "a,b"; with no
                        // rows the result stays empty.
                        cursorString += "," + CodecUtils.decode(cursor.getString(0));
                        cursor.moveToNext();
                    }
                    cursorString = cursorString.substring(1);
                }
                // With no rows the transaction is still marked successful and an empty string is
                // returned.
                database.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                database.endTransaction();
                if (cursor != null) {
                    cursor.close();
                }
                database.close();
            }
        }

        return cursorString;
    }

    /**
     * 按类型查询数据库
     *
     * @param type 类型
     * @return 从数据库查询出的 id 聚合成的 String
     */
    public String getIdsByType(String type) {
        String str = "";
        synchronized (AnalysisCacheHelper.instance) {
            openWritableDatabase();
            database.beginTransaction();
            Cursor cursor = null;
            try {
                String sql = "select _id from " + TABLE_NAME + " where y_type = ? group by y_md5";
                cursor = database.rawQuery(sql, new String[]{type});
                int count = cursor.getCount();
                if (count > 0) {
                    cursor.moveToFirst();
                    for (int i = 0; i < count; i++) {
                        // Ids 3 and 7 give "3,7", a form deleteByIds accepts directly.
                        str += "," + cursor.getInt(0);
                        cursor.moveToNext();
                    }
                    str = str.substring(1);
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                database.endTransaction();
                if (cursor != null) {
                    cursor.close();
                }
                database.close();
            }
        }
        return str;
    }

    @Override
    public synchronized void close() {
        super.close();
        // Clears the field so a later data method opens a new handle instead of reusing this one.
        if (database != null && database.isOpen()) {
            database.endTransaction();
            database.close();
            database = null;
        }
    }

    /**
     * 按类型查询数据库
     *
     * @param type 类型  如果是单个  直接： type
     *             多个的话：'type','type2','type3'
     * @return 从数据库查询出的 id 聚合成的 String
     */
    public String getIdsByTypes(String type) {
        String str = "";
        synchronized (AnalysisCacheHelper.instance) {
            openWritableDatabase();
            database.beginTransaction();
            Cursor cursor = null;
            try {
                // The argument is placed into the SQL as written, so several types must already be
                // quoted and comma-separated, such as 'a','b'.
                String sql = "select _id from " + TABLE_NAME + " where y_type in (" + type + " ) group by y_md5";
                cursor = database.rawQuery(sql, null);
                int count = cursor.getCount();
                if (count > 0) {
                    cursor.moveToFirst();
                    for (int i = 0; i < count; i++) {
                        str += "," + cursor.getInt(0);
                        cursor.moveToNext();
                    }
                    str = str.substring(1);
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                database.endTransaction();
                if (cursor != null) {
                    cursor.close();
                }
                database.close();
            }
        }
        return str;
    }

    /**
     * 按类型查询数据库  并返回json数组
     *
     * @param type 类型
     * @return 查询到的json array
     */
    public JSONArray getJsonArrayByType(String type) {
        JSONArray jsonArray;
        try {

            String str = getContentsByType(type);

            // Each decoded content must itself be a JSON value, since the joined string is wrapped
            // in brackets, for example "{...},{...}" becomes "[{...},{...}]"; no rows gives "[]",
            // and a parse error also gives an empty array.
            jsonArray = new JSONArray("[" + str + "]");
        } catch (JSONException e) {
            e.printStackTrace();
            jsonArray = new JSONArray();
        }

        return jsonArray;
    }

    /**
     * 按 id 删除指定数据
     *
     * @param id 删除的缓存的id
     */
    public void deleteById(String id) {
        synchronized (AnalysisCacheHelper.instance) {
            openWritableDatabase();
            database.beginTransaction();
            try {
                // Deletes only the row with this id; other rows with the same MD5 stay, unlike
                // deleteByIds.
                database.delete(TABLE_NAME, " _id = ? ", new String[]{id});
                database.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                database.endTransaction();
                database.close();
            }
        }

    }

    /**
     * 按 id  删除指定数据, 同时删除与这些数据 md5 相同的数据
     *
     * @param idStr 删除的缓存的id组成的String  如 "172,173,174"
     */
    public void deleteByIds(String idStr) {
        synchronized (AnalysisCacheHelper.instance) {
            openWritableDatabase();
            database.beginTransaction();
            try {
                // Removes the listed ids plus every row whose MD5 matches one of them. Because
                // getIdsByType returns one id per MD5, this also clears the hidden duplicates. For
                // example, rows 1 and 2 share an MD5, only "1" is listed, and both are deleted.
                // idStr is placed into the SQL as written and must be comma-separated ids.
                String sql = "y_md5 IN (SELECT md FROM (SELECT  y_md5 md FROM " + TABLE_NAME + " WHERE _id IN (" + idStr + "))a) OR _id IN (" + idStr + ") ";
                database.delete(TABLE_NAME,sql, null);

                database.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                database.endTransaction();
                database.close();
            }
        }

    }

    /**
     * 根据 类型  删除指定数据
     *
     * @param type 类型
     */
    public void deleteByType(String type) {
        synchronized (AnalysisCacheHelper.instance) {
            openWritableDatabase();
            database.beginTransaction();
            try {
                database.delete(TABLE_NAME, " y_type =  ? ", new String[]{type});
                database.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                database.endTransaction();
                database.close();
            }
        }

    }

    /**
     * 根据 类型  删除指定数据
     *
     * @param type 类型组成的String  多个用 型如  "'readerenvent','erroevent'"
     */
    public void deleteByTypes(String type) {
        synchronized (AnalysisCacheHelper.instance) {
            openWritableDatabase();
            database.beginTransaction();
            try {
                // The type list is inserted into the SQL as written, in the quoted form shown
                // above.
                database.delete(TABLE_NAME, " y_type in (" + type + " )", null);
                database.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                database.endTransaction();
                database.close();
            }
        }

    }


    /**
     * 按类型统计数据条数
     *
     * @param type 类型
     * @return 该类型的数据条数
     */
    public int countByType(String type) {
        int count = 0;
        synchronized (AnalysisCacheHelper.instance) {
            openWritableDatabase();
            database.beginTransaction();
            Cursor cursor = null;
            try {
                // No group by here, so duplicates with the same MD5 are all counted, and the
                // result can be larger than the number of ids getIdsByType returns.
                String sql = "select count(1) from " + TABLE_NAME + " where y_type = ? ";
                cursor = database.rawQuery(sql, new String[]{type});
                if (cursor != null && cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                database.endTransaction();
                if (cursor != null) {
                    cursor.close();
                }
                // On any failure the count stays 0.
                database.close();
            }
        }
        return count;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The create statement uses if not exists, so an upgrade keeps the existing table and its
        // rows unchanged.
        onCreate(db);
    }


}
