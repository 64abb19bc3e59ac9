/*
 * Runs raw SQL from JS against a named SQLite database and answers with a JSON string. getInstance
 * lazily creates one shared DbUtil using double-checked locking. execSQL is for statements without
 * results and answers with a status only; query walks a cursor and answers with status plus a
 * result array of row objects keyed by column name. Both open a new SQLHelper at version 1 on each
 * call, close the database afterwards, and answer status 0 on an empty name or statement or on any
 * exception.
 */
package com.ralreno.core.util.js;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DbUtil {

	public static DbUtil dbUtil;

	public static DbUtil getInstance() {
		if (dbUtil == null) {
			synchronized (DbUtil.class) {
				if (dbUtil == null) {
					dbUtil = new DbUtil();
				}
			}
		}
		return dbUtil;
	}

	/**
	 * sqlite 修改数据库内数据
	 */
	public String execSQL(Context ctx, String dbName, String sql,
			List<String> param) {

		JSONObject obj = new JSONObject();
		if (TextUtils.isEmpty(dbName) || TextUtils.isEmpty(sql)) {
			try {
				obj.put("status", "0");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return obj.toString();
		}

		SQLHelper sqlHelper = new SQLHelper(ctx, dbName, 1);
		try {
			SQLiteDatabase db = sqlHelper.getWritableDatabase();
			// An empty list is treated like null, so the statement runs without bind arguments;
			// otherwise values bind to placeholders in list order.
			if (param != null && param.size() != 0) {
				db.execSQL(sql, param.toArray());
			} else {
				db.execSQL(sql);
			}
			db.close();
			obj.put("status", "1");
		} catch (Exception e) {
			e.printStackTrace();
			try {
				obj.put("status", "0");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return obj.toString();
	}

	/**
	 * sqlite 查询数据库
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public String query(Context ctx, String dbName, String sql,
			List<String> param) {

		JSONObject obj = new JSONObject();
		JSONArray arr = new JSONArray();
		if (TextUtils.isEmpty(dbName) || TextUtils.isEmpty(sql)) {
			try {
				obj.put("status", "0");
				obj.put("result", arr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return obj.toString();
		}

		SQLHelper sqlHelper = new SQLHelper(ctx, dbName, 1);

		try {
			SQLiteDatabase db = sqlHelper.getWritableDatabase();
			Cursor cursor = null;

			String[] selectionArgs = null;
			if (param != null && param.size() != 0) {
				selectionArgs = param.toArray(new String[param.size()]);
			}
			cursor = db.rawQuery(sql, selectionArgs);
			while (cursor.moveToNext()) {
				JSONObject row = new JSONObject();
				// Only string, integer (read as long) and float columns are copied; null and blob
				// columns match no case and are left out of the row.
				for (int j = 0; j < cursor.getColumnCount(); j++) {
					switch (cursor.getType(j)) {
					case Cursor.FIELD_TYPE_STRING:
						row.put(cursor.getColumnName(j), cursor.getString(j));
						break;
					case Cursor.FIELD_TYPE_INTEGER:
						row.put(cursor.getColumnName(j), cursor.getLong(j));
						break;
					case Cursor.FIELD_TYPE_FLOAT:
						row.put(cursor.getColumnName(j), cursor.getFloat(j));
						break;
					}
				}
				arr.put(row);
			}

			cursor.close();
			db.close();
			obj.put("status", "1");
			obj.put("result", arr);
		} catch (Exception e) {
			// Rows read before the failure are still returned in result, alongside status 0.
			e.printStackTrace();
			try {
				obj.put("status", "0");
				obj.put("result", arr);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		return obj.toString();
	}


}
