/*
 * Stores per-account user detail rows in the user_detail_info table of the database DatabaseMan
 * returns for the given account. Every public method first runs createTable, so callers need no
 * setup step. It then does one insert, delete, query or update, and any thrown error becomes a log
 * entry plus a sentinel result of -1 or null. add never checks for an existing row, del matches
 * mobile alone, get can narrow by enterprise code, and update always matches mobile and enter_code
 * together.
 */
package com.ralreno.oncon.data.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.UserDetailInfoData;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.AppLifecycleManager;

public class UserDetailInfoHelper {

	/**
	 * Set once by the constructor and shared by all methods for the account passed in.
	 */
	public SQLiteDatabase db;

	public UserDetailInfoHelper(String account) {
		DatabaseMan dbm = DatabaseMan.getInstance();
		db = dbm.getDB(account);
	}

	/**
	 * 新增一条用户详情记录
	 */
	public long add(UserDetailInfoData data) {
		// CREATE TABLE IF NOT EXISTS makes repeating this before each operation harmless, and it
		// guarantees the insert target exists.
		createTable(db);
		// Stays -1 when an exception is caught; otherwise it holds the value insert returns.
		long result = -1;
		try {
			ContentValues values = new ContentValues();
			values.put("mobile", data.mobile);
			values.put("user_real_name", data.userRealName);
			values.put("user_auth_state", data.userAuthState);
			values.put("user_auth_level", data.userAuthLevel);
			values.put("enter_name", data.enterName);
			values.put("enter_code", data.enterCode);
			values.put("enter_abbreviation", data.enterAbbreviation);
			values.put("enter_auth_state", data.enterAuthState);
			values.put("enter_auth_level", data.enterAuthLevel);
			values.put("enter_home_page", data.enterHomepage);
			result = db.insert("user_detail_info", null, values);
		} catch (Throwable e) {
			Log.logThrowable(e);
		}
		return result;
	}

	public void createTable(SQLiteDatabase db) {
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS user_detail_info (_id INTEGER primary key autoincrement, mobile TEXT, user_real_name TEXT, user_auth_state TEXT, user_auth_level TEXT, enter_name TEXT, enter_code TEXT, enter_abbreviation TEXT, enter_auth_state TEXT, enter_auth_level TEXT, enter_home_page TEXT)");
		} catch (Throwable e) {
			Log.logThrowable(e);
		}
	}

	public long del(UserDetailInfoData data) {
		createTable(db);
		long result = -1;
		try {
			// Removes every row for the mobile whatever its enter_code, and returns how many were
			// deleted.
			result = db.delete("user_detail_info", "mobile=?", new String[] { data.mobile });
		} catch (Throwable e) {
			Log.logThrowable(e);
		}
		return result;
	}

	/***
	 *
	 * @param enterCode 代表查找该用户在该企业是否存在
	 * @return 只有返回非空，才证实已经存在
	 */
	public UserDetailInfoData get(String mobile, String enterCode) {
		createTable(db);
		String sql = "select user_real_name, user_auth_state, user_auth_level, enter_name, enter_abbreviation, enter_auth_state, enter_auth_level, enter_home_page from user_detail_info where mobile = ?";
		String[] selectionArgs = null;
		// With a code the query also filters on enter_code; with null or empty it matches any
		// enterprise for that mobile.
		if(!TextUtils.isEmpty(enterCode)) {
			sql += " and enter_code=?";
			selectionArgs = new String[] { mobile, enterCode };
		} else {
			selectionArgs = new String[] { mobile };
		}
		Cursor cursor = null;
		UserDetailInfoData data = null;
		try {
			cursor = db.rawQuery(sql, selectionArgs);
			// Only the first matching row is read, so other enterprises for the same mobile are
			// ignored.
			if (null != cursor && cursor.moveToFirst()) {
				data = new UserDetailInfoData();
				data.mobile = mobile;
				data.userRealName = cursor.getString(0);
				data.userAuthState = cursor.getString(1);
				data.userAuthLevel = cursor.getString(2);
				data.enterName = cursor.getString(3);
				// Copied from the argument rather than the row, so a lookup with an empty code
				// returns that empty code even when the stored row has one.
				data.enterCode = enterCode;
				data.enterAbbreviation = cursor.getString(4);
				data.enterAuthState = cursor.getString(5);
				data.enterAuthLevel = cursor.getString(6);
				data.enterHomepage = cursor.getString(7);
			}
		} catch (Throwable e) {
			Log.logThrowable(e);
		} finally {
			AppLifecycleManager.closeCursor(cursor);
		}
		return data;
	}

	public long update(UserDetailInfoData data) {
		createTable(db);
		long result = -1;
		try {
			ContentValues values = new ContentValues();
			values.put("user_real_name", data.userRealName);
			values.put("user_auth_state", data.userAuthState);
			values.put("user_auth_level", data.userAuthLevel);
			values.put("enter_name", data.enterName);
			values.put("enter_code", data.enterCode);
			values.put("enter_abbreviation", data.enterAbbreviation);
			values.put("enter_auth_state", data.enterAuthState);
			values.put("enter_auth_level", data.enterAuthLevel);
			values.put("enter_home_page", data.enterHomepage);
			// Returns the count of changed rows; 0 means no row had this mobile and code pair, and
			// mobile itself is never rewritten.
			result = db.update("user_detail_info", values,
					"mobile=? and enter_code = ?", new String[] { data.mobile, data.enterCode });
		} catch (Throwable e) {
			Log.logThrowable(e);
		}
		return result;
	}
}
