/*
 * Keeps records of fetched logs in LOG_FETCH_RECORD and uses log_id, not _id, as the key for every
 * lookup, update and delete. init must supply the database first, since all reads and writes go
 * through the inherited sqliteDatabase; the db field set in onCreate is not read by any method
 * here. save looks up an existing record with findById and deletes it before inserting, so saving
 * the same log_id twice leaves one row. Every query selects the same eight columns, turns rows
 * into MobileLocLogBean objects through cursor2Bean, and closes the cursor before returning.
 */
package com.ralreno.onloc.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralreno.core.util.Log;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.entry.MobileLocLogBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;

/**
 * 日志获取记录表操作
 */
public class AppLogDbAdapter extends BaseDbAdapter {
    /** 表名 */
    public static final String      LOG_FETCH_RECORD_TABLE            = "LOG_FETCH_RECORD";

    /** 建表语句 */
    public static final String      LOG_FETCH_RECORD_TABLE_CREATE_SQL = " CREATE TABLE IF NOT EXISTS LOG_FETCH_RECORD (_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
                                                                              + "log_id text not null,"
                                                                              + "log_type text,"
                                                                              + "sim_id text,"
                                                                              + "fetch_date text,"
                                                                              + "fetch_status text,"
                                                                              + "log_path text,"
                                                                              + "add_time text,"
                                                                              + "deal_time text"
                                                                              + ");";

    /** 主键 */
    public static final String      KEY_ROWID                         = "_id";
    /** 日志table id */
    public static final String      LOG_FETCH_RECORD_LOG_ID           = "log_id";
    /** 日志table log_type */
      public static final String      LOG_FETCH_RECORD_LOG_TYPE         = "log_type";
      /** 日志table sim_id */
      public static final String      LOG_FETCH_RECORD_SIM_ID           = "sim_id";
    /** 日志table fetch_date */
    public static final String      LOG_FETCH_RECORD_FETCH_DATE       = "fetch_date";
    /** 日志table fetch_status */
    public static final String      LOG_FETCH_RECORD_FETCH_SATUS      = "fetch_status";
    /** 日志table log_path */
    public static final String      LOG_FETCH_RECORD_LOG_PATH         = "log_path";
    /** 日志table add_time */
    public static final String      LOG_FETCH_RECORD_ADD_TIME         = "add_time";
    /** 日志table deal_time */
    public static final String      LOG_FETCH_RECORD_DEAL_TIME        = "deal_time";
    /**
     * Set only by onCreate; the query and write methods use sqliteDatabase from init instead.
     */
    public SQLiteDatabase db=null;
    @Override
    public void init(SQLiteDatabase sqliteDatabase) {
        // Must be called before any save, update, delete or find call.
        this.sqliteDatabase = sqliteDatabase;

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        this.db = db;
        try {
            // IF NOT EXISTS makes a repeat call harmless; any other failure is only logged, and
            // the table may then be missing.
            db.execSQL(LOG_FETCH_RECORD_TABLE_CREATE_SQL);
        }
        catch (Exception e) {
            Log.error(AppConfig.LOG_TAG, "建表失败：" + e.toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // on upgrade,drop previous table and recreate.
        db.execSQL("DROP TABLE IF EXISTS " + LOG_FETCH_RECORD_TABLE);
        // Dropping first means every stored record is lost on a version change.
        onCreate(db);
    }

    /**
     * 保存上传日志实体，已存在同id的记录时先删除
     */
    public long save(MobileLocLogBean mobileLocLogBean) {
        // A null bean writes nothing and returns 0, which differs from the -1 that insert returns
        // on failure.
        if (mobileLocLogBean == null) {
            return 0;
        }
        // When StringUtil.isNull accepts the log_id, findById returns null, nothing is deleted and
        // the row is inserted anyway.
        MobileLocLogBean exist = findById(mobileLocLogBean.getLog_id());
        if (exist != null) {
            // delete removes every row with this log_id, not only the one found, so a save on a
            // non-empty id leaves at most one row for it.
            delete(exist);
        }
        ContentValues newValues = new ContentValues();
        newValues.put(LOG_FETCH_RECORD_LOG_ID, mobileLocLogBean.getLog_id());
        newValues.put(LOG_FETCH_RECORD_LOG_TYPE, mobileLocLogBean.getLog_type());
        newValues.put(LOG_FETCH_RECORD_SIM_ID, mobileLocLogBean.getSim_id());
        newValues.put(LOG_FETCH_RECORD_FETCH_DATE, mobileLocLogBean.getFetch_date());
        newValues.put(LOG_FETCH_RECORD_FETCH_SATUS, mobileLocLogBean.getFetch_status());
        newValues.put(LOG_FETCH_RECORD_LOG_PATH, mobileLocLogBean.getLog_path());
        newValues.put(LOG_FETCH_RECORD_ADD_TIME, mobileLocLogBean.getAdd_time());
        newValues.put(LOG_FETCH_RECORD_DEAL_TIME, mobileLocLogBean.getDeal_time());
        // Returns the new _id, or -1 if the insert fails.
        return sqliteDatabase.insert(LOG_FETCH_RECORD_TABLE, null, newValues);
    }

    /**
     * 更新上传日志状态
     */
    public int update(MobileLocLogBean mobileLocLogBean) {
        // A null bean updates nothing and returns 0.
        if (mobileLocLogBean == null) {
            return 0;
        }
        // log_id is left out of the values because it is the match key in the where clause.
        ContentValues newValues = new ContentValues();
        newValues.put(LOG_FETCH_RECORD_LOG_TYPE, mobileLocLogBean.getLog_type());
        newValues.put(LOG_FETCH_RECORD_SIM_ID, mobileLocLogBean.getSim_id());
        newValues.put(LOG_FETCH_RECORD_FETCH_DATE, mobileLocLogBean.getFetch_date());
        newValues.put(LOG_FETCH_RECORD_FETCH_SATUS, mobileLocLogBean.getFetch_status());
        newValues.put(LOG_FETCH_RECORD_LOG_PATH, mobileLocLogBean.getLog_path());
        newValues.put(LOG_FETCH_RECORD_ADD_TIME, mobileLocLogBean.getAdd_time());
        newValues.put(LOG_FETCH_RECORD_DEAL_TIME, mobileLocLogBean.getDeal_time());
        // Returns the number of rows changed. A log_id with no row gives 0, and unlike save no row
        // is added.
        return sqliteDatabase.update(LOG_FETCH_RECORD_TABLE, newValues, LOG_FETCH_RECORD_LOG_ID + " = ?",
                new String[] { mobileLocLogBean.getLog_id() });
    }

    /**
     * 删除应用日志
     */
    public int delete(MobileLocLogBean mobileLocLogBean) {
        // Removes every row whose log_id matches and returns how many were removed.
        return sqliteDatabase.delete(LOG_FETCH_RECORD_TABLE, LOG_FETCH_RECORD_LOG_ID + " = ?",
                new String[] { mobileLocLogBean.getLog_id() });
    }

    /**
     * 根据日志id查询记录
     */
    public MobileLocLogBean findById(String logid) {
        // An id rejected by StringUtil.isNull returns null without querying.
        if (StringUtil.isNull(logid)) {
            return null;
        }
        MobileLocLogBean entity = null;
        String[] columns = new String[] { LOG_FETCH_RECORD_LOG_ID, LOG_FETCH_RECORD_LOG_TYPE, LOG_FETCH_RECORD_SIM_ID,
                LOG_FETCH_RECORD_FETCH_DATE, LOG_FETCH_RECORD_FETCH_SATUS, LOG_FETCH_RECORD_LOG_PATH,
                LOG_FETCH_RECORD_ADD_TIME, LOG_FETCH_RECORD_DEAL_TIME };
        String where = LOG_FETCH_RECORD_LOG_ID + " = ?";
        String[] selectionArgs = new String[] { logid };
        Cursor cursor = sqliteDatabase.query(LOG_FETCH_RECORD_TABLE, columns, where, selectionArgs, null, null, null);
        // Only the first matching row is read; any further rows with the same log_id are ignored.
        if (cursor != null && cursor.moveToFirst()) {
            entity = cursor2Bean(cursor);
        }
        // The cursor is closed here, so the returned bean holds values already read and no open
        // cursor.
        if (cursor != null) {
            cursor.close();
        }
        return entity;
    }

    /**
     * 查询所有日志记录
     */
    public List<MobileLocLogBean> findAll() {
        // Returns an empty list, never null, when no rows exist.
        List<MobileLocLogBean> entitys = new ArrayList<MobileLocLogBean>();
        MobileLocLogBean entity = null;
        String[] columns = new String[] { LOG_FETCH_RECORD_LOG_ID, LOG_FETCH_RECORD_LOG_TYPE, LOG_FETCH_RECORD_SIM_ID,
                LOG_FETCH_RECORD_FETCH_DATE, LOG_FETCH_RECORD_FETCH_SATUS, LOG_FETCH_RECORD_LOG_PATH,
                LOG_FETCH_RECORD_ADD_TIME, LOG_FETCH_RECORD_DEAL_TIME };

        // There is no order clause, so the rows come back in whatever order SQLite returns them.
        Cursor cursor = sqliteDatabase.query(LOG_FETCH_RECORD_TABLE, columns, null, null, null, null, null);
        // moveToFirst guards the do-while, so the body runs only when at least one row exists.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                entity = cursor2Bean(cursor);
                entitys.add(entity);
                entity = null;
            }
            while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return entitys;
    }
    
    /**
     * 根据获取状态查询日志记录
     */
    public List<MobileLocLogBean> findByFetchStatus(String status) {
        List<MobileLocLogBean> entitys = new ArrayList<MobileLocLogBean>();
        MobileLocLogBean entity = null;
        String[] columns = new String[] { LOG_FETCH_RECORD_LOG_ID, LOG_FETCH_RECORD_LOG_TYPE, LOG_FETCH_RECORD_SIM_ID,
                LOG_FETCH_RECORD_FETCH_DATE, LOG_FETCH_RECORD_FETCH_SATUS, LOG_FETCH_RECORD_LOG_PATH,
                LOG_FETCH_RECORD_ADD_TIME, LOG_FETCH_RECORD_DEAL_TIME };
        // status must equal the stored fetch_status text exactly.
        String where = LOG_FETCH_RECORD_FETCH_SATUS + " = ?";
        String[] selectionArgs = new String[] { status };
        Cursor cursor = sqliteDatabase.query(LOG_FETCH_RECORD_TABLE, columns, where, selectionArgs, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                entity = cursor2Bean(cursor);
                entitys.add(entity);
                entity = null;
            }
            while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return entitys;
    }

    /**
     * 游标转日志对像
     */
    public MobileLocLogBean cursor2Bean(Cursor cursor) {
        // The cursor must already be on a row and must carry all eight columns, because each is
        // found by name. getColumnIndex returns -1 for a missing column, and the read then fails.
        // Only these eight columns are copied; _id is not read.
        MobileLocLogBean entity = new MobileLocLogBean();
        entity.setLog_id(cursor.getString(cursor.getColumnIndex(LOG_FETCH_RECORD_LOG_ID)));
        entity.setLog_type(cursor.getString(cursor.getColumnIndex(LOG_FETCH_RECORD_LOG_TYPE)));
        entity.setSim_id(cursor.getString(cursor.getColumnIndex(LOG_FETCH_RECORD_SIM_ID)));
        entity.setFetch_date(cursor.getString(cursor.getColumnIndex(LOG_FETCH_RECORD_FETCH_DATE)));
        entity.setFetch_status(cursor.getString(cursor.getColumnIndex(LOG_FETCH_RECORD_FETCH_SATUS)));
        entity.setLog_path(cursor.getString(cursor.getColumnIndex(LOG_FETCH_RECORD_LOG_PATH)));
        entity.setAdd_time(cursor.getString(cursor.getColumnIndex(LOG_FETCH_RECORD_ADD_TIME)));
        entity.setDeal_time(cursor.getString(cursor.getColumnIndex(LOG_FETCH_RECORD_DEAL_TIME)));
        return entity;
    }
    
    /**
     * 删除所有日志表记录
     */
    public void clear(){
        // Deletes all rows and discards the count, so the caller cannot tell whether any were
        // removed.
        sqliteDatabase.delete(LOG_FETCH_RECORD_TABLE,null, null);
    }
}
