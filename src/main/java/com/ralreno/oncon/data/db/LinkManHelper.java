package com.ralreno.oncon.data.db;

import android.database.Cursor;

import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.LinkManFriend;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.AppLifecycleManager;

/**
 * The account's friends (link men), table linkman: the server's key of each friend, its mobile,
 * the remark the user gave it and the remark's pinyin for sorting. Listed by that pinyin.
 */
public class LinkManHelper {

    public SQLiteDatabase db;

    public LinkManHelper(String name) {
        db = DatabaseMan.getInstance().getDB(name);
    }

    public void add(LinkManFriend f) {
        f.genPinyin();
        db.execSQL("insert into linkman (primarykey, onconuuid, friendmobile, friendremark, createtime, pinyin) values (?,?,?,?,?,?)",
                new Object[]{f.id, f.onconUUID == null ? AccountData.getInstance().getOnconUuid() : f.onconUUID, f.mobile,
                        f.remark, String.valueOf(System.currentTimeMillis()), f.pinyin});
    }

    public void upd(LinkManFriend f) {
        f.genPinyin();
        db.execSQL("update linkman set friendmobile=?, friendremark=?, pinyin=? where primarykey=?",
                new Object[]{f.mobile, f.remark, f.pinyin, f.id});
    }

    public void delById(String id) {
        db.execSQL("delete from linkman where primarykey=?", new Object[]{id});
    }

    /** Replaces all stored friends with the given ones. */
    public void init(List<LinkManFriend> friends) {
        db.beginTransaction();
        try {
            db.execSQL("delete from linkman");
            for (LinkManFriend f : friends) {
                add(f);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public ArrayList<LinkManFriend> findAll() {
        return find("select * from linkman order by pinyin", null);
    }

    /** Friends whose remark, its pinyin or mobile contains the keyword. */
    public ArrayList<LinkManFriend> findAll(String keyword) {
        String like = "%" + keyword + "%";
        return find("select * from linkman where friendremark like ? or pinyin like ? or friendmobile like ? order by pinyin",
                new String[]{like, like, like});
    }

    public LinkManFriend findById(String id) {
        ArrayList<LinkManFriend> list = find("select * from linkman where primarykey=?", new String[]{id});
        return list.size() > 0 ? list.get(0) : null;
    }

    public LinkManFriend findByMobile(String mobile) {
        ArrayList<LinkManFriend> list = find("select * from linkman where friendmobile=?", new String[]{mobile});
        return list.size() > 0 ? list.get(0) : null;
    }

    private ArrayList<LinkManFriend> find(String sql, String[] args) {
        ArrayList<LinkManFriend> list = new ArrayList<LinkManFriend>();
        Cursor c = null;
        try {
            c = db.rawQuery(sql, args);
            if (c != null && c.moveToFirst()) {
                do {
                    LinkManFriend f = new LinkManFriend();
                    f.id = c.getString(c.getColumnIndex("primarykey"));
                    f.onconUUID = c.getString(c.getColumnIndex("onconuuid"));
                    f.mobile = c.getString(c.getColumnIndex("friendmobile"));
                    f.remark = c.getString(c.getColumnIndex("friendremark"));
                    f.pinyin = c.getString(c.getColumnIndex("pinyin"));
                    list.add(f);
                } while (c.moveToNext());
            }
        } finally {
            AppLifecycleManager.closeCursor(c);
        }
        return list;
    }
}
