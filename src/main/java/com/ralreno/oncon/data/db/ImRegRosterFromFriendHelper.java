/*
 * Keeps a list of mobile numbers, each with an update time, in the imreg_fromfriend table of the
 * database that DatabaseMan returns for an enterCode. Three add overloads write rows in a
 * transaction. The two batch versions stamp every row with the current time, and the single-row
 * version stores the time it is given. findAllRegList reads the numbers back, findUdp_time returns
 * the time of the last row read, and delAll empties the table.
 */
package com.ralreno.oncon.data.db;

import android.database.Cursor;

import com.ralreno.oncon.data.FriendData;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.DateUtils2;
import unnamed.StringUtils2;

public class ImRegRosterFromFriendHelper {

    public SQLiteDatabase db;

    public ImRegRosterFromFriendHelper(String enterCode) {
        db = DatabaseMan.getInstance().getDB(enterCode);
    }

    /**
     * 批量插入通讯录
     *
     * @param arrayList
     */
    public void add(List<String> arrayList) {
        try {
            // The time is formatted once before the loop, so every row of a batch gets the same
            // udp_time.
            String formatNow = DateUtils2.formatNow("-", ":");
            db.beginTransaction();
            for (String friendData : arrayList) {
                // The code does not check for numbers already stored, so adding a number twice
                // creates two rows.
                db.execSQL(
                        "insert into imreg_fromfriend (imreg_mobile, udp_time) values (?,?)",
                        new Object[]{
                                friendData,
                                formatNow});
            }
            // The batch is committed only if every insert succeeded; otherwise endTransaction
            // rolls all of it back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 清表
     */

    public void delAll() {
        db.delete("imreg_fromfriend", null, null);
    }

    /**
     * 查找最后的时间
     */
    public String findUdp_time() {
        // Returns "" when the cursor is null or the table is empty, and otherwise the udp_time of
        // the last row visited. The query has no ORDER BY, so that row is not necessarily the most
        // recent one.
        String udp_time = "";

        Cursor cursor = db.rawQuery(
                "select imreg_mobile,udp_time from imreg_fromfriend",
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String time = cursor.getString(1);
                    if (!StringUtils2.isEmpty(time)) {

                    }
                    udp_time = time;
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return udp_time;
    }

    /**
     * 查找所有注册的
     */
    public ArrayList<String> findAllRegList() {

        // Rows for which StringUtils2.isEmpty is true are skipped. Duplicate numbers are kept, and
        // udp_time is read but not added to the result.
        ArrayList<String> arrayList = new ArrayList();

        Cursor cursor = db.rawQuery(
                "select imreg_mobile,udp_time from imreg_fromfriend",
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String imreg_mobile = cursor.getString(0);
                    String udp_time = cursor.getString(1);
                    if (!StringUtils2.isEmpty(imreg_mobile)) {
                        arrayList.add(imreg_mobile);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return arrayList;
    }

    /**
     * 批量插入通讯录
     *
     * @param arrayList
     */
    public void add(ArrayList<FriendData> arrayList) {
        try {
            String formatNow = DateUtils2.formatNow("-", ":");
            db.beginTransaction();
            // Each row stores friendData.mobile after passing it through StringUtils2.nullToEmpty,
            // together with the shared timestamp.
            for (FriendData friendData : arrayList) {
                db.execSQL(
                        "insert into imreg_fromfriend (imreg_mobile, udp_time) values (?,?)",
                        new Object[]{
                                StringUtils2.nullToEmpty(friendData.mobile),
                                formatNow});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 插入单条记录
     *
     * @param mobile
     * @param uptime 时间
     */
    public void add(String mobile, String uptime) {
        try {

            // Even this single insert runs in a transaction. uptime is stored exactly as given,
            // unlike the batch versions, which use the current time.
            db.beginTransaction();

            db.execSQL(
                    "insert into imreg_fromfriend (imreg_mobile, udp_time) values (?,?)",
                    new Object[]{
                            mobile,
                            uptime});

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
