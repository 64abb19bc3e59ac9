/*
 * Keeps one row per person's primary enterprise entry in table person_primary_enter_info, in the
 * database that DatabaseMan returns for the given oncon id. Every method first calls createTable,
 * so the table exists before any insert, delete, query or update; because the statement uses IF
 * NOT EXISTS, repeating it is harmless. Rows are looked up by mobile: del, update and
 * getPersonPrimaryEnterInfo all match on it, while add inserts without checking for an existing
 * row. Errors are caught and logged. Write methods then return -1, and reads return whatever they
 * had built before the failure.
 */
package com.ralreno.oncon.data.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.Orgnization;
import com.ralreno.oncon.data.PersonEnterInfoData;

import java.util.ArrayList;
import java.util.HashMap;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.AppLifecycleManager;

public class PersonPrimaryEnterInfoHelper {

    /**
     * Database handle set once in the constructor and used by every method here.
     */
    public SQLiteDatabase db;

    public PersonPrimaryEnterInfoHelper(String onconId) {
        db = DatabaseMan.getInstance().getDB(onconId);
    }

    /**
     * Returns the new row id, or -1 when the insert throws. upd_time is a long put into a TEXT
     * column, so SQLite stores it as decimal text, which the readers parse back with
     * Long.parseLong.
     */
    public long add(PersonEnterInfoData data) {
        long result = -1;
        createTable(db);
        try {
            ContentValues cv = new ContentValues();
            cv.put("mobile", data.mobile);
            cv.put("enter_code", data.enter_code);
            cv.put("enter_name", data.enter_name);
            cv.put("isadmin", data.isadmin);
            cv.put("sex", data.sex);
            cv.put("upd_time", data.upd_time);
            result = db.insert("person_primary_enter_info", null, cv);
            return result;
        } catch (Throwable e) {
            Log.e(e);
        }
        return result;
    }

    /**
     * 创建表
     */
    public void createTable(SQLiteDatabase db) {
        try {
            // All data columns are TEXT, and mobile has no unique constraint, so calling add twice
            // for one mobile leaves two rows.
            final String sql01 = "CREATE TABLE IF NOT EXISTS person_primary_enter_info (_id INTEGER primary key autoincrement, mobile TEXT, enter_code TEXT, enter_name TEXT, isadmin TEXT, sex TEXT, upd_time TEXT)";
            db.execSQL(sql01);
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    /**
     * 删除
     */
    public long del(PersonEnterInfoData data) {
        long result = -1;
        createTable(db);
        try {
            // Returns the number of rows removed, which covers every row with that mobile,
            // duplicates included. A mobile with no rows gives 0.
            result = db.delete("person_primary_enter_info", "mobile=?", new String[] { data.mobile });
            return result;
        } catch (Throwable e) {
            Log.e(e);
        }
        return result;
    }

    /**
     * 查找所有的人的私有企业条目信息，条件是私有企业条目不在我的企业列表中、人员不在我的同事列表中
     */
    public HashMap<String, PersonEnterInfoData> findAllExceptMyOrgsMembers(HashMap<String, ArrayList<Orgnization>> orgsMap, HashMap<String, ArrayList<MemberData>> membersMap) {
        // Keeps a row only if its mobile is non-empty and not a key of membersMap, and its
        // enter_code is non-empty and not a key of orgsMap. For example, rows (m1, e1) and (m2,
        // e2) with membersMap holding m1 and an empty orgsMap give a map containing only m2.
        // Results are keyed by mobile, so a later row with the same mobile replaces an earlier
        // one.
        createTable(db);
        HashMap<String, PersonEnterInfoData> persons = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select mobile, enter_code, enter_name, isadmin, sex, upd_time from person_primary_enter_info", null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    PersonEnterInfoData data = new PersonEnterInfoData();
                    data.mobile = cursor.getString(0);
                    // Mobile is checked first, so the other columns are read only for rows that
                    // can still qualify.
                    if (!TextUtils.isEmpty(data.mobile) && !membersMap.containsKey(data.mobile)) {
                        data.enter_code = cursor.getString(1);
                        if (!TextUtils.isEmpty(data.enter_code) && !orgsMap.containsKey(data.enter_code)) {
                            data.enter_name = cursor.getString(2);
                            data.isadmin = cursor.getString(3);
                            data.sex = cursor.getString(4);
                            String updTimeStr = cursor.getString(5);
                            // Digit-only text such as "1700" becomes 1700, and text like "abc"
                            // becomes 0. A digit string beyond the long range makes parseLong
                            // throw; the outer catch logs it and ends the scan with the rows
                            // gathered so far.
                            data.upd_time = TextUtils.isDigitsOnly(updTimeStr) ? Long.parseLong(updTimeStr) : 0;
                            persons.put(data.mobile, data);
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            Log.e(e);
        } finally {
            // Runs whether or not the query failed, so the cursor is released on every path.
            AppLifecycleManager.closeCursor(cursor);
        }
        return persons;
    }

    /**
     * 查找出一个人的企业条目信息
     */
    public PersonEnterInfoData getPersonPrimaryEnterInfo(String mobile) {
        createTable(db);
        PersonEnterInfoData res = null;
        Cursor cursor = null;
        try {
            // Returns null when no row has this mobile. When several rows match, only the first
            // returned row is used.
            cursor = db.rawQuery("select isadmin, enter_code, enter_name, sex, upd_time from person_primary_enter_info where mobile = ?", new String[] { mobile });
            if (cursor != null && cursor.moveToFirst()) {
                res = new PersonEnterInfoData();
                res.mobile = mobile;
                res.isadmin = cursor.getString(0);
                res.enter_code = cursor.getString(1);
                res.enter_name = cursor.getString(2);
                res.sex = cursor.getString(3);
                String updTimeStr = cursor.getString(4);
                res.upd_time = TextUtils.isDigitsOnly(updTimeStr) ? Long.parseLong(updTimeStr) : 0;
            }
        } catch (Throwable e) {
            Log.e(e);
        } finally {
            AppLifecycleManager.closeCursor(cursor);
        }
        return res;
    }

    /**
     * 更新
     */
    public long update(PersonEnterInfoData data) {
        long result = -1;
        createTable(db);
        try {
            ContentValues cv = new ContentValues();
            cv.put("enter_code", data.enter_code);
            cv.put("enter_name", data.enter_name);
            cv.put("isadmin", data.isadmin);
            cv.put("sex", data.sex);
            cv.put("upd_time", data.upd_time);
            // Changes every column except mobile and returns the affected row count. A mobile with
            // no row gives 0, and no row is inserted.
            result = db.update("person_primary_enter_info", cv, "mobile=?", new String[] { data.mobile });
            return result;
        } catch (Throwable e) {
            Log.e(e);
        }
        return result;
    }
}
