/*
 * Stores department-to-room mappings in the deproom_relation table of the database that
 * DatabaseMan returns for an enterCode, and reads them back. add inserts a whole batch in one
 * transaction and can first clear that enterCode's rows. The read methods look up a roomid by
 * depid and enterCode, report whether the table has any rows, or return the udp_time of the last
 * row read. Every method uses the db field set once in the constructor.
 */
package com.ralreno.oncon.data.db;

import android.database.Cursor;

import com.ralreno.oncon.data.DepRoomRelationData;

import java.text.SimpleDateFormat;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.StringUtils2;

public class DepRoomRelationHelper {

    public SQLiteDatabase db;
    public SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public DepRoomRelationHelper(String enterCode) {
        db = DatabaseMan.getInstance().getDB(enterCode);
    }

    /**
     * When hasData is true, the enterCode's old rows are deleted inside the same transaction as
     * the inserts, so a failed insert also rolls back that delete. Each row's enter_code comes
     * from the parameter, not from the item, and udp_time is always written as an empty string.
     */
    public void add(List<DepRoomRelationData> arrayList,
                            String enterCode, boolean hasData) {
        try {
            db.beginTransaction();
            if (hasData) {
                delAllByOrgId(enterCode);
            }
            for (DepRoomRelationData drr : arrayList) {
                db.execSQL(
                        "insert into deproom_relation (depid, roomid, thdroomid,udp_time,enter_code) values (?,?,?,?,?)",
                        new Object[] { StringUtils2.nullToEmpty(drr.depid),
                                StringUtils2.nullToEmpty(drr.roomid),
                                StringUtils2.nullToEmpty(drr.thdroomid),
                                "",
                                enterCode
                                });
            }
            // endTransaction commits only if this line was reached; an exception from any insert
            // skips it, and the whole batch is rolled back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 清表
     */
    public void delAll() {
        // Removes the rows of every enterCode, unlike delAllByOrgId, which removes only one
        // enterCode's rows.
        db.delete("deproom_relation", null, null);
    }

    /**
     * 删除指定企业下的部门群组关系
     *
     */
    public void delAllByOrgId(String enterCode) {
        db.delete("deproom_relation", "enter_code = ?", new String[] { enterCode });
    }

    /**
     * 查找最后的时间
     */
    public String findUdp_time() {
        // Returns "" when the cursor is null or the table is empty, and otherwise the udp_time of
        // the last row the cursor visits. The query has no ORDER BY, so SQLite decides which row
        // comes last.
        String udp_time = "";

        Cursor cursor = db.rawQuery("select udp_time from deproom_relation", null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String s = cursor.getString(0);
                    if (!StringUtils2.isEmpty(s)) {

                    }
                    udp_time = s;
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return udp_time;
    }

    /**
     * 表是否存在数据
     *
     * @return true:存在数据
     */
    public boolean isExistTableData() {
        boolean result = false;
        // count(*) always yields exactly one row, so the result is true only when that count is
        // above zero.
        Cursor cursor = db.rawQuery("select count(*) from deproom_relation",
                null);

        if (cursor != null) {
            int number = 0;
            if (cursor.moveToFirst()) {
                number = cursor.getInt(0);
            }
            if (number > 0) {
                result = true;
            }
            cursor.close();
        }
        return result;
    }

    /**
     * 部门ID获取群组ID
     */
    public String getRoomIdByDepId(String deptId, String enterCode) {
        // An empty deptId returns "" without running a query.
        if (StringUtils2.isEmpty(deptId)) return "";
        String roomId = "";
        String sql = "select * from deproom_relation where depid=? and enter_code=?";
        Cursor cursor = db.rawQuery(sql, new String[]{deptId, enterCode});
        if (cursor == null) {
            return "";
        }
        // Only the first matching row is read, and any further matches are ignored. When nothing
        // matches, the "" set above is returned.
        if (cursor != null && cursor.moveToFirst()) {
            roomId = cursor.getString(cursor.getColumnIndex("roomid"));
        }
        cursor.close();
        return roomId;
    }
}
