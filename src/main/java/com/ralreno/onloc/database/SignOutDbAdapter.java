/*
 * Stores attendance sign-in rules in one SQLite table, with one row per rule and schedule pair
 * holding its time window. onCreate builds the table, onUpgrade drops and rebuilds it, and init
 * supplies the database that the insert, update, delete and fetch methods use.
 */
package com.ralreno.onloc.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralreno.core.util.Log;
import com.ralreno.onloc.entry.AttendanceRule;

/**
 * 
 * 类描述： 签到规则表，存储签到规则
 * 
 */
public class SignOutDbAdapter extends BaseDbAdapter {

	public static final String KEY_ROWID = "_id";

	public static final String DATABASE_TABLE = "SIGNOUT";

	public static final String RULELD = "RULEID"; // 规则ID

	public static final String RULENAME = "RULENAME"; // 规则名称

	public static final String SCHEDULEID = "SCHEDULEID"; // 签到时间ID

	public static final String SCHEDULENAME = "SCHEDULENAME"; // 签到时间段名称

	public static final String ISOVERDAY = "ISOVERDAY"; // 是否签到之间可以跨天

	public static final String DAYSTARTTIME = "DAYSTARTTIME"; // 当天开始签到时间

	public static final String DAYENDTIME = "DAYENDTIME"; // 当天结束签到时间

	/**
	 * Unlike IF NOT EXISTS, a plain CREATE TABLE throws if the table already exists. onCreate
	 * catches that exception and logs it.
	 */
	public static final String DATABASE_CREATE = "CREATE TABLE "
			+ DATABASE_TABLE
			+ " ("
			+ KEY_ROWID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT"
			+ " ,"
			+ RULELD
			+ " text not null"
			+ ","
			+ RULENAME
			+ " text"
			+ ","
			+ SCHEDULEID
			+ " text"
			+ ","
			+ SCHEDULENAME
			+ " text"
			+ ","
			+ ISOVERDAY
			+ " text"
			+ ","
			+ DAYSTARTTIME
			+ " text"
			+ ","
			+ DAYENDTIME
			+ " text" + ");";

	public void init(SQLiteDatabase db) {
		sqliteDatabase = db;
	}

	public void onCreate(SQLiteDatabase db) {
		try {
			db.execSQL(DATABASE_CREATE);
		} catch (Exception e) {
			Log.e("TAG", "表已经存在");
		}
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping the table discards all stored rules before onCreate recreates it empty.
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
		onCreate(db);
	}

	/** 插入一条规则记录 **/
	public long insertData(AttendanceRule bean) {
		System.out.println("插入规则数据");
		// There is no null check here, so a null bean throws as soon as its getters are called.
		ContentValues initialValues = new ContentValues();
		initialValues.put(RULELD, bean.getRuleId());
		initialValues.put(RULENAME, bean.getRuleName());
		initialValues.put(SCHEDULEID, bean.getScheduleId());
		initialValues.put(SCHEDULENAME, bean.getScheduleName());
		initialValues.put(ISOVERDAY, bean.getIsOverDay());
		initialValues.put(DAYSTARTTIME, bean.getDayStartTime());
		initialValues.put(DAYENDTIME, bean.getDayEndTime());
		return sqliteDatabase.insert(DATABASE_TABLE, null, initialValues);
	}

	/** 更改规则数据 **/
	public boolean updateData(AttendanceRule bean) {
		System.out.println("更新规则数据");
		ContentValues cv = new ContentValues();

		cv.put(RULELD, bean.getRuleId());
		cv.put(RULENAME, bean.getRuleName());
		cv.put(SCHEDULEID, bean.getScheduleId());
		cv.put(SCHEDULENAME, bean.getScheduleName());
		cv.put(ISOVERDAY, bean.getIsOverDay());
		cv.put(DAYSTARTTIME, bean.getDayStartTime());
		cv.put(DAYENDTIME, bean.getDayEndTime());
		// Only the row of this rule's schedule is changed; a rule stores one row per schedule.
		int count = sqliteDatabase.update(DATABASE_TABLE, cv, RULELD + "=? and " + SCHEDULEID + "=?",
				new String[] { bean.getRuleId(), bean.getScheduleId() });
		return count > 0;
	}

	public boolean deleteData(long rowId) {
		// rowId is a long, so concatenating it into the where clause yields a plain number
		// comparison such as "_id=5". The method returns true only if a row was removed.
		String where = KEY_ROWID + "=" + rowId;
		return sqliteDatabase.delete(DATABASE_TABLE, where, null) > 0;
	}

	public Cursor fetchAllData() {
		String[] KEY = new String[] { KEY_ROWID, RULELD, RULENAME, SCHEDULEID,
				SCHEDULENAME, ISOVERDAY, DAYSTARTTIME, DAYENDTIME };

		// This is a DISTINCT query over all columns. Because _id is included, every row is
		// distinct anyway.
		Cursor mCrsr = sqliteDatabase.query(true, DATABASE_TABLE, KEY, null,
				null, null, null, null, null);
		if (mCrsr != null) {
			// The cursor is returned already at its first row. On an empty table moveToFirst
			// fails, so callers should check the cursor and must close it themselves.
			mCrsr.moveToFirst();
		}
		return mCrsr;
	}
}
