/*
 * Reads and rewrites the companylist table, mapping each row to a CompanyData, in the SQLCipher
 * database that DatabaseMan returns for the given name. initCompanys replaces the whole table in
 * one transaction. The finders read it back: all companies, the row flagged isprimary = 1, or the
 * role, EIP role or update time of one enter_code. Most readers pass an SQLiteException to
 * addColumn, which adds the auth column when the error names it as missing, so an older table
 * gains that column after a failing access. Read errors are logged rather than thrown, so callers
 * get an empty, null or default result.
 */
package com.ralreno.oncon.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.CompanyData;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

import unnamed.AppConfig;
import unnamed.AppLifecycleManager;
import unnamed.DateUtils2;
import unnamed.StringUtils2;

public class CompanyListHelper {
    public Context mContext;
    /**
     * Table and column names shared by every statement here; the SQL is built by concatenating
     * them, so each must match the existing schema exactly.
     */
    public static final String TABLE_NAME_STRING = "companylist";
    public static final String COMPANY_ENTER_CODE = "enter_code";
    public static final String COMPANY_ENTER_NAME = "enter_name";
    public static final String COMPANY_ENTER_ENNAME = "enter_enname";
    public static final String COMPANY_ENTER_ALIAS = "enter_alias";
    public static final String COMPANY_AUDIT_STATUS = "audit_status";
    public static final String COMPANY_ROLE = "role";
    public static final String COMPANY_ISPRIMARY = "isprimary";
    public static final String COMPANY_EIPROLE = "eip_role";
    public static final String COMPANY_AUTH = "auth";
    /**
     * Every method of this helper runs on this handle, so the name given to the constructor
     * decides which database holds the company list.
     */
    public SQLiteDatabase db;
    
    /**
     * Only looks up the context and the database; no table is created here, so companylist has to
     * exist before any finder runs.
     */
    public CompanyListHelper(String name) {
        mContext = MyApplication.getApplicationInstance()
                .getApplicationContext();
        DatabaseMan man = DatabaseMan.getInstance();
        db = man.getDB(name);
    }
    
    /** 向下兼容 */
    private void addColumn(SQLiteException e) {
        // Delegates to addColumnAuth, the only column repair this helper makes for an
        // SQLiteException.
        addColumnAuth(e);
    }
    
    /** 缺少auth列时添加该列 */
    private void addColumnAuth(SQLiteException e) {
        // Matches on the exception text. Both "no such column" and the auth column name must
        // appear, so an error such as "no such column: auth" triggers the ALTER and any other
        // SQLite error is ignored here.
        if (e.getMessage().indexOf("no such column") > -1
                && e.getMessage().indexOf(COMPANY_AUTH) > -1) {
            // An ALTER failure, for example because the column already exists, is only logged, so
            // the caller's catch block still completes normally.
            try {
                db.execSQL("alter table " + TABLE_NAME_STRING + " add column "
                        + COMPANY_AUTH + " TEXT");
            } catch (Throwable e1) {
                Log.logException(e1);
            }
        }
    }
    
    /** 获取列索引，auth列不存在时先添加该列 */
    private int getColumnIdx(Cursor cursor, String column) {
        // Only the auth column is repaired on a miss; for any other absent column the -1 is
        // returned unchanged.
        int idx = cursor.getColumnIndex(column);
        if (idx == -1 && TextUtils.equals(column, COMPANY_AUTH)) {
            try {
                db.execSQL("alter table " + TABLE_NAME_STRING + " add column "
                        + COMPANY_AUTH + " TEXT");
            } catch (Throwable e) {
                Log.logException(e);
            }
            // The index is looked up again on the same cursor after the ALTER; if it is still -1,
            // callers skip reading auth and the field keeps its default.
            idx = cursor.getColumnIndex(column);
        }
        return idx;
    }
    
    /**
     * Probes the table by selecting every column the finders read, auth included, from the primary
     * rows. The rows are discarded. A missing auth column raises an SQLiteException, which
     * addColumn turns into an ALTER TABLE, so calling this early adds the column before the
     * finders query it.
     */
    public void checkStructure() {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(
                    "select " + "_id" + "," + COMPANY_ENTER_CODE
                            + "," + COMPANY_ENTER_NAME + ","
                            + COMPANY_ENTER_ENNAME + ","
                            + COMPANY_ENTER_ALIAS + "," + COMPANY_AUDIT_STATUS
                            + "," + COMPANY_ROLE + "," + COMPANY_ISPRIMARY
                            + "," + COMPANY_EIPROLE + "," + COMPANY_AUTH
                            + " from " + TABLE_NAME_STRING + " where "
                            + COMPANY_ISPRIMARY + " = 1", null);
        } catch (SQLiteException e) {
            addColumn(e);
        } catch (Exception e) {
            Log.logException(AppConfig.LOG_TAG, e.getMessage(), e);
        } finally {
            AppLifecycleManager.closeCursor(cursor);
        }
    }
    
    /** 查找全部公司 */
    public ArrayList<CompanyData> findAll() {
        // Returns an empty list when the table has no rows or an error was caught, but null when
        // rawQuery itself returns null.
        ArrayList<CompanyData> companys = new ArrayList<CompanyData>();
        Cursor cursor = null;
        try {
            String sql = "select * from " + TABLE_NAME_STRING;
            cursor = db.rawQuery(sql, null);
            if (cursor == null) {
                return null;
            }
            // The null check on cursor is already covered by the early return above.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CompanyData data = new CompanyData();
                    // Columns are found by name, so select * works whatever the column order of
                    // the table.
                    data._id = cursor.getLong(cursor
                            .getColumnIndex("_id"));
                    data.enterCode = cursor.getString(cursor
                            .getColumnIndex(COMPANY_ENTER_CODE));
                    data.enterName = cursor.getString(cursor
                            .getColumnIndex(COMPANY_ENTER_NAME));
                    data.enterEnname = cursor.getString(cursor
                            .getColumnIndex(COMPANY_ENTER_ENNAME));
                    data.enterAlias = cursor.getString(cursor
                            .getColumnIndex(COMPANY_ENTER_ALIAS));
                    data.auditStatus = cursor.getString(cursor
                            .getColumnIndex(COMPANY_AUDIT_STATUS));
                    data.role = cursor.getString(cursor
                            .getColumnIndex(COMPANY_ROLE));
                    data.isprimary = cursor.getString(cursor
                            .getColumnIndex(COMPANY_ISPRIMARY));
                    data.eip_role = cursor.getString(cursor
                            .getColumnIndex(COMPANY_EIPROLE));
                    // auth is read through getColumnIdx because older tables may lack it; with no
                    // index, data.auth is left unset.
                    int idx = getColumnIdx(cursor, COMPANY_AUTH);
                    if (idx != -1) {
                        data.auth = cursor.getString(idx);
                    }
                    companys.add(data);
                } while (cursor.moveToNext());
            }
            
        } catch (SQLiteException e) {
            // A missing-column error ends the read, and the rows added before it are still
            // returned. A column added by addColumn only shows up in a later query.
            addColumn(e);
        } catch (Exception e) {
            Log.logException(AppConfig.LOG_TAG, e.getMessage(), e);
        } finally {
            AppLifecycleManager.closeCursor(cursor);
        }
        return companys;
    }
    
    /** 查找主操作公司 */
    public CompanyData findPrimaryCompany() {
        Cursor cursor = null;
        CompanyData data = null;
        try {
            String sql = "select * from " + TABLE_NAME_STRING + " where "
                    + COMPANY_ISPRIMARY + " = 1";
            cursor = db.rawQuery(sql, null);
            if (cursor == null) {
                return null;
            }
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // A new object per row means the values of earlier rows are dropped, not
                    // merged.
                    data = new CompanyData();
                    data._id = cursor.getLong(cursor
                            .getColumnIndex("_id"));
                    data.enterCode = cursor.getString(cursor
                            .getColumnIndex(COMPANY_ENTER_CODE));
                    data.enterName = cursor.getString(cursor
                            .getColumnIndex(COMPANY_ENTER_NAME));
                    data.enterEnname = cursor.getString(cursor
                            .getColumnIndex(COMPANY_ENTER_ENNAME));
                    data.enterAlias = cursor.getString(cursor
                            .getColumnIndex(COMPANY_ENTER_ALIAS));
                    data.auditStatus = cursor.getString(cursor
                            .getColumnIndex(COMPANY_AUDIT_STATUS));
                    data.role = cursor.getString(cursor
                            .getColumnIndex(COMPANY_ROLE));
                    data.isprimary = cursor.getString(cursor
                            .getColumnIndex(COMPANY_ISPRIMARY));
                    data.eip_role = cursor.getString(cursor
                            .getColumnIndex(COMPANY_EIPROLE));
                    int idx = getColumnIdx(cursor, COMPANY_AUTH);
                    if (idx != -1) {
                        data.auth = cursor.getString(idx);
                    }
                } while (cursor.moveToNext());
            }
            
        } catch (SQLiteException e) {
            addColumn(e);
        } catch (Exception e) {
            Log.logException(AppConfig.LOG_TAG, e.getMessage(), e);
        } finally {
            AppLifecycleManager.closeCursor(cursor);
        }
        return data;
    }
    
    /** 根据企业code查找role */
    public String findRole(String enter_code) {
        Cursor cursor = null;
        String role = "";
        try {
            String sql = "select * from " + TABLE_NAME_STRING + " where "
                    + COMPANY_ENTER_CODE + " = ?";
            // enter_code is bound as a query argument rather than concatenated into the SQL.
            cursor = db.rawQuery(sql, new String[] { enter_code });
            if (cursor == null) {
                return role;
            }
            if (cursor != null && cursor.moveToFirst()) {
                role = cursor.getString(cursor
                        .getColumnIndex(COMPANY_ROLE));
            }
        } catch (SQLiteException e) {
            addColumn(e);
        } catch (Exception e) {
            Log.logException(AppConfig.LOG_TAG, e.getMessage(), e);
        } finally {
            AppLifecycleManager.closeCursor(cursor);
        }
        return role;
    }
    
    /** 根据企业code查找EipRole */
    public String findEipRole(String enter_code) {
        Cursor cursor = null;
        String role = "";
        try {
            String sql = "select * from " + TABLE_NAME_STRING + " where "
                    + COMPANY_ENTER_CODE + " = ?";
            cursor = db.rawQuery(sql, new String[] { enter_code });
            if (cursor == null) {
                return role;
            }
            if (cursor != null && cursor.moveToFirst()) {
                role = cursor.getString(cursor
                        .getColumnIndex(COMPANY_EIPROLE));
            }
        } catch (SQLiteException e) {
            addColumn(e);
        } catch (Exception e) {
            Log.logException(AppConfig.LOG_TAG, e.getMessage(), e);
        } finally {
            AppLifecycleManager.closeCursor(cursor);
        }
        return role;
    }
    
    /** 获取更新时间 */
    public String findUpdateTime(String enter_code) {
        Cursor cursor = null;
        String updateTime = "";
        try {
            String sql = "select " + "upd_time" + " from "
                    + TABLE_NAME_STRING + " where " + COMPANY_ENTER_CODE + " = ?";
            cursor = db.rawQuery(sql, new String[] { enter_code });
            if (cursor == null) {
                return updateTime;
            }
            if (cursor != null && cursor.moveToFirst()) {
                updateTime = cursor.getString(cursor
                        .getColumnIndex("upd_time"));
            }
        } catch (Exception e) {
            Log.logException(AppConfig.LOG_TAG, e.getMessage(), e);
        } finally {
            AppLifecycleManager.closeCursor(cursor);
        }
        return updateTime;
    }
    
    /** 清空后重新写入公司列表 */
    public synchronized void initCompanys(List<CompanyData> companys) {
        // A null list leaves the table untouched, whereas an empty list clears it and inserts
        // nothing.
        if (companys == null) {
            return;
        }
        try {
            // The delete and all inserts share one transaction. Unless setTransactionSuccessful is
            // reached, endTransaction rolls everything back and the old rows stay.
            db.beginTransaction();
            String sql = "delete from " + TABLE_NAME_STRING;
            db.execSQL(sql);
            
            for (CompanyData data : companys) {
                ContentValues values = new ContentValues();
                // Empty fields are left out of ContentValues, so those columns are not written for
                // that row. A company with every field empty is still inserted, carrying only
                // upd_time.
                if (!StringUtils2.isEmpty(data.enterCode)) {
                    values.put(COMPANY_ENTER_CODE, data.enterCode);
                }
                if (!StringUtils2.isEmpty(data.enterName)) {
                    values.put(COMPANY_ENTER_NAME, data.enterName);
                }
                if (!StringUtils2.isEmpty(data.enterEnname)) {
                    values.put(COMPANY_ENTER_ENNAME, data.enterEnname);
                }
                if (!StringUtils2.isEmpty(data.enterAlias)) {
                    values.put(COMPANY_ENTER_ALIAS, data.enterAlias);
                }
                if (!StringUtils2.isEmpty(data.auditStatus)) {
                    values.put(COMPANY_AUDIT_STATUS, data.auditStatus);
                }
                if (!StringUtils2.isEmpty(data.role)) {
                    values.put(COMPANY_ROLE, data.role);
                }
                if (!StringUtils2.isEmpty(data.isprimary)) {
                    values.put(COMPANY_ISPRIMARY, data.isprimary);
                }
                if (!StringUtils2.isEmpty(data.eip_role)) {
                    values.put(COMPANY_EIPROLE, data.eip_role);
                }
                if (!StringUtils2.isEmpty(data.auth)) {
                    values.put(COMPANY_AUTH, data.auth);
                }
                // Each row takes its own timestamp from DateUtils2.getCurrentTime at the moment it
                // is inserted.
                values.put("upd_time",
                        DateUtils2.getCurrentTime("-", ":"));
                // Insert results are not checked; only a thrown exception stops the loop and rolls
                // back the delete.
                db.insert(TABLE_NAME_STRING, null, values);
            }
            
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            // A missing auth column surfaces here. addColumn adds it, the transaction is rolled
            // back, and the list has to be passed in again before it is written.
            addColumn(e);
        } catch (Throwable ee) {
            Log.logError(ee);
        } finally {
            try {
                // endTransaction is guarded on its own, so a failure there is logged instead of
                // escaping from finally.
                db.endTransaction();
            } catch (Throwable e) {
                Log.logError(e);
            }
        }
    }
    
}
