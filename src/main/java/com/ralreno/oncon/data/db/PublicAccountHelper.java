/*
 * Stores public accounts in table public_account, in the database that DatabaseMan returns for the
 * given oncon id. Each account's menu list is turned into one string by MenuData.getMenusStr for
 * the menu column and rebuilt by MenuData.parseMenus on every read. The batch add, del and upd
 * wrap their per-item statements in one transaction, while the single-item methods run one
 * statement each. Inserts never set hasorder; only upd writes it. Read failures are logged and a
 * partial or empty result is returned, while write failures reach the caller.
 */
package com.ralreno.oncon.data.db;

import android.database.Cursor;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.MenuData;
import com.ralreno.oncon.data.PublicAccountData;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.AppConfig;

public class PublicAccountHelper {

	/**
	 * Shared database handle. Several methods return early when it is null, but the batch methods
	 * and the instance add do not check.
	 */
	public SQLiteDatabase db;

	public PublicAccountHelper(String onconId) {
		db = DatabaseMan.getInstance().getDB(onconId);
	}

	/**
	 * synchronized locks this instance only; the static add below locks the class, so the two do
	 * not block each other.
	 */
	public synchronized void add(PublicAccountData data) {
		db.execSQL("insert into public_account (id, name, desc, menu, upd_time, model, auto_reply_status, menu_status) values (?,?,?,?,?,?,?,?)",
				new Object[] { data.id, data.name, data.desc, MenuData.getMenusStr(data.menus), data.upd_time, data.model, data.auto_reply_status, data.menu_status });
	}

	public void add(List<PublicAccountData> datas) {
		try {
			// If any statement throws, setTransactionSuccessful is skipped, and the finally
			// block's endTransaction rolls back the whole batch. The exception then propagates to
			// the caller.
			db.beginTransaction();
			for (PublicAccountData data : datas) {
				db.execSQL("insert into public_account (id, name, desc, menu, upd_time, model, auto_reply_status, menu_status) values (?,?,?,?,?,?,?,?)",
						new Object[] { data.id, data.name, data.desc, MenuData.getMenusStr(data.menus), data.upd_time, data.model, data.auto_reply_status, data.menu_status });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void del(List<PublicAccountData> datas) {
		try {
			db.beginTransaction();
			for (PublicAccountData data : datas) {
				// Deletes by id. An id with no row is silently ignored, and the rest of the batch
				// still commits.
				db.execSQL("delete from public_account where id = ?", new Object[] { data.id });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void upd(List<PublicAccountData> datas) {
		try {
			db.beginTransaction();
			for (PublicAccountData data : datas) {
				// Rewrites every column except id for each account, including hasorder. Ids with
				// no row are left unchanged, and no row is inserted.
				db.execSQL("update public_account set name = ?, desc = ?, menu = ?, upd_time = ?, hasorder = ?, model = ?, auto_reply_status = ?, menu_status = ? where id = ?",
						new Object[] { data.name, data.desc, MenuData.getMenusStr(data.menus), data.upd_time, data.hasorder, data.model, data.auto_reply_status, data.menu_status, data.id });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Changes only menu and upd_time and leaves the other columns as they are.
	 */
	public void updMenu(PublicAccountData data) {
		if (db == null) return;
		db.execSQL("update public_account set menu = ?, upd_time = ? where id = ?",
				new Object[] { MenuData.getMenusStr(data.menus), data.upd_time, data.id });
	}
	
	/**
	 * Changes only upd_time and model.
	 */
	public void updModel(PublicAccountData data) {
		if (db == null) return;
		db.execSQL("update public_account set upd_time = ?, model = ? where id = ?",
				new Object[] { data.upd_time, data.model, data.id });
	}

	public ArrayList<PublicAccountData> findLists(String condition) {
		ArrayList<PublicAccountData> lists = new ArrayList<PublicAccountData>();
		if (db == null) return lists;
		Cursor cursor = null;
		try {
			// The condition is wrapped in % on both sides, so any id or name containing it
			// matches. For example, "new" matches the name "Company news". SQLite's LIKE ignores
			// ASCII case, and any % or _ inside condition also acts as a wildcard.
			cursor = db.rawQuery("select id,name,desc,menu,upd_time,hasorder, model, auto_reply_status, menu_status from public_account where id like ? or name like ?", new String[] { "%" + condition + "%", "%" + condition + "%" });
			if (cursor != null && cursor.moveToFirst()) {
				do {
					PublicAccountData data = new PublicAccountData();
					data.id = cursor.getString(0);
					data.name = cursor.getString(1);
					data.desc = cursor.getString(2);
					// Appends the parsed menus to the list the new object already holds.
					data.menus.addAll(MenuData.parseMenus(cursor.getString(3)));
					data.upd_time = cursor.getString(4);
					data.hasorder = cursor.getString(5);
					data.model = cursor.getString(6);
					data.auto_reply_status = cursor.getString(7);
					data.menu_status = cursor.getString(8);
					lists.add(data);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// A failure partway through logs the error and returns the accounts read before it.
			Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
		} finally {
			closeCursor(cursor);
		}
		return lists;
	}

	public ArrayList<PublicAccountData> findAll() {
		ArrayList<PublicAccountData> lists = new ArrayList<PublicAccountData>();
		if (db == null) return lists;
		Cursor cursor = null;
		try {
			// Reads every account with no filter. The column order here must match the indexes
			// used below.
			cursor = db.rawQuery("select id,name,desc,menu,upd_time,hasorder, model, auto_reply_status, menu_status from public_account", null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					PublicAccountData data = new PublicAccountData();
					data.id = cursor.getString(0);
					data.name = cursor.getString(1);
					data.desc = cursor.getString(2);
					data.menus.addAll(MenuData.parseMenus(cursor.getString(3)));
					data.upd_time = cursor.getString(4);
					data.hasorder = cursor.getString(5);
					data.model = cursor.getString(6);
					data.auto_reply_status = cursor.getString(7);
					data.menu_status = cursor.getString(8);
					lists.add(data);
				} while(cursor.moveToNext());
			}
		} catch(Exception e) {
			Log.e(AppConfig.LOG_TAG, e.getMessage(), e);	
		} finally {
			closeCursor(cursor);
		}
		return lists;
	}

	/**
	 * Returns null when db is null or no row has this id. When several rows match, only the first
	 * is used.
	 */
	public PublicAccountData find(String id) {
		if (db == null) return null;
		PublicAccountData data = null;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select id,name,desc,menu,upd_time,hasorder, model, auto_reply_status, menu_status from public_account where id = ?", new String[] { id });
			if (cursor != null && cursor.moveToFirst()) {
				data = new PublicAccountData();
				data.id = cursor.getString(0);
				data.name = cursor.getString(1);
				data.desc = cursor.getString(2);
				data.menus.addAll(MenuData.parseMenus(cursor.getString(3)));
				data.upd_time = cursor.getString(4);
				data.hasorder = cursor.getString(5);
				data.model = cursor.getString(6);
				data.auto_reply_status = cursor.getString(7);
				data.menu_status = cursor.getString(8);
			}
		} catch(Exception e) {
			Log.e(AppConfig.LOG_TAG, e.getMessage(), e);	
		} finally {
			closeCursor(cursor);
		}
		return data;
	}
	
	public void upd(PublicAccountData data) {
		if (db == null) return;
		db.execSQL("update public_account set name = ?, desc = ?, menu = ?, upd_time = ?, hasorder = ?, model = ?, auto_reply_status = ?, menu_status = ? where id = ?",
				new Object[] { data.name, data.desc, MenuData.getMenusStr(data.menus), data.upd_time, data.hasorder, data.model, data.auto_reply_status, data.menu_status, data.id });
	}

	public void delAll() {
		if (db == null) return;
		// Removes every row in public_account.
		db.delete("public_account", null, null);
	}
	
	/**
	 * Errors while closing are swallowed, so cleanup never hides the result or the exception of
	 * the caller.
	 */
	private void closeCursor(Cursor cursor) {
		try {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Lets callers insert with a database they already hold. When db is null, the insert is
	 * skipped and nothing happens.
	 */
	public static synchronized void add(SQLiteDatabase db, PublicAccountData data) {
		if (db == null) return;
		db.execSQL("insert into public_account (id, name, desc, menu, upd_time, model, auto_reply_status, menu_status) values (?,?,?,?,?,?,?,?)",
				new Object[] { data.id, data.name, data.desc, MenuData.getMenusStr(data.menus), data.upd_time, data.model, data.auto_reply_status, data.menu_status });
	}
	
}
