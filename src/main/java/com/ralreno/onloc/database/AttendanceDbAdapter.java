/*
 * Stores daily attendance records and per-day calendar exceptions in two SQLite tables,
 * attendance_info and HOLIDAY, on a database handed in through init. Every read and write goes
 * through the inherited sqliteDatabase field, so init must run before any other method. Inserts
 * and updates copy one Attendance entity into every attendance column: most fields turn null into
 * an empty string inline, and the rest pass through StringUtil.repNull. Calendar rows are written
 * value for value. Queries return distinct rows as a Cursor already moved to its first row, and
 * onUpgrade discards both tables and recreates them through onCreate.
 */
package com.ralreno.onloc.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralreno.core.util.Log;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.entry.Attendance;
import com.ralreno.onloc.entry.WorkCalendar;

/**
 * The transaction helpers inherited from BaseDbAdapter (autocommit, commit, rollback) act on the
 * same sqliteDatabase field these methods use, so several inserts or deletes can be grouped
 * between autocommit(false) and commit.
 */
public class AttendanceDbAdapter extends BaseDbAdapter {

	/**
	 * 表主键
	 */
	public static final String KEY_ROWID = "_id";
	/**
	 * This table name is shared by the create statement, the drop in onUpgrade and every
	 * attendance query, insert, update and delete below.
	 */
	public static final String DATABASE_TABLE = "attendance_info";
	/**
	 * 考勤日期
	 */
	public static final String KEY_ATTEN_DATE = "ATTEN_DATE";
	/**
	 * 是否节假日
	 */
	public static final String KEY_ISHOLIDAY = "ISHOLIDAY";

	/**
	 * 考勤规则签到时间
	 */
	public static final String KEY_ATTEN_RULE_SIGNIN_TIME = "ATTEN_RULE_SIGNIN_TIME";
	/**
	 * 考勤规则签退时间
	 */
	public static final String KEY_ATTEN_RULE_SIGNOUT_TIME = "ATTEN_RULE_SIGNOUT_TIME";
	/**
	 * 当天签到时间
	 */
	public static final String KEY_ATTEN_SIGNIN_TIME = "ATTEN_SIGNIN_TIME";
	/**
	 * 当天签到地点经度
	 */
	public static final String KEY_ATTEN_SIGNIN_LONGITUDE = "ATTEN_SIGNIN_LONGITUDE";
	/**
	 * 当天签到地点纬度
	 */
	public static final String KEY_ATTEN_SIGNIN_LATITUDE = "ATTEN_SIGNIN_LATITUDE";
	/**
	 * 当天签退时间
	 */
	public static final String KEY_ATTEN_SIGNOUT_TIME = "ATTEN_SIGNOUT_TIME";
	/**
	 * 当天签退地点经度
	 */
	public static final String KEY_ATTEN_SIGNOUT_LONGITUDE = "ATTEN_SIGNOUT_LONGITUDE";
	/**
	 * 当天签退地点纬度
	 */
	public static final String KEY_ATTEN_SIGNOUT_LATITUDE = "ATTEN_SIGNOUT_LATITUDE";
	/**
	 * 签到状态
	 */
	public static final String KEY_ATTEN_SIGNIN_STATUS = "ATTEN_SIGNIN_STATUS";
	/**
	 * 签退状态
	 */
	public static final String KEY_ATTEN_SIGNOUT_STATUS = "ATTEN_SIGNOUT_STATUS";
	/**
	 * 签到考情说明
	 */
	public static final String KEY_ATTEN_SIGNIN_STATUS_DESC = "ATTEN_SIGNIN_STATUS_DESC";
	/**
	 * 签退考情说明
	 */
	public static final String KEY_ATTEN_SIGNOUT_STATUS_DESC = "ATTEN_SIGNOUT_STATUS_DESC";
	/**
	 * 签到地点说明
	 */
	public static final String KEY_ATTEN_SIGNIN_DESC = "ATTEN_SIGNIN_DESC";
	/**
	 * 签退地点说明
	 */
	public static final String KEY_ATTEN_SIGNOUT_DESC = "ATTEN_SIGNOUT_DESC";

	/**
	 * 节假日表--表名
	 */
	public static final String DATABASE_TABLE_HOLIDAY = "HOLIDAY";
	/**
	 * 节假日日期
	 */
	public static final String KEY_HOLIDAY_DATE = "HOLIDAY_DATE";
	/**
	 * 当天上班时间
	 */
	public static final String KEY_DAY_START_TIME = "DAY_START_TIME";
	/**
	 * 当天下班时间
	 */
	public static final String KEY_DAY_END_TIME = "DAY_END_TIME";
	/**
	 * The _id column is the autoincrementing key that updateData targets, and ATTEN_DATE is the
	 * only column declared not null. Nothing marks the date unique, so several rows may share one
	 * date and fetchData(String) then returns all of them.
	 */
	public static final String DATABASE_CREATE = "CREATE TABLE "
			+ DATABASE_TABLE + " (" + KEY_ROWID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT ," + KEY_ATTEN_DATE
			+ " text not null," + KEY_ISHOLIDAY + " text,"
			+ KEY_ATTEN_RULE_SIGNIN_TIME + " text,"
			+ KEY_ATTEN_RULE_SIGNOUT_TIME + " text," + KEY_ATTEN_SIGNIN_TIME
			+ " text," + KEY_ATTEN_SIGNIN_LONGITUDE + " text,"
			+ KEY_ATTEN_SIGNIN_LATITUDE + " text," + KEY_ATTEN_SIGNOUT_TIME
			+ " text," + KEY_ATTEN_SIGNOUT_LONGITUDE + " text,"
			+ KEY_ATTEN_SIGNOUT_LATITUDE + " text," + KEY_ATTEN_SIGNIN_STATUS
			+ " text," + KEY_ATTEN_SIGNOUT_STATUS + " text,"
			+ KEY_ATTEN_SIGNIN_STATUS_DESC + " text,"
			+ KEY_ATTEN_SIGNOUT_STATUS_DESC + " text,"
			+ KEY_ATTEN_SIGNIN_DESC + " text," + KEY_ATTEN_SIGNOUT_DESC
			+ " text" + ");";

	/**
	 * HOLIDAY has no primary key or unique constraint, so inserting the same HOLIDAY_DATE twice
	 * keeps both rows. Its ISHOLIDAY column reuses the attendance table's column name constant.
	 */
	public static final String DATABASE_CREATE_HOLIDAY = "CREATE TABLE "
			+ DATABASE_TABLE_HOLIDAY + " (" + KEY_HOLIDAY_DATE + " text,"
			+ KEY_ISHOLIDAY + " text," + KEY_DAY_START_TIME + " text,"
			+ KEY_DAY_END_TIME + " text" + ");";

	/**
	 * 删除当前帐号当前考勤数据
	 */
	public boolean deleteData(String date) {
		// Matches by exact date text. String.valueOf turns a null argument into the four-letter
		// text null, so a null date removes only rows whose date is literally that text.
		String whereClause = KEY_ATTEN_DATE + "=?";
		// Returns true when at least one row was removed, false when nothing matched.
		return sqliteDatabase.delete(DATABASE_TABLE, whereClause,
				new String[] { String.valueOf(date) }) > 0;
	}

	public boolean deleteHolidayData() {
		// A null where clause makes SQLite delete every row of HOLIDAY; the result is true only if
		// the table held at least one row.
		return sqliteDatabase.delete(DATABASE_TABLE_HOLIDAY, null, null) > 0;
	}

	/**
	 * 获取当前号员工指定日期的考勤数据
	 * 
	 * @param attenData
	 */
	public Cursor fetchData(String attenData) {
		Cursor mCursor = null;
		// Selects all seventeen attendance columns. Any caller that reads this cursor by column
		// position depends on this order.
		String[] columns = new String[] { KEY_ROWID, KEY_ATTEN_DATE,
				KEY_ATTEN_RULE_SIGNIN_TIME, KEY_ATTEN_RULE_SIGNOUT_TIME,
				KEY_ATTEN_SIGNIN_TIME, KEY_ATTEN_SIGNOUT_TIME,
				KEY_ATTEN_SIGNIN_STATUS, KEY_ATTEN_SIGNOUT_STATUS,
				KEY_ATTEN_SIGNIN_STATUS_DESC, KEY_ATTEN_SIGNOUT_STATUS_DESC,
				KEY_ATTEN_SIGNIN_DESC, KEY_ATTEN_SIGNOUT_DESC,
				KEY_ATTEN_SIGNIN_LONGITUDE, KEY_ATTEN_SIGNIN_LATITUDE,
				KEY_ATTEN_SIGNOUT_LONGITUDE, KEY_ATTEN_SIGNOUT_LATITUDE,
				KEY_ISHOLIDAY };
		String where = KEY_ATTEN_DATE + "=?";
		// The leading true asks for DISTINCT rows, but _id is among the selected columns, so every
		// row is already distinct and no records are merged.
		mCursor = sqliteDatabase.query(true, DATABASE_TABLE, columns, where,
				new String[] { String.valueOf(attenData) }, null, null, null,
				null);
		// With no matching row, moveToFirst returns false and getCount() is zero, so callers must
		// check one of these before reading values and must close the cursor themselves.
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * 查询节假日表
	 * 
	 * @param holidayData
	 *            日期
	 */
	public Cursor fetchHolidayData(String holidayData) {
		Cursor mCursor = null;
		String[] columns = new String[] { KEY_HOLIDAY_DATE, KEY_ISHOLIDAY,
				KEY_DAY_START_TIME, KEY_DAY_END_TIME };
		String where = KEY_HOLIDAY_DATE + "=?";
		// Here DISTINCT spans only the four holiday columns, so two identical HOLIDAY rows for the
		// same date come back as one.
		mCursor = sqliteDatabase.query(true, DATABASE_TABLE_HOLIDAY, columns,
				where, new String[] { String.valueOf(holidayData) }, null,
				null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	@Override
	public void init(SQLiteDatabase database) {
		// Only stores the handle. Every other method dereferences sqliteDatabase, so calling any
		// of them before init throws a NullPointerException.
		sqliteDatabase = database;
	}

	/**
	 * Builds one ContentValues entry per attendance column except _id, which SQLite assigns.
	 * Returns the new row id, or -1 when SQLite reports an insert error.
	 */
	public long insertData(Attendance attendance) {
		ContentValues initialValues = new ContentValues();
		// An absent day becomes an empty string, which satisfies the not null constraint on
		// ATTEN_DATE. Such a row can then be found only by fetching with an empty date.
		initialValues.put(KEY_ATTEN_DATE,
				attendance.getDay() == null ? "" : attendance.getDay());
		// The holiday flag and the four coordinate fields go through StringUtil.repNull instead of
		// the inline null test used for the other fields.
		initialValues.put(KEY_ISHOLIDAY,
				StringUtil.repNull(attendance.getIsHoliday()));
		initialValues
				.put(KEY_ATTEN_RULE_SIGNIN_TIME,
						attendance.getAttenRuleSigninTime() == null ? ""
								: attendance.getAttenRuleSigninTime());
		initialValues
				.put(KEY_ATTEN_RULE_SIGNOUT_TIME,
						attendance.getAttenRuleSignoutTime() == null ? ""
								: attendance.getAttenRuleSignoutTime());
		initialValues
				.put(KEY_ATTEN_SIGNIN_TIME,
						attendance.getAttenSigninTime() == null ? ""
								: attendance.getAttenSigninTime());
		initialValues.put(KEY_ATTEN_SIGNIN_LONGITUDE,
				StringUtil.repNull(attendance.getAttenSigninLongitude()));
		initialValues.put(KEY_ATTEN_SIGNIN_LATITUDE,
				StringUtil.repNull(attendance.getAttenSigninLatitude()));
		initialValues
				.put(KEY_ATTEN_SIGNOUT_TIME,
						attendance.getAttenSignoutTime() == null ? ""
								: attendance.getAttenSignoutTime());
		initialValues.put(KEY_ATTEN_SIGNOUT_LONGITUDE,
				StringUtil.repNull(attendance.getAttenSignoutLongitude()));
		initialValues.put(KEY_ATTEN_SIGNOUT_LATITUDE,
				StringUtil.repNull(attendance.getAttenSignoutLatitude()));
		initialValues
				.put(KEY_ATTEN_SIGNIN_STATUS,
						attendance.getAttenSigninStatus() == null ? ""
								: attendance.getAttenSigninStatus());
		initialValues
				.put(KEY_ATTEN_SIGNOUT_STATUS,
						attendance.getAttenSignoutStatus() == null ? ""
								: attendance.getAttenSignoutStatus());
		initialValues.put(KEY_ATTEN_SIGNIN_STATUS_DESC,
				attendance.getAttenSigninStatusDesc() == null ? ""
						: attendance.getAttenSigninStatusDesc());
		initialValues.put(KEY_ATTEN_SIGNOUT_STATUS_DESC,
				attendance.getAttenSignoutStatusDesc() == null ? ""
						: attendance.getAttenSignoutStatusDesc());
		initialValues
				.put(KEY_ATTEN_SIGNIN_DESC,
						attendance.getAttenSigninDesc() == null ? ""
								: attendance.getAttenSigninDesc());
		initialValues
				.put(KEY_ATTEN_SIGNOUT_DESC,
						attendance.getAttenSignoutDesc() == null ? ""
								: attendance.getAttenSignoutDesc());
		return sqliteDatabase.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * 插入节假日
	 * 
	 * @param exception
	 */
	public long insertHolidayData(WorkCalendar.Exception exception) {
		ContentValues initialValues = new ContentValues();
		// Values are put exactly as the calendar exception returns them, with no null replacement,
		// and the work type is stored in the ISHOLIDAY column.
		initialValues.put(KEY_HOLIDAY_DATE, exception.getHoliday());
		initialValues.put(KEY_ISHOLIDAY, exception.getWorkType());
		initialValues.put(KEY_DAY_START_TIME, exception.getDayStartTime());
		initialValues.put(KEY_DAY_END_TIME, exception.getDayEndTime());
		// Returns the new row id, or -1 on an insert error.
		return sqliteDatabase
				.insert(DATABASE_TABLE_HOLIDAY, null, initialValues);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// Both statements share one try block. If creating attendance_info throws, the HOLIDAY
		// statement is skipped and the failure shows only in the log.
		try {
			database.execSQL(DATABASE_CREATE);
			database.execSQL(DATABASE_CREATE_HOLIDAY);
		} catch (Exception e) {
			Log.e("TAG", "表已经存在");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		// Both tables are dropped on every version change without looking at oldVersion or
		// newVersion, so all stored attendance and calendar rows are lost.
		database.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
		database.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_HOLIDAY);
		// Recreates the tables through the same path a fresh install takes.
		onCreate(database);
	}

	/**
	 * Overwrites every column except _id of the row with this id, using the same null handling as
	 * insertData. Returns true when SQLite reports at least one affected row, so an unknown id
	 * gives false.
	 */
	public boolean updateData(long rowId, Attendance attendance) {
		// rowId is a long, so the concatenation yields a plain numeric condition such as _id=42,
		// and the update gets no selection arguments.
		String whereClause = KEY_ROWID + "=" + rowId;

		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_ATTEN_DATE,
				attendance.getDay() == null ? "" : attendance.getDay());
		initialValues.put(KEY_ISHOLIDAY,
				StringUtil.repNull(attendance.getIsHoliday()));
		initialValues
				.put(KEY_ATTEN_RULE_SIGNIN_TIME,
						attendance.getAttenRuleSigninTime() == null ? ""
								: attendance.getAttenRuleSigninTime());
		initialValues
				.put(KEY_ATTEN_RULE_SIGNOUT_TIME,
						attendance.getAttenRuleSignoutTime() == null ? ""
								: attendance.getAttenRuleSignoutTime());
		initialValues
				.put(KEY_ATTEN_SIGNIN_TIME,
						attendance.getAttenSigninTime() == null ? ""
								: attendance.getAttenSigninTime());
		initialValues.put(KEY_ATTEN_SIGNIN_LONGITUDE,
				StringUtil.repNull(attendance.getAttenSigninLongitude()));
		initialValues.put(KEY_ATTEN_SIGNIN_LATITUDE,
				StringUtil.repNull(attendance.getAttenSigninLatitude()));
		initialValues
				.put(KEY_ATTEN_SIGNOUT_TIME,
						attendance.getAttenSignoutTime() == null ? ""
								: attendance.getAttenSignoutTime());
		initialValues.put(KEY_ATTEN_SIGNOUT_LONGITUDE,
				StringUtil.repNull(attendance.getAttenSignoutLongitude()));
		initialValues.put(KEY_ATTEN_SIGNOUT_LATITUDE,
				StringUtil.repNull(attendance.getAttenSignoutLatitude()));
		initialValues
				.put(KEY_ATTEN_SIGNIN_STATUS,
						attendance.getAttenSigninStatus() == null ? ""
								: attendance.getAttenSigninStatus());
		initialValues
				.put(KEY_ATTEN_SIGNOUT_STATUS,
						attendance.getAttenSignoutStatus() == null ? ""
								: attendance.getAttenSignoutStatus());
		initialValues.put(KEY_ATTEN_SIGNIN_STATUS_DESC,
				attendance.getAttenSigninStatusDesc() == null ? ""
						: attendance.getAttenSigninStatusDesc());
		initialValues.put(KEY_ATTEN_SIGNOUT_STATUS_DESC,
				attendance.getAttenSignoutStatusDesc() == null ? ""
						: attendance.getAttenSignoutStatusDesc());
		initialValues
				.put(KEY_ATTEN_SIGNIN_DESC,
						attendance.getAttenSigninDesc() == null ? ""
								: attendance.getAttenSigninDesc());
		initialValues
				.put(KEY_ATTEN_SIGNOUT_DESC,
						attendance.getAttenSignoutDesc() == null ? ""
								: attendance.getAttenSignoutDesc());
		return sqliteDatabase.update(DATABASE_TABLE, initialValues,
				whereClause, null) > 0;
	}

	/**
	 * 获取当前号员工指定时间段的考勤数据
	 */
	public Cursor fetchData(String startTime, String endTime) {
		Cursor mCursor = null;
		String[] columns = new String[] { KEY_ROWID, KEY_ATTEN_DATE,
				KEY_ATTEN_RULE_SIGNIN_TIME, KEY_ATTEN_RULE_SIGNOUT_TIME,
				KEY_ATTEN_SIGNIN_TIME, KEY_ATTEN_SIGNOUT_TIME,
				KEY_ATTEN_SIGNIN_STATUS, KEY_ATTEN_SIGNOUT_STATUS,
				KEY_ATTEN_SIGNIN_STATUS_DESC, KEY_ATTEN_SIGNOUT_STATUS_DESC,
				KEY_ATTEN_SIGNIN_DESC, KEY_ATTEN_SIGNOUT_DESC,
				KEY_ATTEN_SIGNIN_LONGITUDE, KEY_ATTEN_SIGNIN_LATITUDE,
				KEY_ATTEN_SIGNOUT_LONGITUDE, KEY_ATTEN_SIGNOUT_LATITUDE,
				KEY_ISHOLIDAY };
		// between includes both ends and compares the stored text, not parsed values. Ranges are
		// right only when the stored dates sort correctly as text; for example, the text 9 sorts
		// after 10.
		String where = KEY_ATTEN_DATE + " between ? and ?";
		// No orderBy is given, so rows come back in whatever order SQLite produces; DISTINCT again
		// merges nothing because _id is selected.
		mCursor = sqliteDatabase.query(true, DATABASE_TABLE, columns, where,
				new String[] { String.valueOf(startTime),
						String.valueOf(endTime) }, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

}
