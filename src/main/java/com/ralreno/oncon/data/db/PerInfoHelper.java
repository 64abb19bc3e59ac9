package com.ralreno.oncon.data.db;

import android.database.Cursor;

import com.ralreno.oncon.data.PersonInfoData;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.AppLifecycleManager;

/**
 * What is known locally of each person's head image (table per_info): the avatar addresses, the
 * server's timestamp of the photo and when it was last checked (big_head_timestamp).
 */
public class PerInfoHelper {

    public SQLiteDatabase db;

    public PerInfoHelper(String name) {
        db = DatabaseMan.getInstance().getDB(name);
    }

    public void add(String mobile, String tags, String avatarUrl, String timestamp, String largeAvatarUrl,
                    String checkTime) {
        db.execSQL("insert into per_info (mobile, tags, avatar_url, timestamp, large_avatar_url, big_head_timestamp) values (?,?,?,?,?,?)",
                new Object[]{mobile, tags, avatarUrl, timestamp, largeAvatarUrl, checkTime});
    }

    public void add(String mobile, String tags, String timestamp, String checkTime) {
        db.execSQL("insert into per_info (mobile, tags, timestamp, big_head_timestamp) values (?,?,?,?)",
                new Object[]{mobile, tags, timestamp, checkTime});
    }

    public void updateAvatar(String mobile, String avatarUrl, String timestamp, String largeAvatarUrl, String checkTime) {
        db.execSQL("update per_info set avatar_url=?, timestamp=?, large_avatar_url=?, big_head_timestamp=? where mobile=?",
                new Object[]{avatarUrl, timestamp, largeAvatarUrl, checkTime, mobile});
    }

    public void updateTime(String timestamp, String mobile, String checkTime) {
        db.execSQL("update per_info set timestamp=?, big_head_timestamp=? where mobile=?",
                new Object[]{timestamp, checkTime, mobile});
    }

    /** The person's row, or null. */
    public PersonInfoData mobileFindPerson(String mobile) {
        Cursor c = null;
        try {
            c = db.rawQuery("select mobile, tags, timestamp, big_head_timestamp, avatar_url, large_avatar_url from per_info where mobile=?",
                    new String[]{mobile});
            if (c != null && c.moveToFirst()) {
                PersonInfoData p = new PersonInfoData();
                p.mobile = c.getString(0);
                p.tags = c.getString(1);
                p.timestamp = c.getString(2);
                p.bigHeadTimestamp = c.getString(3);
                p.avatarUrl = c.getString(4);
                p.largeAvatarUrl = c.getString(5);
                return p;
            }
        } finally {
            AppLifecycleManager.closeCursor(c);
        }
        return null;
    }
}
