package com.ralreno.oncon.data.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.AppAdData;
import com.ralreno.oncon.data.AppClassData;
import com.ralreno.oncon.data.PersonAppData;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Cache of the app center in the user's database: the apps of each class (all_service), the app
 * classes (app_class) and the app center ads (app_ad).
 */
public class AllAppHelper {

    public SQLiteDatabase db;

    public AllAppHelper(String share_key) {
        db = DatabaseMan.getInstance().getDB(share_key);
    }

    /** A page (pageIndex counts from 0) of the cached apps of one class. */
    public ArrayList<PersonAppData> findAllApp(Integer pageIndex, int pageSize, String classname,
                                               String classlevel, String sortfields) {
        ArrayList<PersonAppData> list = new ArrayList<>();
        Cursor c = null;
        try {
            int offset = (pageIndex == null ? 0 : pageIndex) * pageSize;
            c = db.rawQuery("select * from all_service where classname=? and classlevel=? and sortfields=? order by _id limit ? offset ?",
                    new String[]{classname, classlevel, sortfields, String.valueOf(pageSize), String.valueOf(offset)});
            while (c.moveToNext()) {
                PersonAppData app = new PersonAppData();
                app.app_id = str(c, "app_id");
                app.app_type = str(c, "app_type");
                app.app_name = str(c, "app_name");
                app.app_version = str(c, "app_version");
                app.update_time = str(c, "update_time");
                app.app_logo_url = str(c, "app_logo");
                app.app_author = str(c, "app_author");
                app.app_remarks = str(c, "app_remarks");
                app.app_desc_url = str(c, "app_desc_url");
                app.app_install_url = str(c, "install_url");
                app.app_load_url = str(c, "load_url");
                app.app_packagename = str(c, "packagename");
                app.install_status = str(c, "install_status");
                app.app_class1_name = str(c, "app_class1_name");
                app.app_class1_priority = str(c, "app_class1_priority");
                app.app_class1_code = str(c, "app_class1_code");
                app.app_class2_name = str(c, "app_class2_name");
                app.app_class2_priority = str(c, "app_class2_priority");
                app.app_class2_code = str(c, "app_class2_code");
                app.priority = str(c, "priority");
                app.app_class = str(c, "app_class");
                list.add(app);
            }
        } catch (Exception e) {
            Log.e(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    public void addApp(String classname, String classlevel, String sortfields, PersonAppData app) {
        try {
            ContentValues v = new ContentValues();
            v.put("classname", classname);
            v.put("classlevel", classlevel);
            v.put("sortfields", sortfields);
            v.put("app_id", app.app_id);
            v.put("app_type", app.app_type);
            v.put("app_name", app.app_name);
            v.put("app_version", app.app_version);
            v.put("update_time", app.update_time);
            v.put("app_logo", app.app_logo_url);
            v.put("app_author", app.app_author);
            v.put("app_remarks", app.app_remarks);
            v.put("app_desc_url", app.app_desc_url);
            v.put("install_url", app.app_install_url);
            v.put("load_url", app.app_load_url);
            v.put("packagename", app.app_packagename);
            v.put("install_status", app.install_status);
            v.put("app_class1_name", app.app_class1_name);
            v.put("app_class1_priority", app.app_class1_priority);
            v.put("app_class1_code", app.app_class1_code);
            v.put("app_class2_name", app.app_class2_name);
            v.put("app_class2_priority", app.app_class2_priority);
            v.put("app_class2_code", app.app_class2_code);
            v.put("priority", app.priority);
            v.put("app_class", app.app_class);
            db.delete("all_service", "classname=? and classlevel=? and sortfields=? and app_id=?",
                    new String[]{classname, classlevel, sortfields, app.app_id});
            db.insert("all_service", null, v);
        } catch (Exception e) {
            Log.e(e);
        }
    }

    /** Drops the cached apps of one class (before a fresh first page is stored). */
    public void delApp(String classname, String classlevel, String sortfields) {
        try {
            db.delete("all_service", "classname=? and classlevel=? and sortfields=?",
                    new String[]{classname, classlevel, sortfields});
        } catch (Exception e) {
            Log.e(e);
        }
    }

    /** Stores the app's install status in every class it is cached under. */
    public void updAppStatus(PersonAppData app) {
        try {
            ContentValues v = new ContentValues();
            v.put("install_status", app.install_status);
            db.update("all_service", v, "app_id=?", new String[]{app.app_id});
        } catch (Exception e) {
            Log.e(e);
        }
    }

    public ArrayList<AppClassData> findAppClass() {
        ArrayList<AppClassData> list = new ArrayList<>();
        Cursor c = null;
        try {
            c = db.rawQuery("select * from app_class order by priority", null);
            while (c.moveToNext()) {
                AppClassData d = new AppClassData();
                d.name = str(c, "name");
                d.level = str(c, "level");
                d.code = str(c, "code");
                d.priority = str(c, "priority");
                d.logourl = str(c, "logourl");
                d.upd_time = str(c, "upd_time");
                list.add(d);
            }
        } catch (Exception e) {
            Log.e(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    public void addAppClass(AppClassData d) {
        try {
            db.delete("app_class", "code=?", new String[]{d.code});
            ContentValues v = new ContentValues();
            v.put("name", d.name);
            v.put("level", d.level);
            v.put("code", d.code);
            v.put("priority", d.priority);
            v.put("logourl", d.logourl);
            v.put("upd_time", d.upd_time);
            db.insert("app_class", null, v);
        } catch (Exception e) {
            Log.e(e);
        }
    }

    public String findAppClassUpdateTime() {
        return firstValue("select upd_time from app_class order by upd_time desc limit 1");
    }

    public ArrayList<AppAdData> findAppCenterAD() {
        ArrayList<AppAdData> list = new ArrayList<>();
        Cursor c = null;
        try {
            c = db.rawQuery("select * from app_ad order by _id", null);
            while (c.moveToNext()) {
                AppAdData d = new AppAdData();
                d.appad_id = str(c, "appad_id");
                d.url = str(c, "url");
                d.messageurl = str(c, "messageurl");
                d.upd_time = str(c, "upd_time");
                list.add(d);
            }
        } catch (Exception e) {
            Log.e(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    public void addAppAd(AppAdData d) {
        try {
            ContentValues v = new ContentValues();
            v.put("appad_id", d.appad_id);
            v.put("url", d.url);
            v.put("messageurl", d.messageurl);
            v.put("upd_time", d.upd_time);
            db.insert("app_ad", null, v);
        } catch (Exception e) {
            Log.e(e);
        }
    }

    public void delAppAd() {
        try {
            db.delete("app_ad", null, null);
        } catch (Exception e) {
            Log.e(e);
        }
    }

    public String findADUpdateTime() {
        return firstValue("select upd_time from app_ad order by upd_time desc limit 1");
    }

    private String firstValue(String sql) {
        Cursor c = null;
        try {
            c = db.rawQuery(sql, null);
            return c.moveToFirst() ? c.getString(0) : "";
        } catch (Exception e) {
            Log.e(e);
            return "";
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private static String str(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 ? "" : c.getString(i);
    }
}
