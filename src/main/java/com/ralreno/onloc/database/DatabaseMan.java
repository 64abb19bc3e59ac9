/*
 * Opens the single shared SQLite database for the app and hands it to a fixed set of per-module
 * adapters kept in a name-keyed map. getInstance builds the manager once and calls open. open
 * creates a DBHelper, gets a writable database (with one recovery retry), and then passes that
 * database to each adapter through init. DBHelper's create and upgrade callbacks forward schema
 * work to every registered adapter, so each module owns its own tables.
 */
package com.ralreno.onloc.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralreno.oncon.application.MyApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 数据库管理类 
 */
public class DatabaseMan {
	public static DatabaseMan instance;
	public static final String DATABASE_NAME = "onloc.db";
	public static final int DATABASE_VERSION = 22;
	public Context context;
	public DBHelper dbHelper;
	public SQLiteDatabase sqliteDatabase;
	/**
	 * Keyed by the adapter's simple class name; getDbAdapter looks adapters up by these same
	 * strings and returns null for any other name. Iteration order over a HashMap is unspecified,
	 * so adapters must not depend on each other's tables during create or upgrade.
	 */
	public HashMap<String, BaseDbAdapter> dbAdapters = new HashMap<String, BaseDbAdapter>();

	public DatabaseMan(Context context) {
		this.context=context;
		//各个模块的数据库adapter
		dbAdapters.put("AttendanceDbAdapter", new AttendanceDbAdapter());
		dbAdapters.put("CustomerInfoDbAdapter", new CustomerInfoDbAdapter());
		dbAdapters.put("TaskDbAdapter", new TaskDbAdapter());
		dbAdapters.put("InfoCollectDbAdapter", new InfoCollectDbAdapter());
		dbAdapters.put("AnnounceDbAdapter", new AnnounceDbAdapter());
		dbAdapters.put("LocationDbAdapter", new LocationDbAdapter());
		dbAdapters.put("SignOutDbAdapter", new SignOutDbAdapter());
		dbAdapters.put("JobPlanDbAdapter", new JobPlanDbAdapter());
		dbAdapters.put("ProductCatalogDbAdapter", new ProductCatalogDbAdapter());
		dbAdapters.put("AppLogDbAdapter",new AppLogDbAdapter());
	}

	/**
	 * A lazy singleton: only the first call's context is kept. Synchronized, so a thread never
	 * gets the instance before its database is open.
	 */
	public static synchronized DatabaseMan getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseMan(context);
			instance.open();			
		}
		return instance;
	}

	public class DBHelper extends SQLiteOpenHelper {
		public DBHelper(Context context) {
			this(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
				int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Iterator<String> iter = dbAdapters.keySet().iterator();
			while (iter.hasNext()) {
				dbAdapters.get(iter.next()).onCreate(db);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Iterator<String> iter = dbAdapters.keySet().iterator();
			while (iter.hasNext()) {
				dbAdapters.get(iter.next()).onUpgrade(db, oldVersion, newVersion);
			}
			// Each adapter's onUpgrade runs first, then every adapter's onCreate runs again, so
			// create statements must tolerate tables that already exist, as the "IF NOT EXISTS"
			// statements in the adapters do.
			onCreate(db);
		}

	}

	/**
	 * Passes the open database to every module adapter
	 */

	private void initDbAdapter() {
		Iterator<String> iter = dbAdapters.keySet().iterator();
		while (iter.hasNext()) {
			dbAdapters.get(iter.next()).init(sqliteDatabase);
		}
	}

	/**
	 * Safe to call repeatedly: it does nothing while the database is open. After close(), the
	 * field still holds the closed handle, so the next open() builds a fresh helper and reopens.
	 */
	public void open() {
		//数据库已打开则直接返回
		if (sqliteDatabase != null && sqliteDatabase.isOpen())
			return;
		dbHelper = new DBHelper(context);

		try {
			sqliteDatabase = getWritableDatabase(dbHelper);
		} catch (Exception e) {
			// Second attempt goes straight through the helper, without the file-probing step.
			sqliteDatabase = dbHelper.getWritableDatabase();
		}

		// Must come after the database is assigned, otherwise the adapters would receive the old
		// or null handle.
		initDbAdapter();
	}

	public void close() {
		if (sqliteDatabase != null && sqliteDatabase.isOpen()) {
			sqliteDatabase.close();
		}
	}

	public BaseDbAdapter getDbAdapter(String name) {
		return dbAdapters.get(name);
	}
	/**
	 * When the database file already exists and the helper fails, the file is opened and closed
	 * once directly, and then the helper is tried again. A missing file skips the probe and lets
	 * the helper create it. The path name matches DATABASE_NAME.
	 */
	public synchronized SQLiteDatabase getWritableDatabase(DBHelper dbHelper) {
    	File DBfile = MyApplication.getApplicationInstance().getDatabasePath("onloc.db");
    	if(DBfile.exists()){
    		try {
    			return  dbHelper.getWritableDatabase();
			} catch (Exception e) {
				try {
					SQLiteDatabase sqliteDatabase = SQLiteDatabase.openOrCreateDatabase(DBfile.getPath(), null);
					sqliteDatabase.close();
				} catch (Exception e2) {
				}
				return dbHelper.getWritableDatabase();
			}
    	}else{
    		return dbHelper.getWritableDatabase();
    	}	
	}
}
