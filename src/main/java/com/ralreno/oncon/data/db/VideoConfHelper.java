/*
 * Saves and looks up video conference cards by message id in the video_conf table of the account's
 * database. add writes one row per call and is synchronized on the helper instance, while find
 * reads rows back by msgid. Errors in add are dropped without logging, whereas find logs them and
 * returns null.
 */
package com.ralreno.oncon.data.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralreno.oncon.data.VideoConfData;
import com.ralreno.onconference.util.Log;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.AppConfig;

/**
 * Description: 视频
 */
public class VideoConfHelper {

    public SQLiteDatabase db;

    public VideoConfHelper(String accont) {
        DatabaseMan dbm = DatabaseMan.getInstance();
        db = dbm.getDB(accont);
    }

    public synchronized void add(VideoConfData data, String msgid) {

        try {
            ContentValues values = new ContentValues();
            values.put("msgid", msgid);
            values.put("title", data.title);
            values.put("image", data.image);
            values.put("roomid", data.roomid);
            values.put("content", data.content);

            db.insert("video_conf", null, values);

        } catch (Exception e) {
        }
    }

    public VideoConfData find(String msgid) {

        Cursor cursor = null;
        VideoConfData data = null;
        try {

            String sql = "select * from video_conf where msgid = ?";

            cursor = db.rawQuery(sql, new String[]{
                    msgid
            });
            // Each row overwrites data, so when several rows share a msgid the last one read is
            // returned; no rows leaves data null.
            if (null != cursor) {
                if (cursor.moveToFirst())
                    do {
                        data = new VideoConfData();

                        // Columns are looked up by name because select * fixes no order here;
                        // msgid is never copied back into the result.
                        data.roomid = cursor.getString(cursor.getColumnIndex("roomid"));
                        data.image = cursor.getString(cursor.getColumnIndex("image"));
                        data.content = cursor.getString(cursor.getColumnIndex("content"));
                        data.title = cursor.getString(cursor.getColumnIndex("title")) ;
                    } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Log.e(AppConfig.TAG, e.getMessage(), e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {

                }
            }
        }

        return data;

    }

}
