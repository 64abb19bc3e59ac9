package com.ralreno.oncon.data.db;

import android.database.Cursor;

import com.ralreno.oncon.data.CategoryData;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.AppLifecycleManager;

/**
 * The categories (tabs) of the public account directory, table public_account_indicator.
 */
public class PublicAccountIndicatorHelper {

    public SQLiteDatabase db;

    public PublicAccountIndicatorHelper(String name) {
        db = DatabaseMan.getInstance().getDB(name);
    }

    public void add(ArrayList<CategoryData> list) {
        String now = String.valueOf(System.currentTimeMillis());
        db.beginTransaction();
        try {
            for (CategoryData d : list) {
                db.execSQL("insert into public_account_indicator (id, name, upd_time) values (?,?,?)",
                        new Object[]{d.id, d.name, now});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void delAll() {
        db.execSQL("delete from public_account_indicator");
    }

    public ArrayList<CategoryData> findAll() {
        ArrayList<CategoryData> list = new ArrayList<CategoryData>();
        Cursor c = null;
        try {
            c = db.rawQuery("select id, name from public_account_indicator order by _id", null);
            if (c != null && c.moveToFirst()) {
                do {
                    CategoryData d = new CategoryData();
                    d.id = c.getString(0);
                    d.name = c.getString(1);
                    list.add(d);
                } while (c.moveToNext());
            }
        } finally {
            AppLifecycleManager.closeCursor(c);
        }
        return list;
    }
}
