package com.ralreno.oncon.data.db;

import android.database.Cursor;

import com.ralreno.oncon.data.PublicAccountData;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.AppLifecycleManager;

/**
 * The public accounts of the directory, by category (table all_public_account), with whether
 * the user follows each (is_attend "1").
 */
public class AllPublicAccountHelper {

    public SQLiteDatabase db;

    public AllPublicAccountHelper(String name) {
        db = DatabaseMan.getInstance().getDB(name);
    }

    public void add(ArrayList<PublicAccountData> list) {
        db.beginTransaction();
        try {
            for (PublicAccountData d : list) {
                db.execSQL("insert into all_public_account (pubaccount_id, pubaccount_name, pubaccount_desc, is_auth, is_attend, upd_time, category_id) values (?,?,?,?,?,?,?)",
                        new Object[]{d.id, d.name, d.desc, d.is_auth, d.is_attend, d.upd_time, d.category_id});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void upd(PublicAccountData d) {
        db.execSQL("update all_public_account set pubaccount_name=?, pubaccount_desc=?, is_auth=?, is_attend=?, upd_time=? where pubaccount_id=?",
                new Object[]{d.name, d.desc, d.is_auth, d.is_attend, d.upd_time, d.id});
    }

    public void delAll() {
        db.execSQL("delete from all_public_account");
    }

    public void delByCategoryId(String categoryId) {
        db.execSQL("delete from all_public_account where category_id=?", new Object[]{categoryId});
    }

    public ArrayList<PublicAccountData> findAll() {
        return query("select * from all_public_account order by _id", null);
    }

    public ArrayList<PublicAccountData> find(String categoryId) {
        return query("select * from all_public_account where category_id=? order by _id", new String[]{categoryId});
    }

    /** The account of that id, or null. */
    public PublicAccountData findOne(String id) {
        ArrayList<PublicAccountData> list = query("select * from all_public_account where pubaccount_id=?", new String[]{id});
        return list.size() > 0 ? list.get(0) : null;
    }

    /** Whether the user follows the account ("1" or "0"), or null when it is not stored. */
    public String findOneById(String id) {
        PublicAccountData d = findOne(id);
        return d == null ? null : d.is_attend;
    }

    private ArrayList<PublicAccountData> query(String sql, String[] args) {
        ArrayList<PublicAccountData> list = new ArrayList<PublicAccountData>();
        Cursor c = null;
        try {
            c = db.rawQuery(sql, args);
            if (c != null && c.moveToFirst()) {
                do {
                    PublicAccountData d = new PublicAccountData();
                    d.id = c.getString(c.getColumnIndex("pubaccount_id"));
                    d.name = c.getString(c.getColumnIndex("pubaccount_name"));
                    d.desc = c.getString(c.getColumnIndex("pubaccount_desc"));
                    d.is_auth = c.getString(c.getColumnIndex("is_auth"));
                    d.is_attend = c.getString(c.getColumnIndex("is_attend"));
                    d.upd_time = c.getString(c.getColumnIndex("upd_time"));
                    d.category_id = c.getString(c.getColumnIndex("category_id"));
                    list.add(d);
                } while (c.moveToNext());
            }
        } finally {
            AppLifecycleManager.closeCursor(c);
        }
        return list;
    }
}
