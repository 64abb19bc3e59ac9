package com.ralreno.onloc.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralreno.core.util.Log;
import com.ralreno.onloc.entry.LocationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述： 待上传定位点表(WUP)，存储上传失败的定位点，等待补传
 */
public class LocationDbAdapter extends BaseDbAdapter {

	public static final String KEY_ROWID = "_id";
	public static final String DATABASE_TABLE = "LOCATION_WUP";
	public static final String LONGITUDE = "LONGITUDE";
	public static final String LATITUDE = "LATITUDE";
	public static final String TYPE = "TYPE";
	public static final String SUBMITTIME = "SUBMITTIME";
	public static final String MOBILESTATUS = "MOBILESTATUS";
	public static final String LOCATIONSTATUS = "LOCATIONSTATUS";
	public static final String ERRORDESC = "ERRORDESC";
	public static final String APPVERSION = "APPVERSION";
	public static final String APPSTARTUPTIME = "APPSTARTUPTIME";
	public static final String ACCURACY = "ACCURACY";

	public static final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE + " ("
			+ KEY_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ LONGITUDE + " text, " + LATITUDE + " text, " + TYPE + " text, " + SUBMITTIME + " text, "
			+ MOBILESTATUS + " text, " + LOCATIONSTATUS + " text, " + ERRORDESC + " text, "
			+ APPVERSION + " text, " + APPSTARTUPTIME + " text, " + ACCURACY + " text);";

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
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
	}

	/** 保存一条待上传的定位点，返回行号 */
	public long insertWUP(LocationInfo info) {
		ContentValues values = new ContentValues();
		values.put(LONGITUDE, info.getLongitude());
		values.put(LATITUDE, info.getLatitude());
		values.put(TYPE, info.getType());
		values.put(SUBMITTIME, info.getSubmitTime());
		values.put(MOBILESTATUS, info.getMobileStatus());
		values.put(LOCATIONSTATUS, info.getLocationStatus());
		values.put(ERRORDESC, info.getLocationStatusErrorDesc());
		values.put(APPVERSION, info.getAppVersion());
		values.put(APPSTARTUPTIME, info.getAppStartupTime());
		values.put(ACCURACY, info.getAccuracy());
		return sqliteDatabase.insert(DATABASE_TABLE, null, values);
	}

	public int deleteWUP(long rowId) {
		return sqliteDatabase.delete(DATABASE_TABLE, KEY_ROWID + "=?", new String[]{String.valueOf(rowId)});
	}

	/** @param ids 逗号分隔的行号，如 "3,7,9" */
	public int deleteBatchWUP(String ids) {
		if (ids == null || ids.trim().length() == 0) {
			return 0;
		}
		String[] args = ids.split(",");
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < args.length; i++) {
			args[i] = args[i].trim();
			marks.append(i == 0 ? "?" : ",?");
		}
		return sqliteDatabase.delete(DATABASE_TABLE, KEY_ROWID + " IN (" + marks + ")", args);
	}

	/** 按行号顺序取一页待上传的定位点 */
	public List<LocationInfo> fetchWUPPaging(int offset, int size) {
		List<LocationInfo> list = new ArrayList<LocationInfo>();
		Cursor cursor = sqliteDatabase.query(DATABASE_TABLE, null, null, null, null, null,
				KEY_ROWID + " ASC", offset + "," + size);
		try {
			while (cursor.moveToNext()) {
				LocationInfo info = new LocationInfo();
				info.set_id(cursor.getString(cursor.getColumnIndex(KEY_ROWID)));
				info.setLongitude(cursor.getString(cursor.getColumnIndex(LONGITUDE)));
				info.setLatitude(cursor.getString(cursor.getColumnIndex(LATITUDE)));
				info.setType(cursor.getString(cursor.getColumnIndex(TYPE)));
				info.setSubmitTime(cursor.getString(cursor.getColumnIndex(SUBMITTIME)));
				info.setMobileStatus(cursor.getString(cursor.getColumnIndex(MOBILESTATUS)));
				info.setLocationStatus(cursor.getString(cursor.getColumnIndex(LOCATIONSTATUS)));
				info.setLocationStatusErrorDesc(cursor.getString(cursor.getColumnIndex(ERRORDESC)));
				info.setAppVersion(cursor.getString(cursor.getColumnIndex(APPVERSION)));
				info.setAppStartupTime(cursor.getString(cursor.getColumnIndex(APPSTARTUPTIME)));
				info.setAccuracy(cursor.getString(cursor.getColumnIndex(ACCURACY)));
				list.add(info);
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
