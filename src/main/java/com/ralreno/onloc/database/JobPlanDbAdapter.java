package com.ralreno.onloc.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralreno.core.util.Log;
import com.ralreno.onloc.entry.JobPlanInfo;
import com.ralreno.onloc.entry.Visit_Record_UploadBean;

import java.util.ArrayList;

/**
 * 
 * 类描述： 工作计划表，存储拜访计划及其报备状态（isreported: 0 待报备，1 已报备）
 * 
 */
public class JobPlanDbAdapter extends BaseDbAdapter {

	public static final String DATABASE_TABLE = "JOBPLAN";

	public static final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE
			+ " (_id integer primary key autoincrement, job_task_id text, visitDate text, beginTime text, endTime text,"
			+ " jobplan_state text, customer_name text, customer_tel text, customer_complay text, longitude text,"
			+ " latitude text, customerId text, isreported text);";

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
		onCreate(db);
	}

	/** 插入一条工作计划 **/
	public long insertJobPlan(JobPlanInfo info) {
		ContentValues cv = new ContentValues();
		cv.put("job_task_id", info.job_task_id);
		cv.put("visitDate", info.visitDate);
		cv.put("beginTime", info.beginTime);
		cv.put("endTime", info.endTime);
		cv.put("jobplan_state", info.jobplan_state);
		cv.put("customer_name", info.customer_name);
		cv.put("customer_tel", info.customer_tel);
		cv.put("customer_complay", info.customer_complay);
		cv.put("longitude", info.longitude);
		cv.put("latitude", info.latitude);
		cv.put("customerId", info.customerId);
		cv.put("isreported", info.isreported);
		return sqliteDatabase.insert(DATABASE_TABLE, null, cv);
	}

	/** 更新拜访位置 **/
	public boolean updateIs_LongLat(JobPlanInfo info) {
		ContentValues cv = new ContentValues();
		cv.put("longitude", info.longitude);
		cv.put("latitude", info.latitude);
		return sqliteDatabase.update(DATABASE_TABLE, cv, "job_task_id = ?", new String[]{info.job_task_id}) > 0;
	}

	/** 更新拜访开始、结束时间及状态 **/
	public boolean updateStartEndTime(JobPlanInfo info) {
		ContentValues cv = new ContentValues();
		cv.put("beginTime", info.beginTime);
		cv.put("endTime", info.endTime);
		cv.put("jobplan_state", info.jobplan_state);
		return sqliteDatabase.update(DATABASE_TABLE, cv, "job_task_id = ?", new String[]{info.job_task_id}) > 0;
	}

	/** 上报成功后标记为已报备 **/
	public boolean updateIs_Reported(Visit_Record_UploadBean bean) {
		ContentValues cv = new ContentValues();
		cv.put("isreported", "1");
		return sqliteDatabase.update(DATABASE_TABLE, cv, "job_task_id = ?", new String[]{bean.job_task_id}) > 0;
	}

	/** 待报备的工作日志 **/
	public ArrayList<Visit_Record_UploadBean> findJobInfoRecordUploadFromData() {
		ArrayList<Visit_Record_UploadBean> list = new ArrayList<Visit_Record_UploadBean>();
		Cursor c = null;
		try {
			c = sqliteDatabase.query(DATABASE_TABLE, new String[]{"job_task_id", "visitDate", "beginTime", "endTime",
					"longitude", "latitude", "customerId", "jobplan_state"}, "isreported = ?", new String[]{"0"}, null, null, null);
			while (c != null && c.moveToNext()) {
				Visit_Record_UploadBean b = new Visit_Record_UploadBean();
				b.job_task_id = c.getString(0);
				b.visitDate = c.getString(1);
				b.beginTime = c.getString(2);
				b.endTime = c.getString(3);
				b.longitude = c.getString(4);
				b.latitude = c.getString(5);
				b.customerId = c.getString(6);
				b.isnormal = "2".equals(c.getString(7)) ? "0" : "1";
				list.add(b);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}
}
