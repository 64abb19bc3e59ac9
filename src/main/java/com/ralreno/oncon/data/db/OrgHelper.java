/*
 * Reads and clears the org table of the named database and joins each organization with how many
 * member rows share its enter_code. The list and map readers first call the no-argument
 * selectCountFromMember to build an enter_code-to-count map, then walk every org row, copying its
 * columns into an Orgnization and filling count from that map, or "0" when no member has that
 * code. findAllnew applies the same read but drops some built-in entries by display name, while
 * findRealOrg and findOrg look up rows by enter_code. Query errors are logged and turned into
 * empty, zero or null results rather than thrown.
 */
package com.ralreno.oncon.data.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.Orgnization;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.AppConfig;
import unnamed.AppLifecycleManager;

/**
 * Function：企业表操作辅助类
 */
public class OrgHelper {

    /**
     * Encrypted database handle obtained through DatabaseMan in the constructor; all queries in
     * this class run on it.
     */
    public SQLiteDatabase db;

    public OrgHelper(String dbName) {
        this.db = DatabaseMan.getInstance().getDB(dbName);
    }

    /**
     * Removes every org row; unlike the readers it has no try block, so an SQL error reaches the
     * caller.
     */
    public void delAll() {
        db.execSQL("delete from org");
    }

    public ArrayList<Orgnization> findAll() {
        // Counts are gathered before the org query so each row is labelled by a map lookup instead
        // of a query per row.
        Map<String, Integer> countMap = selectCountFromMember();

        ArrayList<Orgnization> original = new ArrayList<>();
        Cursor cursor = null;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("select ").append("_id")
                    .append(", ").append("enter_code")
                    .append(", ").append("enter_name")
                    .append(", ").append("real_name")
                    .append(", ").append("additional")
                    .append(" from ").append("org");

            // The column order in the select fixes the indexes 0 to 4 read below.
            cursor = db.rawQuery(sb.toString(), null);
            // A null cursor yields null, while a thrown error yields the rows read so far, so
            // callers can get null, an empty list or a partial list.
            if (cursor == null) {
                return null;
            }
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Orgnization orgnization = new Orgnization();
                    orgnization.id = cursor.getLong(0);
                    orgnization.enter_code = cursor.getString(1);
                    orgnization.enter_name = cursor.getString(2);
                    orgnization.real_name = cursor.getString(3);
                    orgnization.additional = cursor.getString(4);
                    Integer count = countMap.get(orgnization.enter_code);
                    // Count is kept as a string; e.g. three member rows with this enter_code give
                    // "3", none give "0".
                    orgnization.count = count == null ? "0" : count.toString();
                    original.add(orgnization);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Log.exception(e);
        } finally {
            AppLifecycleManager.closeCursor(cursor);
        }

        return original;
    }

    public ArrayList<Orgnization> findAllnew() {
        Map<String, Integer> countMap = selectCountFromMember();

        ArrayList<Orgnization> original = new ArrayList<>();
        Cursor cursor = null;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("select ").append("_id")
                    .append(", ").append("enter_code")
                    .append(", ").append("enter_name")
                    .append(", ").append("real_name")
                    .append(", ").append("additional")
                    .append(" from ").append("org");

            cursor = db.rawQuery(sb.toString(), null);
            if (cursor == null) {
                return null;
            }
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Orgnization orgnization = new Orgnization();
                    orgnization.id = cursor.getLong(0);
                    orgnization.enter_code = cursor.getString(1);
                    orgnization.enter_name = cursor.getString(2);
                    orgnization.real_name = cursor.getString(3);
                    orgnization.additional = cursor.getString(4);
                    Integer count = countMap.get(orgnization.enter_code);
                    orgnization.count = count == null ? "0" : count.toString();
                    // Skips rows named as the public account or my customer, and rows named as my
                    // service whose additional starts with "2"; e.g. a my-service row with
                    // additional "21" is dropped while one with additional "1" or null is kept.
                    // Names are compared with the app's string resources, so matching follows the
                    // current locale.
                    if(!TextUtils.equals(orgnization.enter_name,
                            MyApplication.getApplicationInstance().getString(R.string.public_account))
                            &&!TextUtils.equals(orgnization.enter_name,
                            MyApplication.getApplicationInstance().getString(R.string.my_customer))
                            &&!(TextUtils.equals(orgnization.enter_name,
                            MyApplication.getApplicationInstance().getString(R.string.my_service))
                            &&!TextUtils.isEmpty(orgnization.additional)
                            &&orgnization.additional.startsWith("2"))){
                        original.add(orgnization);
                    }
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Log.exception(e);
        } finally {
            AppLifecycleManager.closeCursor(cursor);
        }

        return original;
    }

    /**
     * 根据 企业code获取 企业名称
     */
    public String findOrg(String enterCode) {
        String result = "";

        Cursor cursor = null;
        try {
            // Only the first matching row is read; "" is returned when none match or the query
            // fails.
            cursor = db.rawQuery("select * from org where enter_code = ?", new String[]{enterCode});

            if (cursor == null) {
                return "";
            }

            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex("enter_name"));
            }
        } catch (Exception e) {
            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
        } finally {
            AppLifecycleManager.closeCursor(cursor);
        }

        return result;
    }

    /**
     * 查询企业和人数
     */
    public HashMap<String, ArrayList<Orgnization>> findOrgs() {
        Map<String, Integer> countMap = selectCountFromMember();

        // Keyed by enter_code; org rows sharing a code end up together in one list, in cursor
        // order.
        HashMap<String, ArrayList<Orgnization>> map = new HashMap<String, ArrayList<Orgnization>>();
        Cursor cursor = null;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("select ").append("_id")
                    .append(",").append("enter_code")
                    .append(",").append("enter_name")
                    .append(",").append("real_name")
                    .append(",").append("additional")
                    .append(" from ").append("org");
            cursor = db.rawQuery(sb.toString(), null);
            if (cursor == null) {
                return null;
            }

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Orgnization orgnization = new Orgnization();
                    orgnization.id = cursor.getLong(0);
                    orgnization.enter_code = cursor.getString(1);
                    orgnization.enter_name = cursor.getString(2);
                    orgnization.real_name = cursor.getString(3);
                    orgnization.additional = cursor.getString(4);
                    Integer count = countMap.get(orgnization.enter_code);
                    orgnization.count = count == null ? "0" : count.toString();

                    ArrayList<Orgnization> list = map.get(orgnization.enter_code);
                    if (list == null) {
                        list = new ArrayList<Orgnization>();
                    }
                    list.add(orgnization);
                    // Putting the list back matters only when it was just created, and is harmless
                    // for an existing one.
                    map.put(orgnization.enter_code, list);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
        } finally {
            AppLifecycleManager.closeCursor(cursor);
        }

        return map;
    }


    /**
     * 查询真实公司
     */
    public Orgnization findRealOrg(String real_name) {
        Orgnization org = null;
        Cursor cursor = null;
        try {
            StringBuilder sb = new StringBuilder();
            // The parentheses make the enter_code condition apply to both the null and '0' cases
            // of additional; the real_name argument is bound to enter_code.
            sb.append("select * from ").append("org")
                    .append(" where ")
                    .append("(").append("additional").append(" is null")
                    .append(" or ").append("additional").append(" = '0')")
                    .append(" and ").append("enter_code").append(" = ?");
            cursor = db.rawQuery(sb.toString(), new String[]{real_name});
            if (cursor == null) {
                return null;
            }

            if (cursor != null && cursor.moveToFirst()) {
                // Each matching row overwrites org, so the last row's columns are returned and
                // count holds the number of matching org rows, not members; e.g. two matches give
                // count "2". Null is returned when nothing matches.
                do {
                    org = new Orgnization();
                    org.id = cursor.getLong(cursor.getColumnIndex("_id"));
                    org.enter_code = cursor.getString(cursor.getColumnIndex("enter_code"));
                    org.enter_name = cursor.getString(cursor.getColumnIndex("enter_name"));
                    org.real_name = cursor.getString(cursor.getColumnIndex("real_name"));
                    org.additional = cursor.getString(cursor.getColumnIndex("additional"));
                    org.count = String.valueOf(cursor.getCount());
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
        } finally {
            AppLifecycleManager.closeCursor(cursor);
        }

        return org;
    }

    /**
     * Picks the query by which arguments are non-empty: both given counts members in that dptmt_id
     * whose enter_code contains enterCode anywhere (LIKE %code%, so "12" also matches "A12B"),
     * only enterCode counts exact matches, and otherwise, including classCode alone, every member
     * is counted. Returns 0 on a null cursor, no row or any error.
     */
    public int selectCountFromMember(String enterCode, String classCode) {
        Cursor cursor = null;
        try {
            if (classCode != null && classCode.length() > 0
                    && enterCode != null && enterCode.length() > 0) {

                cursor = db.rawQuery("select count(*) from member where dptmt_id=? and enter_code like ?", new String[]{classCode, "%" + enterCode
                        + "%", });
            } else if (enterCode != null && enterCode.length() > 0) {
                cursor = db.rawQuery("select count(*) from member where enter_code=?", new String[]{enterCode});
            } else {
                cursor = db.rawQuery("select count(*) from member", null);
            }

            if (cursor == null) {
                return 0;
            }
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch(Throwable t){
            Log.exception(t);
        } finally{
            AppLifecycleManager.closeCursor(cursor);
        }
        return 0;
    }

    public Map<String, Integer> selectCountFromMember() {
        Map<String, Integer> countMap = new HashMap<>();
        Cursor cursor = null;
        try {
            // One row per distinct enter_code; members with a null enter_code form one group keyed
            // by null.
            cursor = db.rawQuery("select count(*), enter_code from member group by enter_code", null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    countMap.put(cursor.getString(1), cursor.getInt(0));
                } while (cursor.moveToNext());

            }

        } catch(Throwable t){
            Log.exception(t);
        } finally{
            AppLifecycleManager.closeCursor(cursor);
        }
        // Empty on error, so the org readers then show "0" for every organization.
        return countMap;
    }


}
