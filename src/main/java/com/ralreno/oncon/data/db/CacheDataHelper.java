package com.ralreno.oncon.data.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.CacheInfoData;

import java.util.LinkedHashMap;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The local form cache of web apps (table app_form_cache in the user's database): items a web app
 * saves by app id, function code and item id, with their upload state ("1" saved, "2" uploading,
 * "3" upload failed, "4" uploaded).
 */
public class CacheDataHelper {

    public static final String STATUS_SAVED = "1";
    public static final String STATUS_FAILED = "3";

    public SQLiteDatabase db;

    public CacheDataHelper(String share_key) {
        db = DatabaseMan.getInstance().getDB(share_key);
        db.execSQL("CREATE TABLE IF NOT EXISTS app_form_cache (_id INTEGER primary key autoincrement, appid TEXT, fncode TEXT, itemid TEXT, title TEXT, content TEXT, attachment TEXT, status TEXT, upload_result TEXT)");
    }

    public void addData(String appid, String fncode, String itemid, String title, String content, String attachment) {
        try {
            db.delete("app_form_cache", "appid=? and fncode=? and itemid=?", new String[]{appid, fncode, itemid});
            ContentValues v = new ContentValues();
            v.put("appid", appid);
            v.put("fncode", fncode);
            v.put("itemid", itemid);
            v.put("title", title);
            v.put("content", content);
            v.put("attachment", attachment);
            v.put("status", STATUS_SAVED);
            db.insert("app_form_cache", null, v);
        } catch (Exception e) {
            Log.e(e);
        }
    }

    /** Stores the item's upload state; a forced send that ended uploaded drops the item. */
    public void changeDataStatus(CacheInfoData item, boolean forceSend) {
        try {
            String[] args = new String[]{item.appid, item.fncode, item.itemid};
            if (forceSend && "4".equals(item.status)) {
                db.delete("app_form_cache", "appid=? and fncode=? and itemid=?", args);
                return;
            }
            ContentValues v = new ContentValues();
            v.put("status", item.status);
            v.put("upload_result", item.uploadResult);
            db.update("app_form_cache", v, "appid=? and fncode=? and itemid=?", args);
        } catch (Exception e) {
            Log.e(e);
        }
    }

    public void deleteAll() {
        try {
            db.delete("app_form_cache", null, null);
        } catch (Exception e) {
            Log.e(e);
        }
    }

    public void deleteByItemId(String appid, String fncode, String itemid) {
        try {
            db.delete("app_form_cache", "appid=? and fncode=? and itemid=?", new String[]{appid, fncode, itemid});
        } catch (Exception e) {
            Log.e(e);
        }
    }

    public void deleteByItemStatus(String appid, String fncode, String status) {
        try {
            db.delete("app_form_cache", "appid=? and fncode=? and status=?", new String[]{appid, fncode, status});
        } catch (Exception e) {
            Log.e(e);
        }
    }

    public LinkedHashMap<String, CacheInfoData> findAllData(String appid, String fncode) {
        return query("appid=? and fncode=?", new String[]{appid, fncode}, null);
    }

    public LinkedHashMap<String, CacheInfoData> findAllData(String appid, String fncode, String status) {
        return query("appid=? and fncode=? and status=?", new String[]{appid, fncode, status}, null);
    }

    /** Items waiting for upload: saved ones and those whose upload failed. */
    public LinkedHashMap<String, CacheInfoData> findAllData4Upload() {
        return query("status=? or status=?", new String[]{STATUS_SAVED, STATUS_FAILED}, null);
    }

    /** num items from position seq (counting from 0), in the order they were saved. */
    public LinkedHashMap<String, CacheInfoData> findAllDataByLimit(String appid, String fncode, String status, int seq, int num) {
        return query("appid=? and fncode=? and status=?", new String[]{appid, fncode, status},
                new String[]{String.valueOf(num), String.valueOf(seq)});
    }

    public LinkedHashMap<String, CacheInfoData> findAllDataByLimit(String appid, String fncode, int seq, int num) {
        return query("appid=? and fncode=?", new String[]{appid, fncode},
                new String[]{String.valueOf(num), String.valueOf(seq)});
    }

    private LinkedHashMap<String, CacheInfoData> query(String where, String[] args, String[] limit) {
        LinkedHashMap<String, CacheInfoData> map = new LinkedHashMap<>();
        Cursor c = null;
        try {
            String sql = "select appid, fncode, itemid, content, attachment, status, upload_result from app_form_cache where "
                    + where + " order by _id";
            String[] all = args;
            if (limit != null) {
                sql += " limit ? offset ?";
                all = new String[args.length + 2];
                System.arraycopy(args, 0, all, 0, args.length);
                all[args.length] = limit[0];
                all[args.length + 1] = limit[1];
            }
            c = db.rawQuery(sql, all);
            while (c.moveToNext()) {
                CacheInfoData d = new CacheInfoData();
                d.appid = c.getString(0);
                d.fncode = c.getString(1);
                d.itemid = c.getString(2);
                d.content = c.getString(3);
                d.attachment = c.getString(4);
                d.status = c.getString(5);
                d.uploadResult = c.getString(6);
                String key = map.containsKey(d.itemid) ? d.appid + ":" + d.fncode + ":" + d.itemid : d.itemid;
                map.put(key, d);
            }
        } catch (Exception e) {
            Log.e(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return map;
    }
}
