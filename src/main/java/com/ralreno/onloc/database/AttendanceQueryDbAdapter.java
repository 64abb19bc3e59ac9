/*
 * Caches attendance query results in one SQLite table, attendancequery_info, keyed by an
 * autoincrement _id and looked up mainly by the SIGN_TIME text. init stores the database handle
 * that every other method uses, so it must be called first. insertData and updateData copy an
 * AttendanceResultSearch into every column and replace null fields with empty strings. Each
 * fetchData variant selects all columns, sorts by SIGN_TIME and returns a cursor already moved to
 * its first row. onUpgrade drops the table and rebuilds it.
 */
package com.ralreno.onloc.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralreno.core.util.Log;
import com.ralreno.onloc.entry.AttendanceResultSearch;

/**
 * 考勤查询
 */
public class AttendanceQueryDbAdapter extends BaseDbAdapter {

	public static final String KEY_ROWID = "_id";
	public static final String DATABASE_TABLE = "attendancequery_info";
	/**
	 * 规则名称
	 */
	public static final String KEY_RULE_NAME = "RULE_NAME";
	/**
	 * 签到时间
	 */
	public static final String KEY_SIGN_TIME = "SIGN_TIME";
	/**
	 * 班次名称
	 */
	public static final String KEY_SCHEDULE_NAME = "SCHEDULE_NAME";
	/**
	 * 当天上班时间
	 */
	public static final String KEY_ATTEN_DAY_START_TIME = "ATTEN_DAY_START_TIME";
	/**
	 * 当天下班时间
	 */
	public static final String KEY_ATTEN_DAY_END_TIME = "ATTEN_DAY_END_TIME";
	/**
	 * 签到类型
	 */
	public static final String KEY_ATTEN_SIGN_TYPE = "ATTEN_SIGN_TYPE";
	/**
	 * 签到状态
	 */
	public static final String KEY_ATTEN_SIGN_STATUS = "ATTEN_SIGN_STATUS";
	/**
	 * 考勤区域
	 */
	public static final String KEY_ISAREA = "ATTEN_ISAREA";
	/**
	 * 签到地点说明
	 */
	public static final String KEY_ATTEN_LOCATION_DESCRIPTION = "ATTEN_LOCATION_DESCRIPTION";
	/**
	 * 添加时间
	 */
	public static final String KEY_ATTEN_ADDTIME = "ATTEN_ADDTIME";
	/**
	 * SIGN_TIME is the only not null column, and nothing is unique, so the same sign time can be
	 * stored many times.
	 */
	public static final String DATABASE_CREATE = "CREATE TABLE "
			+ DATABASE_TABLE + " (" + KEY_ROWID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT ," + KEY_RULE_NAME + " text ,"
			+ KEY_SIGN_TIME + " text not null," + KEY_SCHEDULE_NAME + " text,"
			+ KEY_ATTEN_DAY_START_TIME + " text," + KEY_ATTEN_DAY_END_TIME
			+ " text," + KEY_ATTEN_SIGN_TYPE + " text,"
			+ KEY_ATTEN_SIGN_STATUS + " text," + KEY_ISAREA + " text,"
			+ KEY_ATTEN_LOCATION_DESCRIPTION + " text,"
			+ KEY_ATTEN_ADDTIME + " text" + ");";

	/**
	 * 删除当前帐号所有考勤数据
	 */
	public boolean deleteData() {
		// A null where clause removes every row; the result is true only if the table held at
		// least one.
		return sqliteDatabase.delete(DATABASE_TABLE, null, null) > 0;
	}

	/**
	 * 获取当前号员工指定签到时间的考勤数据
	 * 
	 * @param attenData
	 */
	public Cursor fetchData(String attenData) {
		Cursor mCursor = null;
		String where = KEY_SIGN_TIME + "=?";
		// Passing null for columns selects every column. All matches share the same SIGN_TIME, so
		// the ordering does not decide their relative order.
		mCursor = sqliteDatabase.query(true, DATABASE_TABLE, null, where,
				new String[] { String.valueOf(attenData) }, null, null,
				KEY_SIGN_TIME, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	@Override
	public void init(SQLiteDatabase database) {
		// Only stores the handle; calling any other method before this throws a
		// NullPointerException.
		sqliteDatabase = database;
	}

	public long insertData(AttendanceResultSearch result) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_RULE_NAME,
				result.getRuleName() == null ? "" : result.getRuleName());
		// A null sign time is stored as an empty string, which satisfies the not null constraint.
		initialValues.put(KEY_SIGN_TIME,
				result.getSignTime() == null ? "" : result.getSignTime());
		initialValues.put(KEY_SCHEDULE_NAME,
				result.getScheduleName() == null ? "" : result
						.getScheduleName());
		initialValues.put(KEY_ATTEN_DAY_START_TIME,
				result.getDayStartTime() == null ? "" : result.getDayStartTime());
		initialValues.put(KEY_ATTEN_DAY_END_TIME,
				result.getDayEndTime() == null ? "" : result.getDayEndTime());
		initialValues.put(KEY_ATTEN_SIGN_TYPE,
				result.getSignType() == null ? "" : result.getSignType());
		initialValues.put(KEY_ATTEN_SIGN_STATUS,
				result.getSignStatus() == null ? "" : result.getSignStatus());
		initialValues.put(KEY_ISAREA,
				result.getIsArea() == null ? "" : result.getIsArea());
		initialValues
				.put(KEY_ATTEN_LOCATION_DESCRIPTION,
						result.getLocationDescription() == null ? ""
								: result.getLocationDescription());
		initialValues.put(KEY_ATTEN_ADDTIME, result.getAddTime() == null ? "" : result.getAddTime());
		// Returns the new row id, or -1 when SQLite reports an insert error.
		return sqliteDatabase.insert(DATABASE_TABLE, null, initialValues);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		try {
			// A failure here is only logged, and the table may then be absent.
			database.execSQL(DATABASE_CREATE);
		} catch (Exception e) {
			Log.e("TAG", "表已经存在");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		// Dropping the table on any version change discards all cached results before onCreate
		// rebuilds it.
		database.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
		onCreate(database);
	}

	public boolean updateData(long rowId, AttendanceResultSearch result) {
		// rowId is a long, so the condition is a plain numeric literal such as _id=7. The result
		// is true only when at least one row was affected.
		String whereClause = KEY_ROWID + "=" + rowId;

		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_RULE_NAME,
				result.getRuleName() == null ? "" : result.getRuleName());
		initialValues.put(KEY_SIGN_TIME,
				result.getSignTime() == null ? "" : result.getSignTime());
		initialValues.put(KEY_SCHEDULE_NAME,
				result.getScheduleName() == null ? "" : result
						.getScheduleName());
		initialValues.put(KEY_ATTEN_DAY_START_TIME,
				result.getDayStartTime() == null ? "" : result.getDayStartTime());
		initialValues.put(KEY_ATTEN_DAY_END_TIME,
				result.getDayEndTime() == null ? "" : result.getDayEndTime());
		initialValues.put(KEY_ATTEN_SIGN_TYPE,
				result.getSignType() == null ? "" : result.getSignType());
		initialValues.put(KEY_ATTEN_SIGN_STATUS,
				result.getSignStatus() == null ? "" : result.getSignStatus());
		initialValues.put(KEY_ISAREA,
				result.getIsArea() == null ? "" : result.getIsArea());
		initialValues
				.put(KEY_ATTEN_LOCATION_DESCRIPTION,
						result.getLocationDescription() == null ? ""
								: result.getLocationDescription());
		initialValues.put(KEY_ATTEN_ADDTIME, result.getAddTime() == null ? "" : result.getAddTime());
		return sqliteDatabase.update(DATABASE_TABLE, initialValues,
				whereClause, null) > 0;
	}

	/**
	 * 获取当前号员工指定时间考勤数据
	 */
	public Cursor fetchData(String attenData, String scheduleName,
			String signType) {
		Cursor mCursor = null;
		// All three values must match exactly. A null argument becomes the text null through
		// String.valueOf, so it does not find rows that insertData stored with an empty string in
		// place of null.
		String where = KEY_SIGN_TIME + "=? and "
				+ KEY_SCHEDULE_NAME + "=? and "
				+ KEY_ATTEN_SIGN_TYPE + "=?";
		mCursor = sqliteDatabase.query(true, DATABASE_TABLE, null, where,
				new String[] { String.valueOf(attenData),
						String.valueOf(scheduleName),
						String.valueOf(signType) }, null, null,
				KEY_SIGN_TIME, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * 获取当前号员工指定时间段的考勤数据
	 */
	public Cursor fetchData(String startTime, String endTime) {
		Cursor mCursor = null;
		// Inclusive text range on SIGN_TIME; both the filter and the ordering compare strings, so
		// they agree with time order only when the stored format sorts as text.
		String where = KEY_SIGN_TIME + " between ? and ?";
		mCursor = sqliteDatabase.query(true, DATABASE_TABLE, null, where,
				new String[] { String.valueOf(startTime),
						String.valueOf(endTime) }, null, null,
				KEY_SIGN_TIME, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * 获取当前号员工所有的考勤数据
	 */
	public Cursor fetchData() {
		Cursor mCursor = null;
		// No where clause, so this returns every cached row, sorted by SIGN_TIME text in ascending
		// order.
		mCursor = sqliteDatabase.query(true, DATABASE_TABLE, null, null, null,
				null, null, KEY_SIGN_TIME, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * 删除当前帐号指定签到时间的考勤数据
	 */
	public boolean deleteData(String date) {
		// Removes every row whose SIGN_TIME equals this text exactly. Returns true when at least
		// one was deleted.
		String whereClause = KEY_SIGN_TIME + "=?";
		return sqliteDatabase.delete(DATABASE_TABLE, whereClause,
				new String[] { String.valueOf(date) }) > 0;
	}

}
