/*
 * Reads and writes nickname rows in the nickname table of an account's database, one row per
 * mobile number, with enterprise code, name and abbreviation columns. Both add overloads call find
 * first and then insert or update, so the lookup and the write happen within one synchronized
 * call. find also upgrades older tables: when its query fails on a missing enterprise column,
 * addColumnEnter adds the three columns so later queries succeed. The table is not created here.
 */
package com.ralreno.oncon.data.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.NickNameBean;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.AppLifecycleManager;
import unnamed.DateUtils2;
import unnamed.StringUtils2;

public class NickNameHelper {
	public SQLiteDatabase db;

	public NickNameHelper(String accountID) {
		db = DatabaseMan.getInstance().getDB(accountID);
	}
	
	// 旧表缺少企业相关列时补加这些列
	private void addColumnEnter(Throwable e) {
		// The upgrade runs only for an error whose message reports a missing enter_code,
		// enter_name or enter_abbreviation column; any other error is ignored here.
		if (e != null && !TextUtils.isEmpty(e.getMessage()) &&
				e.getMessage().indexOf("no such column") > -1 && 
				(e.getMessage().indexOf("enter_code") > -1 ||
						e.getMessage().indexOf("enter_name") > -1 ||
						e.getMessage().indexOf("enter_abbreviation") > -1)) { 
			// Each ALTER runs in its own try, so a column that already exists fails alone and the
			// other two are still added.
			try {
				db.execSQL("ALTER TABLE nickname ADD COLUMN enter_code TEXT");
			} catch (Throwable e1) {
				Log.e(e1);
			}
			
			try {
				db.execSQL("ALTER TABLE nickname ADD COLUMN enter_name TEXT");
			} catch (Throwable e1) {
				Log.e(e1);
			}
			
			try {
				db.execSQL("ALTER TABLE nickname ADD COLUMN enter_abbreviation TEXT");
			} catch (Throwable e1) {
				Log.e(e1);
			}
		}
	}

	public synchronized void add(String mobile, String name) {
		try {
			if (db == null) {
				return;
			}
			String[] str = find(mobile);
			// An empty stored name counts as no row, so the insert branch is taken.
			if (StringUtils2.isEmpty(str[0])) {
				ContentValues values = new ContentValues();

				values.put("mobile", mobile);
				values.put("name", name);
				values.put("upd_time", DateUtils2.getCurrentTime("-", ":"));
				db.insert("nickname", null, values);
			} else {
				// Only name and upd_time change; the enterprise columns keep their old values.
				ContentValues values = new ContentValues();

				values.put("name", name);
				values.put("upd_time", DateUtils2.getCurrentTime("-", ":"));
				db.update("nickname", values, "mobile = ?", new String[] { mobile });
			}
		} catch (Throwable e) {
			Log.e(e);
		}
	}

	public void del(String mobile) {
		try {
			db.delete("nickname", "mobile = ?", new String[] { mobile });
		} catch (Exception e) {
			Log.e(e);
		}
	}

	/**
	 * 按手机号查询昵称，游标为空时返回null
	 * 
	 * @return []{name,upd_time,enter_code,enter_name,enter_abbreviation}
	 */
	public String[] find(String mobile) {
		// Five empty strings when nothing matches, in the order of the SELECT list; the positional
		// reads 0 to 4 below depend on that order.
		String[] result = new String[] { "", "" , "", "", ""};
		Cursor cursor = null;
		try {
			if (db != null) {
				cursor = db.rawQuery(
						"select name, upd_time, enter_code, enter_name, enter_abbreviation from nickname where mobile = ?",
						new String[] { mobile });
				if (cursor == null) {
					return null;
				}
				if (cursor != null && cursor.moveToFirst()) {
					do {
						result[0] = cursor.getString(0);
						result[1] = cursor.getString(1);
						result[2] = cursor.getString(2);
						result[3] = cursor.getString(3);
						result[4] = cursor.getString(4);
					} while (cursor.moveToNext());
				}
			}
		} catch (Throwable e) {
			Log.e(e);
			// After a missing-column upgrade, this call still returns the empty defaults, and the
			// next find sees the new columns.
			addColumnEnter(e);
		} finally {
			AppLifecycleManager.closeCursor(cursor);
		}

		return result;
	}

	/**
	 ** 把表的所有记录都删除
	 **/
	public void del() {
		try {
			db.delete("nickname", null, null);
		} catch (Exception e) {
			Log.e(e);
		}
	}

	public synchronized void add(NickNameBean item) {
		try {
			if (db == null) {
				return;
			}
			String[] str = find(item.mobile);
			// Unlike add(mobile, name), both branches also write all three enterprise columns from
			// item, so a null field there overwrites a stored value with NULL.
			if (StringUtils2.isEmpty(str[0])) {
				ContentValues values = new ContentValues();

				values.put("mobile", item.mobile);
				values.put("name", item.name);
				values.put("enter_code", item.enterCode);
				values.put("enter_name", item.enterName);
				values.put("enter_abbreviation", item.enterAbbreviation);
				values.put("upd_time", DateUtils2.getCurrentTime("-", ":"));
				db.insert("nickname", null, values);
			} else {
				ContentValues values = new ContentValues();

				values.put("name", item.name);
				values.put("enter_code", item.enterCode);
				values.put("enter_name", item.enterName);
				values.put("enter_abbreviation", item.enterAbbreviation);
				values.put("upd_time", DateUtils2.getCurrentTime("-", ":"));
				db.update("nickname", values, "mobile = ?", new String[] {item.mobile});
			}
		} catch (Throwable e) {
			Log.e(e);
		}
	}
}
