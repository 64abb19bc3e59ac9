/*
 * Keeps a lookup from an onconuuid to a mobile number in a table of the named encrypted database.
 * Construction fetches the database from DatabaseMan and runs a probe query, creating the table
 * when that query throws SQLException. findMobileByUUID reads the stored mobile, and addData
 * writes a pair only when that lookup comes back empty, so an onconuuid already mapped keeps its
 * first mobile.
 */
package com.ralreno.oncon.data.db;

import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.AccountData;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

import unnamed.AppLifecycleManager;

/**
 * Function：onconuuid与手机号映射表操作辅助类
 */
public class OnconUUIDDataHelper {

    /**
     * Database handle shared through DatabaseMan for the name given to the constructor; every
     * query below runs on it.
     */
    public SQLiteDatabase db;
    public String tbl_name = "onconuuid_map_mobile";
    public String col_name_onconuuid = "onconuuid";
    public String col_name_mobile = "mobile";


    public OnconUUIDDataHelper(String dbName) {
        db = DatabaseMan.getInstance().getDB(dbName);

        // Must run after db is set, since the probe query and any table creation both use it.
        initTest();
    }

    private void createTable() {
        try {
            StringBuffer sb = new StringBuffer();
            // _id autoincrement gives each row its own key; no uniqueness is declared on
            // onconuuid, so keeping one row per onconuuid rests on the check in addData.
            sb.append("CREATE TABLE IF NOT EXISTS ").append(tbl_name)
                    .append("(_id INTEGER primary key autoincrement")
                    .append(", ").append(col_name_onconuuid).append(" TEXT")
                    .append(", ").append(col_name_mobile).append(" TEXT")
                    .append(")");
            db.execSQL(sb.toString());
        } catch (Throwable t) {
            Log.exception(t);
        }
    }

    private void initTest() {
        Cursor cursor = null;
        try {
            StringBuffer sb = new StringBuffer();
            sb.append("select ").append(col_name_mobile)
                    .append(" from ").append(tbl_name)
                    .append(" where ").append(col_name_onconuuid).append("=?");
            // The probe only tests that the query can run; its result is discarded and the cursor
            // closed in finally, and errors other than SQLException are only logged without
            // creating the table.
            cursor = db.rawQuery(sb.toString(), new String[]{AccountData.getInstance().getOnconUuid()
            });
        } catch (SQLException sqlex) {
            // 表不存在时建表
            createTable();
        } catch (Exception e) {
            Log.exception(e);
        } finally {
            AppLifecycleManager.closeCursor(cursor);
        }
    }

    /**
     * Synchronized so the lookup and insert on this helper run as one step; calling twice with the
     * same onconuuid inserts once, and a later call with a different mobile is ignored.
     */
    public synchronized void addData(String onconuuid, String mobile) {
        try {
            if (TextUtils.isEmpty(findMobileByUUID(onconuuid))) {
                StringBuffer sb = new StringBuffer();
                sb.append("insert into ").append(tbl_name)
                        .append("(").append(col_name_onconuuid).append(",")
                        .append(col_name_mobile)
                        .append(") values(?,?)");
                db.execSQL(sb.toString(), new Object[]{onconuuid, mobile});
            }
        } catch (Throwable t) {
            Log.exception(t);
        }
    }

    /**
     * Returns the mobile of the first matching row, null only if rawQuery returns null, and ""
     * when no row matches or the query throws.
     */
    public String findMobileByUUID(String onconuuid) {
        Cursor cursor = null;
        try {
            StringBuffer sb = new StringBuffer();
            sb.append("select ").append(col_name_mobile)
                    .append(" from ").append(tbl_name)
                    .append(" where ").append(col_name_onconuuid).append("=?");
            cursor = db.rawQuery(sb.toString(), new String[]{onconuuid});
            if (cursor == null) {
                return null;
            }
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            Log.exception(e);
            return "";
        } finally {
            AppLifecycleManager.closeCursor(cursor);
        }
        return "";
    }

}
