/*
 * Persists a set of named URLs as urlname/urlvalue rows in the neturl table of the account-level
 * database, and creates the table when the helper is constructed. findAll reads the rows back into
 * a map, and addAll appends entries. refreshAll replaces the whole table with a new map inside one
 * transaction, and delAll empties it.
 */
package com.ralreno.oncon.data.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralreno.core.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.AppConfig;

public class NetUrlHelper {
	public SQLiteDatabase db;

	public NetUrlHelper() {
		// No account id is taken here; the database comes from getAccountDB.
		db = DatabaseMan.getInstance().getAccountDB();
		db.execSQL("CREATE TABLE IF NOT EXISTS neturl (_id INTEGER primary key autoincrement, urlname TEXT, urlvalue TEXT)");
	}

	/**
	 * 把所有URL都添加
	 * 
	 * @param entry
	 *            key = name //value= value
	 */
	public void addAll(Map<String, String> entry) {
		// Each entry becomes a new row and existing rows are kept, so a name added twice ends up
		// in two rows.
		Iterator<Entry<String, String>> iterator = entry.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, String> item = iterator.next();
			ContentValues values = new ContentValues();
			values.put("urlname", item.getKey());
			values.put("urlvalue", item.getValue());
			db.insert("neturl", null, values);
		}
	}

	public void delAll() {
		// Unlike findAll and refreshAll, this call catches nothing.
		db.execSQL("delete from neturl");
	}

	public Map<String, String> findAll() {
		Cursor cursor = null;
		Map<String, String> result = new HashMap<String, String>();
		try {
			cursor = db.rawQuery("select * from neturl", null);
			if (cursor == null) {
				// A null cursor gives null; an empty table gives an empty map.
				return null;
			}
			if (cursor != null && cursor.moveToFirst()) {
				do {
					String name = cursor.getString(cursor
							.getColumnIndex("urlname"));
					String value = cursor.getString(cursor
							.getColumnIndex("urlvalue"));
					// Rows with the same name collapse in the map, and the row read last supplies
					// the value.
					result.put(name, value);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.e(AppConfig.LOG_TAG,e.getMessage(),e);
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
			}
		}

		return result;
	}

	/**
	 * 刷新所有的网络连接，也是先删除全部，然后再添加
	 * 
	 * @param entry
	 */
	public synchronized void refreshAll(Map<String, String> entry) {
		try {
			// If any statement throws, setTransactionSuccessful is skipped and endTransaction
			// rolls back, so the previous rows stay in place.
			db.beginTransaction();
			db.delete("neturl", null, null);
			Iterator<Entry<String, String>> iterator = entry.entrySet().iterator();
			while (iterator.hasNext()) {
				Entry<String, String> item = iterator.next();
				ContentValues values = new ContentValues();
				values.put("urlname", item.getKey());
				values.put("urlvalue", item.getValue());
				db.insert("neturl", null, values);
			}
			db.setTransactionSuccessful();
		} catch (Throwable e) {
			Log.e(e);
		} finally {
			db.endTransaction();
		}
	}
}
