package com.ralreno.oncon.data.db;

import android.database.Cursor;

import com.ralreno.oncon.data.BusiCard;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.AppLifecycleManager;
import unnamed.PinyinUtil;

/**
 * The account's business cards, table busicard, kept as the server lists them.
 */
public class BusiCardHelper {

    public SQLiteDatabase db;

    public BusiCardHelper(String name) {
        db = DatabaseMan.getInstance().getDB(name);
    }

    public void add(BusiCard c) {
        db.execSQL("insert into busicard (primarykey, onconuuid, name, mobile, entername, email, positionname, deptname, style, createtime) values (?,?,?,?,?,?,?,?,?,?)",
                new Object[]{c.primarykey, c.onconUUID, c.name, c.mobile, c.enterName, c.email, c.positionName,
                        c.deptName, c.style, String.valueOf(System.currentTimeMillis())});
    }

    public void upd(BusiCard c) {
        db.execSQL("update busicard set name=?, mobile=?, entername=?, email=?, positionname=?, deptname=?, style=? where primarykey=?",
                new Object[]{c.name, c.mobile, c.enterName, c.email, c.positionName, c.deptName, c.style, c.primarykey});
    }

    public void delById(String primarykey) {
        db.execSQL("delete from busicard where primarykey=?", new Object[]{primarykey});
    }

    /** Replaces all stored cards with the given ones. */
    public void init(List<BusiCard> cards) {
        db.beginTransaction();
        try {
            db.execSQL("delete from busicard");
            for (BusiCard c : cards) {
                add(c);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public ArrayList<BusiCard> findAll() {
        return find("select * from busicard order by _id", null);
    }

    /** Cards whose name, mobile, company or e-mail contains the keyword. */
    public ArrayList<BusiCard> findAll(String keyword) {
        String like = "%" + keyword + "%";
        return find("select * from busicard where name like ? or mobile like ? or entername like ? or email like ? order by _id",
                new String[]{like, like, like, like});
    }

    private ArrayList<BusiCard> find(String sql, String[] args) {
        ArrayList<BusiCard> list = new ArrayList<BusiCard>();
        Cursor c = null;
        try {
            c = db.rawQuery(sql, args);
            if (c != null && c.moveToFirst()) {
                do {
                    BusiCard b = new BusiCard();
                    b.primarykey = c.getString(c.getColumnIndex("primarykey"));
                    b.onconUUID = c.getString(c.getColumnIndex("onconuuid"));
                    b.name = c.getString(c.getColumnIndex("name"));
                    b.mobile = c.getString(c.getColumnIndex("mobile"));
                    b.enterName = c.getString(c.getColumnIndex("entername"));
                    b.email = c.getString(c.getColumnIndex("email"));
                    b.positionName = c.getString(c.getColumnIndex("positionname"));
                    b.deptName = c.getString(c.getColumnIndex("deptname"));
                    b.style = c.getString(c.getColumnIndex("style"));
                    b.pinyin = PinyinUtil.toPinyin(b.name);
                    list.add(b);
                } while (c.moveToNext());
            }
        } finally {
            AppLifecycleManager.closeCursor(c);
        }
        return list;
    }
}
