package com.ralreno.oncon.data.db;

import android.database.Cursor;

import com.ralreno.oncon.data.TopContactData;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.AppLifecycleManager;

/**
 * The account's top contacts, table topcontact. upd_time holds when the rows were stored (epoch
 * milliseconds), so the screen knows how old its copy is.
 */
public class TopContactHelper {

    public SQLiteDatabase db;

    public TopContactHelper(String name) {
        db = DatabaseMan.getInstance().getDB(name);
    }

    public void add(ArrayList<TopContactData> list) {
        String now = String.valueOf(System.currentTimeMillis());
        db.beginTransaction();
        try {
            for (TopContactData d : list) {
                d.upd_time = now;
                db.execSQL("insert into topcontact (contact_name, contact_mobile, contact_desc, header_img, call_times, p2p_times, "
                        + "email_times, communication_times, update_time, upd_time) values (?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{d.contact_name, d.contact_mobile, d.contact_desc, d.header_img, d.call_times,
                                d.p2p_times, d.email_times, d.communication_times, d.update_time, d.upd_time});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void delAll() {
        db.execSQL("delete from topcontact");
    }

    /** The first stored row, or null when nothing is stored. */
    public TopContactData find() {
        ArrayList<TopContactData> list = query("select * from topcontact order by _id limit 1", null);
        return list.size() > 0 ? list.get(0) : null;
    }

    /** One page (page counted from 1) of pageSize rows, in stored order. */
    public ArrayList<TopContactData> findDataByLimit(int pageSize, int page) {
        return query("select * from topcontact order by _id limit ? offset ?",
                new String[]{String.valueOf(pageSize), String.valueOf(Math.max(0, page - 1) * pageSize)});
    }

    private ArrayList<TopContactData> query(String sql, String[] args) {
        ArrayList<TopContactData> list = new ArrayList<TopContactData>();
        Cursor c = null;
        try {
            c = db.rawQuery(sql, args);
            if (c != null && c.moveToFirst()) {
                do {
                    TopContactData d = new TopContactData();
                    d.contact_name = c.getString(c.getColumnIndex("contact_name"));
                    d.contact_mobile = c.getString(c.getColumnIndex("contact_mobile"));
                    d.contact_desc = c.getString(c.getColumnIndex("contact_desc"));
                    d.header_img = c.getString(c.getColumnIndex("header_img"));
                    d.call_times = c.getString(c.getColumnIndex("call_times"));
                    d.p2p_times = c.getString(c.getColumnIndex("p2p_times"));
                    d.email_times = c.getString(c.getColumnIndex("email_times"));
                    d.communication_times = c.getString(c.getColumnIndex("communication_times"));
                    d.update_time = c.getString(c.getColumnIndex("update_time"));
                    d.upd_time = c.getString(c.getColumnIndex("upd_time"));
                    list.add(d);
                } while (c.moveToNext());
            }
        } finally {
            AppLifecycleManager.closeCursor(c);
        }
        return list;
    }
}
