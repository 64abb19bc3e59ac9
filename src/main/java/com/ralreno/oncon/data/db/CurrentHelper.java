/*
 * Keeps the current table, whose rows are keyed by enter_code and empid and carry a last_time, in
 * the database DatabaseMan returns for the given name. Writers add a row, refresh its last_time,
 * or delete one row or all of them. Readers join current with member on both keys to attach
 * mobile, name and email, returning at most 36 rows with the newest last_time first. No exception
 * is caught anywhere here, so database errors reach the caller.
 */
package com.ralreno.oncon.data.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.ralreno.oncon.data.CurrentData;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

public class CurrentHelper {
    public SQLiteDatabase db;
    
    public CurrentHelper(String name) {
        DatabaseMan man = DatabaseMan.getInstance();
        db = man.getDB(name);
    }
    
    /** 加 */
    public void add(CurrentData current) {
        // Inserts without checking isExist, so a second call for the same pair writes another row
        // unless the table rejects duplicates; updateLt refreshes an existing row instead.
        db.execSQL(
                "insert into current (enter_code,empid,last_time) values (?,?,?)",
                new Object[] { current.enter_code, current.empid,
                        current.last_time });
    }
    
    /** 删除 */
    public boolean del(CurrentData current) {
        // Removes the row for this enter_code and empid pair; returns true only if at least one
        // row was deleted.
        String where = " enter_code = ? and empid = ?";
        String[] whereValue = { current.enter_code, current.empid };
        return db.delete("current", where, whereValue) > 0;
    }
    
    /** 全部删除 */
    public boolean delAll() {
        // false here means the table was already empty; a database error throws instead.
        return db.delete("current", null, null) > 0;
    }
    
    /** 查找全部 */
    public ArrayList<CurrentData> findAll() {
        ArrayList<CurrentData> currents = null;
        // The ordering together with limit 36 keeps only the 36 entries with the latest last_time.
        Cursor cursor = db
                .rawQuery(
                        "select c.enter_code, c.empid, c.last_time, m.mobile, m.name, m.email " +
                                "from current c, member m " +
                                "where c.enter_code = m.enter_code and c.empid = m.empid " +
                                "order by last_time desc limit 36 offset 0",
                        null);
        if (cursor == null) {
            return currents;
        }
        if (cursor.moveToFirst()) {
            currents = new ArrayList<CurrentData>();
            do {
                CurrentData current = new CurrentData();
                current.enter_code = cursor.getString(0);
                current.empid = cursor.getString(1);
                current.last_time = cursor.getString(2);
                // mobile may hold several numbers joined by "|"; only the first is kept, e.g.
                // "138|139" gives "138". A null mobile stays null.
                String mobile = cursor.getString(3);
                String[] arr = mobile == null ? new String[0] : mobile.split("\\|");
                current.mobile = arr.length >= 1 ? arr[0] : null;
                current.name = cursor.getString(4);
                current.email = cursor.getString(5);
                currents.add(current);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return currents;
    }
    
    /** 查找全部有邮箱的记录 */
    public ArrayList<CurrentData> findAllHasEmail() {
        ArrayList<CurrentData> currents = null;
        Cursor cursor = db
                .rawQuery(
                        "select c.enter_code, c.empid, c.last_time, m.mobile, m.name, m.email "
                                + " from current c, member m "
                                + " where c.enter_code = m.enter_code and c.empid = m.empid "
                                + " order by last_time desc limit 36 offset 0",
                        null);
        if (cursor == null) {
            return currents;
        }
        if (cursor.moveToFirst()) {
            currents = new ArrayList<CurrentData>();
            do {
                CurrentData current = new CurrentData();
                current.enter_code = cursor.getString(0);
                current.empid = cursor.getString(1);
                current.last_time = cursor.getString(2);
                String mobile = cursor.getString(3);
                String[] arr = mobile == null ? new String[0] : mobile.split("\\|");
                current.mobile = arr.length >= 1 ? arr[0] : null;
                current.name = cursor.getString(4);
                current.email = cursor.getString(5);
                if (!TextUtils.isEmpty(current.email)) {
                    currents.add(current);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return currents;
    }
    
    /** 是否存在 */
    public boolean isExist(CurrentData current) {
        boolean flag = false;
        Cursor cursor = db
                .rawQuery(
                        "select * from current where enter_code=? and empid=?",
                        new String[] { current.enter_code, current.empid });
        if (cursor != null) {
            flag = cursor.moveToFirst();
            cursor.close();
        }
        return flag;
    }
    
    /** 更新时间 */
    public void updateLt(CurrentData c) {
        // Only changes an existing row; when the pair is absent nothing is written, so a new pair
        // has to go through add.
        db.execSQL(
                "update current set last_time=? where enter_code=? and empid=?",
                new Object[] { c.last_time, c.enter_code, c.empid });
    }
    
    /**
     * Keeps rows whose mobile or name contains newText anywhere. mobile is matched before it is
     * split, so a hit on any of several "|"-joined numbers counts, though only the first number is
     * stored. email is not selected and stays unset.
     */
    public ArrayList<CurrentData> findAll(String newText) {
        ArrayList<CurrentData> currents = null;
        Cursor cursor = db
                .rawQuery(
                        "select c.enter_code, c.empid, c.last_time, m.mobile, m.name "
                                + "from current c, member m "
                                + "where c.enter_code = m.enter_code and c.empid = m.empid "
                                + "and (m.mobile like ?  or m.name like ?) "
                                + "order by last_time desc limit 36 offset 0",
                        new String[] { "%" + newText + "%",
                                "%" + newText + "%" });
        if (cursor == null) {
            return currents;
        }
        if (cursor.moveToFirst()) {
            currents = new ArrayList<CurrentData>();
            do {
                CurrentData current = new CurrentData();
                current.enter_code = cursor.getString(0);
                current.empid = cursor.getString(1);
                current.last_time = cursor.getString(2);
                String mobile = cursor.getString(3);
                String[] arr = mobile == null ? new String[0] : mobile.split("\\|");
                current.mobile = arr.length >= 1 ? arr[0] : null;
                current.name = cursor.getString(4);
                currents.add(current);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return currents;
    }
    
}
