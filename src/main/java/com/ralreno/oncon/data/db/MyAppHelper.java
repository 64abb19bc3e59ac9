/*
 * Stores and reads a user's app list and notification data in a SQLCipher database chosen by
 * share_key. The tables involved are myapp (app entries grouped by an integer location),
 * appviewcategorylist (category code and name), app_noti (content per app_id), fc_noti (records
 * flagged by states "0" or "1") and my_commonly_app (entries per commonly_type). Bulk refreshes
 * delete the old rows and insert the new ones inside one transaction, and reads of myapp and
 * my_commonly_app first prune duplicate rows. The base_app_id column of myapp is added at run time
 * when a cursor or a failed insert shows it is missing. Most failures are logged and swallowed, so
 * callers get null, an empty string or an empty collection instead of an exception.
 */
package com.ralreno.oncon.data.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.PersonAppCategoryData;
import com.ralreno.oncon.data.PersonAppCommonlyData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.PersonAppNotiData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.AppLifecycleManager;
import unnamed.StringUtils2;
import unnamed.DateUtils2;
import unnamed.BlogInfo;

/**
 * The synchronized methods lock on this helper object, so they do not exclude calls made through
 * another helper on the same database. The unsynchronized methods here are not covered by that
 * lock at all.
 */
public class MyAppHelper {

    /**
     * Every method uses this handle unless it takes its own SQLiteDatabase argument. The overloads
     * with that argument let addCategorysAndApps and addCommonlyApps run their deletes and inserts
     * on the handle whose transaction they opened.
     */
    public SQLiteDatabase db;

    public MyAppHelper(String share_key) {
        // The handle is fetched once, so a helper stays bound to the database of the share_key it
        // was built with.
        db = DatabaseMan.getInstance().getDB(share_key);
    }

    /**
     * Copies the current row of a "select * from myapp" cursor into app, reading each column by
     * name, so the cursor must already be positioned on a row. The columns category_name and
     * category_code fill categoryName and categoryId. When the cursor has no base_app_id column,
     * getColumnIndex returns -1: the column is added to the table and app.base_app_id is left
     * unchanged for this row.
     */
    private void cursor2App(Cursor cursor, PersonAppData app) {
        app.app_id = cursor.getString(cursor.getColumnIndex("app_id"));
        app.app_type = cursor.getString(cursor.getColumnIndex("app_type"));
        app.app_name = cursor.getString(cursor.getColumnIndex("app_name"));
        app.app_version = cursor.getString(cursor.getColumnIndex("app_version"));
        app.app_logo_url = cursor.getString(cursor.getColumnIndex("app_logo_url"));
        app.app_rel_time = cursor.getString(cursor.getColumnIndex("app_rel_time"));
        app.app_author = cursor.getString(cursor.getColumnIndex("app_author"));
        app.app_remarks = cursor.getString(cursor.getColumnIndex("app_remarks"));
        app.app_install_url = cursor.getString(cursor.getColumnIndex("app_install_url"));
        app.app_load_url = cursor.getString(cursor.getColumnIndex("app_load_url"));
        app.app_packagename = cursor.getString(cursor.getColumnIndex("app_packagename"));
        app.app_transact_key = cursor.getString(cursor.getColumnIndex("app_transact_key"));
        app.enter_code = cursor.getString(cursor.getColumnIndex("enter_code"));
        app.empid = cursor.getString(cursor.getColumnIndex("empid"));
        app.param = cursor.getString(cursor.getColumnIndex("param"));
        app.app_class1_name = cursor.getString(cursor.getColumnIndex("app_class1_name"));
        app.app_class1_priority = cursor.getString(cursor.getColumnIndex("app_class1_priority"));
        app.app_class1_code = cursor.getString(cursor.getColumnIndex("app_class1_code"));
        app.app_class2_name = cursor.getString(cursor.getColumnIndex("app_class2_name"));
        app.app_class2_priority = cursor.getString(cursor.getColumnIndex("app_class2_priority"));
        app.app_class2_code = cursor.getString(cursor.getColumnIndex("app_class2_code"));
        app.priority = cursor.getString(cursor.getColumnIndex("priority"));
        app.categoryName = cursor.getString(cursor.getColumnIndex("category_name"));
        app.categoryId = cursor.getString(cursor.getColumnIndex("category_code"));
        app.upd_time = cursor.getString(cursor.getColumnIndex("upd_time"));
        app.browser = cursor.getString(cursor.getColumnIndex("browser"));
        // location is the only field read as an int; it holds the same value that
        // addCategorysAndApps stamps on each app before inserting it.
        app.location = cursor.getInt(cursor.getColumnIndex("location"));
        int baseAppIdColumnIndex = cursor.getColumnIndex("base_app_id");
        if (baseAppIdColumnIndex == -1) {
            // The cursor was opened before the ALTER, so each remaining row of this cursor takes
            // this branch again. Those later ALTER attempts fail because the column already
            // exists, and addColumnBaseAppId only logs that failure.
            addColumnBaseAppId();
        } else {
            app.base_app_id = cursor.getString(baseAppIdColumnIndex);
        }
    }

    /**
     * Binds 28 values in the same order as the 28 names in the column list, so a new column needs
     * a name, a placeholder and a value added at matching positions. Any Throwable is caught here
     * and never reaches the caller, so a failed row does not abort a surrounding transaction.
     */
    public synchronized void addApp(SQLiteDatabase db, String enterCode, String empid, PersonAppData app) {
        try {
            db.execSQL(
                "insert into myapp (enter_code, empid, app_id, app_type, app_name, app_version, app_logo_url, app_rel_time, app_author, app_remarks, app_install_url, app_load_url, app_packagename, app_transact_key, param, app_class1_name,app_class1_priority,app_class1_code,app_class2_name,app_class2_priority,app_class2_code,priority,category_code, category_name,upd_time,browser,location, base_app_id) "
                    + "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[] {enterCode, empid, app.app_id, app.app_type, app.app_name, app.app_version, app.app_logo_url,
                    app.app_rel_time, app.app_author, app.app_remarks, app.app_install_url, app.app_load_url,
                    app.app_packagename, app.app_transact_key, app.param, app.app_class1_name, app.app_class1_priority,
                    app.app_class1_code, app.app_class2_name, app.app_class2_priority, app.app_class2_code, app.priority,
                    app.categoryId, app.categoryName, app.upd_time, app.browser, app.location, app.base_app_id});
        } catch (Throwable e) {
            // When the failure names a missing base_app_id column, that column is added so later
            // inserts can succeed. The row that failed here is not inserted again.
            addColumn(e);
            Log.e(e);
        }
    }

    public synchronized void addApp(String enterCode, String empid, PersonAppData app) {
        this.addApp(db, enterCode, empid, app);
    }

    /**
     * Replaces every app stored for one location with the given categories and their apps. The
     * user id from settings becomes the empid of every row. A single timestamp is taken before the
     * loop, so all inserted rows share the same upd_time, and findUpdateTime can read it back from
     * any of them.
     */
    public synchronized void addCategorysAndApps(List<PersonAppCategoryData> appCateBeans, int location) {
        try {
            String empid = MyApplication.getInstance().settingsStore.getUserId();
            String now = DateUtils2.currentTime("-", ":");
            // The delete and all inserts run on the same handle inside this transaction, so
            // readers never see the location half refreshed.
            db.beginTransaction();
            // For location 0 or 2, this also clears the whole category table before the categories
            // are inserted again below.
            delApp(db, location);
            // A null list only clears the location. A null list inside a category throws in the
            // loop, the transaction is not marked successful, and the delete is rolled back.
            if (appCateBeans != null) {
                for (PersonAppCategoryData appCateBean : appCateBeans) {
                    addViewListCategory(appCateBean.categoryId, appCateBean.categoryName);
                    for (PersonAppData appBean : appCateBean.list) {
                        // upd_time and location are written onto the caller's objects themselves,
                        // not onto copies.
                        appBean.upd_time = now;
                        appBean.location = location;
                        // The row's enter_code comes from the app's own data, not from the caller.
                        // Because addApp swallows its own errors, a single failed row is dropped
                        // while the rest of the transaction still commits.
                        this.addApp(db, appBean.enter_code, empid, appBean);
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns the categories in insertion order (_id), with only code and name filled. On error or
     * when there are no rows, the list is empty.
     */
    public ArrayList<PersonAppCategoryData> findAllviewListCategory() {
        ArrayList<PersonAppCategoryData> data = new ArrayList<PersonAppCategoryData>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from appviewcategorylist order by _id", null);
            if (cursor == null) {
                return null;
            }
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    PersonAppCategoryData cate = new PersonAppCategoryData();
                    cate.categoryId = cursor.getString(cursor.getColumnIndex("code"));
                    cate.categoryName = cursor.getString(cursor.getColumnIndex("name"));
                    data.add(cate);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(e);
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

    public synchronized void addViewListCategory(String categoryId, String categoryName) {
        addViewListCategory(db, categoryId, categoryName);
    }

    public synchronized void addViewListCategory(SQLiteDatabase db, String categoryId, String categoryName) {
        // There is no catch here, so a failed insert propagates. Inside addCategorysAndApps that
        // rolls back the whole refresh.
        db.execSQL("insert into appviewcategorylist (code, name) values (?,?)", new Object[] {categoryId, categoryName});
    }

    /**
     * 删除指定location的app，location为0或2时同时清空分类列表
     */
    public void delApp(SQLiteDatabase db, int location) {
        try {
            // The location is bound as a string argument. Rows at other locations are left
            // untouched.
            db.delete("myapp", "location=?", new String[] {location + ""});
            if (location == 0 || location == 2) {
                db.execSQL("delete from appviewcategorylist");
            }
        } catch (Exception e) {
            Log.e(e);
        }
    }

    public void delApp(int location) {
        this.delApp(db, location);
    }

    /**
     * Despite its name, the first argument is matched against the enter_code column. Only rows at
     * location 0 are removed.
     */
    public void delApp(String empid, String appId) {
        try {
            db.execSQL("delete from myapp where enter_code = ? and app_id = ? and location=0",
                new Object[] {empid, appId});
        } catch (Exception e) {
            Log.e(e);
        }
    }

    /**
     * Runs delDuplicateApp first, so at most one row per app_id remains at locations 0 and 1. Then
     * it maps the first matching row from any location. It returns null when nothing matches or
     * the query fails.
     */
    public synchronized PersonAppData findApp(String appId) {
        delDuplicateApp();
        Cursor cursor = null;
        try {
            String[] selectionArgs = new String[] {appId};
            StringBuffer sql = new StringBuffer();
            sql.append("select * from myapp where app_id = ?");
            cursor = db.rawQuery(sql.toString(), selectionArgs);
            if (cursor == null) {
                return null;
            }
            if (null != cursor && cursor.moveToFirst()) {
                PersonAppData app = new PersonAppData();
                cursor2App(cursor, app);
                return app;
            }
        } catch (Exception e) {
            Log.e(e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    /**
     * There are three outcomes: null when the cursor itself is null, the stored key (which may be
     * null) from the first matching row, and an empty string when there is no row or the query
     * throws.
     */
    public String findTranKey(String appId) {
        Cursor cursor = null;
        try {
            String[] selectionArgs = new String[] {appId};
            StringBuffer sql = new StringBuffer();
            sql.append("select app_transact_key from myapp where app_id = ?");
            cursor = db.rawQuery(sql.toString(), selectionArgs);
            if (cursor == null) {
                return null;
            }
            if (null != cursor && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex("app_transact_key"));
            }
        } catch (Exception e) {
            Log.e(e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        return "";
    }

    /**
     * The arguments are crossed with the column names. The first argument is matched against
     * enter_code and the second against empid. All rows of one refresh share the same upd_time, so
     * the first row stands for the whole location.
     */
    public String findUpdateTime(String empid, String user_id, int location) {
        String updTime = "";
        Cursor cursor = null;
        try {
            String[] selectionArgs = new String[] {empid, user_id, location + ""};
            StringBuffer sql = new StringBuffer();
            sql.append("select upd_time from myapp where enter_code = ? and empid = ? and location = ?");
            cursor = db.rawQuery(sql.toString(), selectionArgs);
            if (cursor == null) {
                return "";
            }
            if (null != cursor && cursor.moveToFirst()) {
                updTime = cursor.getString(cursor.getColumnIndex("upd_time"));
            }
        } catch (Exception e) {
            Log.e(e);
        } finally {
            if (cursor != null) {
                // Unlike the other readers, a failure while closing the cursor here is not caught.
                cursor.close();
            }
        }
        return updTime;
    }

    /**
     * user_id is matched against enter_code and empid against empid. location is an int joined
     * straight into the SQL text. Rows come back in insertion order (_id), which is the order
     * addCategorysAndApps inserted them.
     */
    public ArrayList<PersonAppData> findAllPersonApp(String user_id, String empid, int location) {
        delDuplicateApp();
        ArrayList<PersonAppData> appinfos = new ArrayList<PersonAppData>();
        Cursor cursor = null;
        try {
            String[] selectionArgs = new String[] {user_id, empid};
            String orderby = " order by _id";
            StringBuffer sql = new StringBuffer();
            sql.append("select * from myapp where enter_code = ? and empid = ? and location=" + location + orderby);
            cursor = db.rawQuery(sql.toString(), selectionArgs);
            if (cursor == null) {
                return null;
            }
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    PersonAppData appBean = new PersonAppData();
                    cursor2App(cursor, appBean);
                    appinfos.add(appBean);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        return appinfos;
    }

    /**
     * Restricted to location 0, so apps stored at any other location are never returned by
     * category.
     */
    public ArrayList<PersonAppData> findAllAppByCategoryId(String user_id, String empid, String categoryID) {
        delDuplicateApp();
        ArrayList<PersonAppData> appinfos = new ArrayList<PersonAppData>();
        Cursor cursor = null;
        try {
            String[] selectionArgs = new String[] {user_id, empid, categoryID};
            StringBuffer sql = new StringBuffer();
            sql.append("select * from myapp where enter_code = ? and empid = ? and category_code = ? and location=0");
            cursor = db.rawQuery(sql.toString(), selectionArgs);
            if (cursor == null) {
                return null;
            }
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    PersonAppData appBean = new PersonAppData();
                    cursor2App(cursor, appBean);
                    appinfos.add(appBean);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        return appinfos;
    }

    /**
     * Works as an upsert keyed by app_id: it reads first, then either inserts or updates in a
     * separate statement. If the lookup itself fails, getAppNoti returns null, and a new row is
     * inserted.
     */
    public void addAppNoti(String app_id, String content) {
        try {
            PersonAppNotiData noti = this.getAppNoti(app_id);
            if (noti == null) {
                // 再insert
                ContentValues values = new ContentValues();
                values.put("app_id", app_id);
                values.put("content", content);
                db.insert("app_noti", null, values);
            } else {
                // update
                ContentValues values = new ContentValues();
                values.put("content", content);
                db.update("app_noti", values, "app_id = ? ", new String[] {app_id});
            }
        } catch (Exception e) {
            Log.e(e);
        }
    }

    public void delAppNoti(String app_id) {
        try {
            db.delete("app_noti", "app_id = ?", new String[] {app_id});
        } catch (Exception e) {
            Log.e(e);
        }
    }

    /**
     * Keys come from the parsed object's app_id. When several rows give the same key, the one read
     * last replaces the earlier entries.
     */
    public HashMap<String, PersonAppNotiData> getAppNoti() {
        HashMap<String, PersonAppNotiData> notis = new HashMap<String, PersonAppNotiData>();
        Cursor cursor = null;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("select * from app_noti");
            cursor = db.rawQuery(sql.toString(), null);
            if (cursor == null) {
                return null;
            }
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    PersonAppNotiData noti = PersonAppNotiData.parse(cursor.getString(cursor.getColumnIndex("app_id")),
                        cursor.getString(cursor.getColumnIndex("content")));
                    notis.put(noti.app_id, noti);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        return notis;
    }

    /**
     * Every matching row is parsed and the last one overwrites the others, so with duplicate
     * app_id rows the result is the last row the cursor returns.
     */
    public PersonAppNotiData getAppNoti(String app_id) {
        Cursor cursor = null;
        PersonAppNotiData noti = null;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("select * from app_noti where app_id = ?");
            cursor = db.rawQuery(sql.toString(), new String[] {app_id});
            if (cursor == null) {
                return null;
            }
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    noti = PersonAppNotiData.parse(cursor.getString(cursor.getColumnIndex("app_id")),
                        cursor.getString(cursor.getColumnIndex("content")));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        return noti;
    }

    /**
     * The lookup and the update both match the normalized postId; the update also stores the
     * given dynamic_id on that row.
     */
    public void addOrUpdateFcNoti(String dynamicId, BlogInfo info) {
        try {
            // The lookup uses the normalized postId, so rows stored through this method are
            // matched by the same normalized key on later calls.
            BlogInfo fcInfo = this.getFcNoti(StringUtils2.normalize(info.postId));
            if (fcInfo == null) {
                // 再insert
                ContentValues values = new ContentValues();
                values.put("dynamic_id", StringUtils2.normalize(dynamicId));
                values.put("subtype", StringUtils2.normalize(info.subtype));
                values.put("post_id", StringUtils2.normalize(info.postId));
                values.put("operator", StringUtils2.normalize(info.operator));
                values.put("optime", StringUtils2.normalize(info.optime));
                values.put("states", StringUtils2.normalize(info.states));
                db.insert("fc_noti", null, values);
            } else {
                // update
                ContentValues values = new ContentValues();
                values.put("subtype", StringUtils2.normalize(info.subtype));
                values.put("post_id", StringUtils2.normalize(info.postId));
                values.put("operator", StringUtils2.normalize(info.operator));
                values.put("optime", StringUtils2.normalize(info.optime));
                values.put("states", StringUtils2.normalize(info.states));
                values.put("dynamic_id", StringUtils2.normalize(dynamicId));
                // The update rewrites every matching post_id row, including its post_id with the
                // same normalized value.
                db.update("fc_noti", values, "post_id = ? ", new String[] {StringUtils2.normalize(info.postId)});
            }
        } catch (Exception e) {
            Log.e(e);
        }
    }

    /**
     * postId is compared as given, so callers must pass the value already normalized the way
     * addOrUpdateFcNoti stores it. Returns the first matching row, or null.
     */
    public BlogInfo getFcNoti(String postId) {
        Cursor cursor = null;
        BlogInfo rtInfo = null;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("select * from fc_noti where post_id = ?");
            cursor = db.rawQuery(sql.toString(), new String[] {postId});
            if (cursor == null) {
                return null;
            }
            if (null != cursor && cursor.moveToFirst()) {
                rtInfo = new BlogInfo();
                rtInfo.dynamicId = cursor.getString(cursor.getColumnIndex("dynamic_id"));
                rtInfo.subtype = cursor.getString(cursor.getColumnIndex("subtype"));
                rtInfo.postId = cursor.getString(cursor.getColumnIndex("post_id"));
                rtInfo.operator = cursor.getString(cursor.getColumnIndex("operator"));
                rtInfo.optime = cursor.getString(cursor.getColumnIndex("optime"));
                rtInfo.states = cursor.getString(cursor.getColumnIndex("states"));
            }
        } catch (Exception e) {
            Log.e(e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        return rtInfo;
    }

    /**
     * Collects rows whose states is "0", keyed by post_id. The rows arrive newest optime first,
     * and a HashMap keeps no order. For example, two rows for post P with optime 10 and 5 are read
     * as 10, then 5, so the map ends up holding the optime-5 row.
     */
    public HashMap<String, BlogInfo> getAll_NoReadFcNoti() {
        HashMap<String, BlogInfo> map = new HashMap<String, BlogInfo>();
        Cursor cursor = null;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("select * from fc_noti where states = ? order by optime desc ");
            cursor = db.rawQuery(sql.toString(), new String[] {"0"});
            if (cursor == null) {
                return null;
            }
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    BlogInfo info = new BlogInfo();
                    info.dynamicId = cursor.getString(cursor.getColumnIndex("dynamic_id"));
                    info.subtype = cursor.getString(cursor.getColumnIndex("subtype"));
                    info.postId = cursor.getString(cursor.getColumnIndex("post_id"));
                    info.operator = cursor.getString(cursor.getColumnIndex("operator"));
                    info.optime = cursor.getString(cursor.getColumnIndex("optime"));
                    info.states = cursor.getString(cursor.getColumnIndex("states"));
                    if (!StringUtils2.isEmpty(info.postId)) {
                        map.put(info.postId, info);
                    } else {
                        try {
                            // Rows whose post_id is empty are deleted while the cursor over the
                            // same table is still open, instead of being returned.
                            db.execSQL("delete from fc_noti where post_id = ?", new Object[] {info.postId});
                        } catch (Exception e) {
                            Log.e(e);
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        return map;
    }

    /**
     * Returns the single "0"-state row with the largest optime, compared as stored. Columns are
     * read by position, so the indexes 0 to 5 must follow the order of the select list.
     */
    public BlogInfo getNew_NoReadFcNoti() {
        Cursor cursor = null;
        BlogInfo info = null;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append(
                "select dynamic_id, subtype, post_id, operator, optime, states  from fc_noti where states = ? order by optime desc limit 1");
            cursor = db.rawQuery(sql.toString(), new String[] {"0"});
            if (cursor == null) {
                return null;
            }
            if (null != cursor && cursor.moveToFirst()) {
                info = new BlogInfo();
                info.dynamicId = cursor.getString(0);
                info.subtype = cursor.getString(1);
                info.postId = cursor.getString(2);
                info.operator = cursor.getString(3);
                info.optime = cursor.getString(4);
                info.states = cursor.getString(5);
            }
        } catch (Exception e) {
            Log.e(e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        return info;
    }

    /**
     * Collects rows whose states is "1". The filter checks dynamic_id, but the map is keyed by
     * post_id, so a kept row with an empty post_id is stored under that empty or null key.
     */
    public HashMap<String, BlogInfo> getAll_ReadFcNoti() {
        HashMap<String, BlogInfo> map = new HashMap<String, BlogInfo>();
        Cursor cursor = null;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("select * from fc_noti where states = ? order by optime desc ");
            cursor = db.rawQuery(sql.toString(), new String[] {"1"});
            if (cursor == null) {
                return null;
            }
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    BlogInfo info = new BlogInfo();
                    info = new BlogInfo();
                    info.dynamicId = cursor.getString(cursor.getColumnIndex("dynamic_id"));
                    info.subtype = cursor.getString(cursor.getColumnIndex("subtype"));
                    info.postId = cursor.getString(cursor.getColumnIndex("post_id"));
                    info.operator = cursor.getString(cursor.getColumnIndex("operator"));
                    info.optime = cursor.getString(cursor.getColumnIndex("optime"));
                    info.states = cursor.getString(cursor.getColumnIndex("states"));
                    if (!StringUtils2.isEmpty(info.dynamicId)) {
                        map.put(info.postId, info);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        return map;
    }

    /**
     * Removes every fc_noti row carrying this dynamic_id, whatever its states.
     */
    public void delFcNoti(String dynamicId) {
        try {
            db.delete("fc_noti", "dynamic_id = ?", new String[] {dynamicId});
        } catch (Exception e) {
            Log.e(e);
        }
    }

    /**
     * Turns every "0" row into "1". There is no catch, so database errors reach the caller.
     */
    public void updateRead() {
        ContentValues values = new ContentValues();
        values.put("states", "1");
        db.update("fc_noti", values, "states = ?", new String[] {"0"});
    }

    /**
     * Same as updateRead, limited to one subtype. It returns how many rows changed, which is 0
     * when none of that subtype were still "0".
     */
    public int updateReadBySubType(String fctype) {
        ContentValues values = new ContentValues();
        values.put("states", "1");
        int count = db.update("fc_noti", values, "states = ? and subtype = ?", new String[] {"0", fctype});
        return count;
    }

    /**
     * 清空发现提醒
     */
    public void clearAllFcNoti() {
        // A failure is ignored without even being logged.
        try {
            db.execSQL("delete from fc_noti");
        } catch (Exception e) {
        }
    }

    /**
     * 先删除重复数据，然后发现只取最新的一个 去掉了重复的appid
     */
    public void delDuplicateApp() {
        try {
            // 去重
            db.execSQL(
                "delete from myapp where _id not in (select max(_id) from myapp where location=0 group by app_id) and location=0");
            db.execSQL(
                "delete from myapp where _id not in (select max(_id) from myapp where location=1 group by app_id) and location=1");

        } catch (Exception e) {
            Log.e(e);
        }
    }

    /**
     * 先删除重复数据，然后发现只取最新的一个 去掉了重复的appid
     */
    public void delDuplicateCommonlyApp() {
        // Keeps the highest _id per base_app_id within commonly_type 0 and within commonly_type 1.
        // Any other commonly_type value is not pruned.
        try {
            // 去重
            db.execSQL(
                "delete from my_commonly_app where _id not in (select max(_id) from my_commonly_app where commonly_type=0 group by base_app_id) and commonly_type=0");
            db.execSQL(
                "delete from my_commonly_app where _id not in (select max(_id) from my_commonly_app where commonly_type=1 group by base_app_id) and commonly_type=1");

        } catch (Exception e) {
            Log.e(e);
        }
    }

    /**
     * 创建myapp表的新字段
     *
     * @param e
     */
    private void addColumn(Throwable e) {
        // 如果sql报错了，再看看错误对不对
        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
            if (e.getMessage().indexOf("no such column") > -1
                || e.getMessage().indexOf("no column named") > -1) {
                if (e.getMessage().indexOf("base_app_id") > -1) {
                    addColumnBaseAppId();
                }
            }
        }
    }

    /**
     * 添加base_app_id字段
     */
    private void addColumnBaseAppId() {
        try {
            // If the column already exists, the ALTER fails and is only logged, so repeated calls
            // are harmless.
            db.execSQL("ALTER TABLE myapp ADD COLUMN base_app_id TEXT");
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    /**
     * 收藏和常用，创建表
     */
    private void createCommonlyAppTable() {
        // In this class, only findCommonlyApp calls this, before every read. The inserts in
        // addCommonlyApps do not create the table themselves.
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS my_commonly_app (" + "_id INTEGER primary key autoincrement, "
                + "enter_code TEXT, " + "commonly_type TEXT, " + "base_app_id TEXT, " + "app_logo TEXT, "
                + "app_sort INTEGER"
                + ")");
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    /**
     * 添加收藏和常用应用
     */
    public synchronized void addCommonlyApp(SQLiteDatabase db, String enterCode, PersonAppCommonlyData app) {
        // There is no catch, so a failed insert propagates to addCommonlyApps, which then rolls
        // back.
        db.execSQL(
            "insert into my_commonly_app (enter_code, commonly_type, base_app_id, app_logo, app_sort) values (?,?,?,?,?)",
            new Object[] {enterCode, app.commonlyType, app.baseAppId, app.appLogo, app.appSort});
    }

    /**
     * Clears the table for every enter_code and type, then inserts the given list with enterCode,
     * all in one transaction. Any failure leaves the previous rows in place. A null list just
     * empties the table.
     */
    public synchronized void addCommonlyApps(String enterCode, List<PersonAppCommonlyData> appBeans) {
        try {
            db.beginTransaction();
            delCommonlyApp(db);
            if (appBeans != null) {
                for (PersonAppCommonlyData appBean : appBeans) {
                    this.addCommonlyApp(db, enterCode, appBean);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 删除收藏和常用应用
     *
     * @param db
     */
    public void delCommonlyApp(SQLiteDatabase db) {
        // A null where clause deletes every row in my_commonly_app.
        db.delete("my_commonly_app", null, null);
    }

    /**
     * user_id is matched against enter_code. Rows are ordered by app_sort, and commonlyType is
     * copied from the argument rather than read from the row. Columns are read by position in the
     * order of the select list. On error the result is an empty list.
     */
    public ArrayList<PersonAppCommonlyData> findCommonlyApp(String user_id, String commonlyType) {
        // 先执行创建表操作，防止找不到表
        this.createCommonlyAppTable();
        // 先执行删除重复数据
        this.delDuplicateCommonlyApp();
        ArrayList<PersonAppCommonlyData> appinfos = new ArrayList<PersonAppCommonlyData>();
        Cursor cursor = null;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append(
                "select base_app_id, app_logo, app_sort from my_commonly_app where enter_code = ? and commonly_type = ? order by app_sort");

            cursor = db.rawQuery(sql.toString(), new String[] {user_id, commonlyType});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    PersonAppCommonlyData app = new PersonAppCommonlyData();
                    app.commonlyType = commonlyType;
                    app.baseAppId = cursor.getString(0);
                    app.appLogo = cursor.getString(1);
                    app.appSort = cursor.getInt(2);
                    appinfos.add(app);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(e);
        } finally {
            AppLifecycleManager.closeCursor(cursor);
        }
        return appinfos;
    }

}
