/*
 * Opens an SQLite database by name and version through SQLiteOpenHelper and offers helpers for a
 * peopledata table with the columns _id, name, age and height. Each helper works on the
 * SQLiteDatabase passed in.
 */
package com.ralreno.core.util.js;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLHelper extends SQLiteOpenHelper {

    public SQLHelper(Context context, String name, int version) {
        // 第一个参数指Context上下文，第二个参数指 数据库名;第三个参数指 用来创建Cursor对象，通常是null，第四个参数指 数据库版本号
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    // 删除表
    public void delete(SQLiteDatabase db) {
        // Drops peopledata and recreates it empty; the DROP throws SQLException if the table does
        // not exist, and then nothing is recreated.
        db.execSQL("DROP TABLE peopledata");
        // 删除后创建一个表.
        db.execSQL("create table peopledata(_id integer primary key autoincrement , name, age, height)");
    }

    public boolean tabIsExist(SQLiteDatabase db, String tabName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
            // tabName is trimmed before binding; a null name throws inside the try, and the method
            // returns false.
            cursor = db.rawQuery(sql, new String[]{tabName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }

        } catch (Exception e) {
        }
        return result;
    }

    // 插入数据
    public void insert(SQLiteDatabase db, String _id, String name,
                       String age) {
        // Only _id, name and age are set, so height stays NULL.
        db.execSQL("insert into peopledata (_id, name, age) values (?, ?, ?)", new String[]{
                _id, name, age});
    }

    // 更新数据
    public void update(SQLiteDatabase db, String _id, String name,
                       String age, String height) {
        ContentValues cValues = new ContentValues();
        // An empty string leaves that column unchanged, while null still passes the check and
        // writes NULL; if all three are empty, the values are empty and update throws
        // IllegalArgumentException.
        if (!"".equals(name)) {
            cValues.put("name", name);
        }
        if (!"".equals(age)) {
            cValues.put("age", age);
        }
        if (!"".equals(height)) {
            cValues.put("height", height);
        }
        db.update("peopledata", cValues, "_id = ?", new String[]{_id});
    }

    // 删除数据
    public void delete(SQLiteDatabase db, String _id) {
        db.delete("peopledata", "_id = ?", new String[]{_id});
    }

}
