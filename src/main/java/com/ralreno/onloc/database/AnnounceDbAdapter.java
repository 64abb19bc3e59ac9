/*
 * Stores announcements in the BULLETIN table of a database handed in through init, which must run
 * before insertAnnounce, fetchAll or del because all three use the sqliteDatabase set there.
 * onCreate builds the table from DATABASE_CREATE, and onUpgrade drops and rebuilds it, losing
 * every stored row. Inserts write empty strings in place of null fields. fetchAll returns every
 * column except _id, ordered by start time with the highest text value first.
 */
package com.ralreno.onloc.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralreno.core.util.Log;
import com.ralreno.onloc.entry.Announce;

public class AnnounceDbAdapter extends BaseDbAdapter {

    /**
     * 数据库表名称
     */
    public static final String DATABASE_TABLE = "BULLETIN";
    
    /**
     * 数据库公告表ID字段
     */
    public static final String BULL_ID = "_id";//Announce表ID
    
    /**
     * 数据库公告表ID编码
     */
    public static final String BULL_NUMBER = "bull_number";
    
    /**
     * 数据库公告表开始时间
     */
    public static final String BULL_STARTTIME = "bull_start_time";
    
    /**
     * 数据库公告表结束时间
     */
    public static final String BULL_ENDTIME="bull_end_time";
    
    /**
     * 数据库公告表公告标题
     */
    public static final String BULL_TITLE = "bull_title";
    
    /**
     * 数据库公告表公告内容
     */
    public static final String BULL_CONTENT = "bull_content";
    
    /**
     * 数据库公告表附件名称
     */
    public static final String BULL_ACCESSORYNAME = "bull_accessory_name";
    
    /**
     * 数据库公告表附件网络地址
     */
    public static final String BULL_ACCESSORYURL_NET = "bull_accessory_url_net";
    
    /**
     * 数据库公告表附件本地地址
     */
    public static final String BULL_ACCESSORYURL_LOCAL = "bull_accessory_url_local";
    
    /**
     * 数据库公告表附件类型
     */
    public static final String BULL_ACCESSORYTYPE = "bull_accessory_type";
    
    /**
     * 公告表建表语句
     */
    public static final String DATABASE_CREATE = "CREATE TABLE BULLETIN(_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
        + "bull_number text,"
        + "bull_start_time text,"
        + "bull_end_time text,"
        + "bull_title text,"
        + "bull_content text,"
        + "bull_accessory_name text,"
        + "bull_accessory_url_net text,"
        + "bull_accessory_url_local text,"
        + "bull_accessory_type text);";
      
        /**
         * Stores the handle in the inherited sqliteDatabase field that every query method here
         * reads.
         */
        @Override
        public void init(SQLiteDatabase sqliteDatabase) {
            this.sqliteDatabase = sqliteDatabase;
            
        }
        
        @Override
        public void onCreate(SQLiteDatabase db) {
            // The create statement lacks IF NOT EXISTS, so running it on an existing table throws;
            // the catch logs this and leaves the table as it is.
            try {
                db.execSQL(DATABASE_CREATE);
            }
            catch (Exception e) {
                Log.e("TAG", "表已经存在");
            }
        }
        
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // on upgrade,drop previous table and recreate.
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            // The drop runs first, so onCreate builds a fresh empty table here.
            onCreate(db);
        }
        
        /**
         * 本功能用于存储自己写入 公告对象信息 
         * 
         */
        public long insertAnnounce(Announce announce) {
            // Each field maps null to "", so no column of a row inserted here is SQL NULL.
            ContentValues newValues = new ContentValues();
            newValues.put(BULL_NUMBER, announce.getNumber() == null ? "" : announce.getNumber());// id
            newValues.put(BULL_TITLE, announce.getTitle() == null ? "" : announce.getTitle());// 公告标题
            newValues.put(BULL_CONTENT, announce.getContent() == null ? "" : announce.getContent());// 公告内容
            newValues.put(BULL_STARTTIME, announce.getStartTime() == null ? "" : announce.getStartTime());// 公告开始时间
            newValues.put(BULL_ENDTIME, announce.getEndTime() == null ? "" : announce.getEndTime());// 公告结束时间
            newValues.put(BULL_ACCESSORYNAME, announce.getAccessoryName() == null ? "" : announce.getAccessoryName());// 附件名字
            newValues.put(BULL_ACCESSORYURL_NET, announce.getAccessoryUrl() == null ? "" : announce.getAccessoryUrl());// 网络的附件地址
            newValues.put(BULL_ACCESSORYURL_LOCAL, announce.getAccessoryUrl_local() == null ? "" : announce.getAccessoryUrl_local());// 本地的附件地址
            newValues.put(BULL_ACCESSORYTYPE, announce.getFileType() != null ? announce.getFileType() : "");// 附件类型
            // Returns the new _id, or -1 if SQLite rejects the insert.
            return sqliteDatabase.insert(DATABASE_TABLE, null, newValues);
        }
        
        /**
         * 获取所有公告对象，按开始时间倒序
         */
        public Cursor fetchAll() {
            String[] titles_name = { BULL_NUMBER,
                                     BULL_STARTTIME,
                                     BULL_ENDTIME,
                                     BULL_TITLE,
                                     BULL_CONTENT,
                                     BULL_ACCESSORYNAME,
                                     BULL_ACCESSORYURL_NET,
                                     BULL_ACCESSORYURL_LOCAL,
                                     BULL_ACCESSORYTYPE };
            // The distinct flag, with _id left out of the columns, means announcements equal in
            // every listed field come back as one row. Sorting compares text, so the order follows
            // time only when all start times share one fixed-width format.
            Cursor cursor = sqliteDatabase.query(true, DATABASE_TABLE, titles_name, null, null, null, null,
                    BULL_STARTTIME+" desc", null);  
            if (cursor != null) {
                // The cursor is handed back already on its first row, so callers read that row
                // before moving on. For an empty table moveToFirst returns false and there is no
                // row to read. The caller owns the cursor and must close it.
                cursor.moveToFirst();
            }
            return cursor;
        }
        
        
        /**
         * 删除所有公告记录
         */
        public boolean del() {
            // A null where clause deletes every row; the result is false when the table was
            // already empty.
            return sqliteDatabase.delete(DATABASE_TABLE, null, null) > 0;
        }
}
