/*
 * Stores and reads tasks, the customers linked to each task, and the feedback recorded per task
 * and customer, in three SQLite tables whose CREATE strings sit beside their column-name
 * constants. Every query and write goes through the shared sqliteDatabase handle, which init sets,
 * so init must run first; onCreate and onUpgrade work on the database passed to them instead.
 * Writes copy an entity's getters into ContentValues, passing each value through
 * StringUtil.repNull. Reads return raw Cursors that the caller must close. Several reads join
 * TASK_CUST_REL or TASK_FEEDBACK to a CUST table on CUST_NUMBER; this class never creates CUST.
 */
package com.ralreno.onloc.database;

import java.util.ArrayList;
import java.util.List;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralreno.core.util.Log;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.entry.Task;
import com.ralreno.onloc.entry.TaskCustRel;
import com.ralreno.onloc.entry.TaskFeedback;

import unnamed.AppConfig;

/**
 * Queries and ContentValues name columns only through the constants below, so each constant's
 * value must match the CREATE statements letter for letter.
 */
public class TaskDbAdapter extends BaseDbAdapter {
	
	/**
	 * 数据表名称及字段
	 */
	
	public static final String TASK_TABLE = "TASK";						//任务表
	
	/** 任务表字段 **/
	public static final String KEY_ROWID = "_ID";
	
	/**
	 * TASK_NUMBER, not _ID, is the key that relation and feedback rows use to point at a task.
	 */
	public static final String KEY_TASK_NUMBER = "TASK_NUMBER";			//任务流水号
	
	public static final String KEY_TASK_FROM_TYPE = "TASK_FROM_TYPE";		//任务来源类型
	
	public static final String KEY_TASK_TYPE = "TASK_TYPE";				//任务类型
	
	public static final String KEY_TASK_TITLE = "TASK_TITLE";				//任务标题
	
	public static final String KEY_TASK_CONTENT = "TASK_CONTENT";			//任务内容
	
	public static final String KEY_TASK_SEND_TIME = "TASK_SEND_TIME";		//任务下发时间
	
	public static final String KEY_TASK_SEND_DATE = "TASK_SEND_DATE";		//任务下发日期
	
	public static final String KEY_TASK_SEND_PERSON = "TASK_SEND_PERSON";	//任务下发人员
	
	public static final String KEY_TASK_SEND_PHONE = "TASK_SEND_PHONE";	//任务下发人员手机号码
	
	public static final String KEY_TASK_START_TIME = "TASK_START_TIME";	//任务开始时间
	
	public static final String KEY_TASK_END_TIME = "TASK_END_TIME";		//任务结束时间
	
	public static final String KEY_TASK_FIN_TIME = "TASK_FIN_TIME";		//任务完成时间
	
	public static final String KEY_TASK_STATUS = "TASK_STATUS";			//任务状态
	
	/**
	 * The stored column has no TASK_ prefix; only the constant's value has to match the schema.
	 */
	public static final String KEY_TASK_INSTEAD_OF_SIGN = "INSTEAD_OF_SIGN";	//是否代理签到
	
	public static final String TASK_CUST_REL_TABLE = "TASK_CUST_REL";    //任务客户关系表
	
	/** 任务客户关系表字段  **/
	public static final String KEY_TASK_VISIT_TIME = "TASK_VISIT_TIME";  //任务走访时间
	
	/**
	 * The same column name is the join key to the CUST table in the customer and feedback queries.
	 */
	public static final String KEY_CUST_NUMBER = "CUST_NUMBER";		     //客户流水号
	
	public static final String TASK_FEEDBACK_TABLE = "TASK_FEEDBACK";		//任务反馈表

	/** 任务反馈字段 **/
	public static final String KEY_TASK_FEED_NUMBER = "TASK_FEED_NUMBER";		//任务反馈流水号

	public static final String KEY_TASK_FEED_TIME = "TASK_FEED_TIME";		//任务反馈时间
	
	public static final String KEY_TASK_FEED_STATUS = "TASK_FEED_STATUS";	//任务反馈状态
	
	public static final String KEY_TASK_FEED_INFO = "TASK_FEED_INFO";		//任务反馈内容
	
	public static final String KEY_TASK_FEED_LONGITUDE = "TASK_FEED_LONGITUDE";	//任务反馈经度
	
	public static final String KEY_TASK_FEED_LATITUDE = "TASK_FEED_LATITUDE";		//任务反馈纬度
	
	/**
	 * Filled from TaskFeedback.getPicaPath in saveFeedBack.
	 */
	public static final String KEY_PICA = "PICA";//任务反馈图片地址
	
	/**
	 * The stored name differs from the constant's name, so this value and
	 * CREATE_TASK_FEEDBACK_TABLE must always change together.
	 */
	public static final String KEY_LOCAL_PATH2 = "LOACL_PATH2"; //本地拍照路径1
	
	public static final String KEY_LOCAL_PATH3 = "LOACL_PATH3"; //本地拍照路径2
	
	
	/** 创建任务表SQL **/
	public static final String CREATE_TASK_TABLE = "CREATE TABLE TASK (_ID INTEGER PRIMARY KEY AUTOINCREMENT"
																	+ " ,TASK_NUMBER TEXT"
																	+ ",TASK_TYPE TEXT"
																	+ ",TASK_FROM_TYPE TEXT"
																	+ ",TASK_TITLE TEXT"
																	+ ",TASK_CONTENT TEXT"
																	+ ",TASK_SEND_TIME TEXT"
																	+ ",TASK_SEND_DATE TEXT"
																	+ ",TASK_SEND_PERSON TEXT"
																	+ ",TASK_SEND_PHONE TEXT"
																	+ ",TASK_START_TIME TEXT"
																	+ ",TASK_END_TIME TEXT"
																	+ ",TASK_FIN_TIME TEXT"
																	+ ",INSTEAD_OF_SIGN TEXT"
																	+ ",TASK_STATUS TEXT);";
	
	/** 客户任务关系表SQL **/
	public static final String CREATE_TASK_CUST_REL_TABLE = "CREATE TABLE TASK_CUST_REL (TASK_NUMBER TEXT NOT NULL"
																			+ " ,CUST_NUMBER TEXT NOT NULL"
																			+ ",TASK_VISIT_TIME TEXT);";
	
	/** 创建任务反馈表SQL **/
	public static final String CREATE_TASK_FEEDBACK_TABLE = "CREATE TABLE TASK_FEEDBACK (_ID INTEGER PRIMARY KEY AUTOINCREMENT"
																					+ " ,TASK_FEED_NUMBER TEXT"
																					+ " ,TASK_NUMBER TEXT"
																					+ " ,CUST_NUMBER TEXT"
																		 		    + " ,TASK_FEED_TIME TEXT"
																					+ ",TASK_FEED_STATUS TEXT"
																					+ " ,TASK_FEED_INFO TEXT"
																					+ " ,TASK_FEED_LONGITUDE TEXT"
																					+ " ,TASK_FEED_LATITUDE TEXT"
																					+ " ,PICA TEXT"
																					+ " ,LOACL_PATH2 TEXT"
																					+ " ,LOACL_PATH3 TEXT);";
	

	@Override
	public void init(SQLiteDatabase mDb) {
		// Only stores the handle; onCreate and onUpgrade do not set it, so the other methods
		// depend on this call.
		sqliteDatabase = mDb;
	}
	
	public void deleteAllCustInfo(String taskNumber){
		// Appending "" turns a null taskNumber into the text "null", so the delete then matches
		// only rows holding that literal text.
		String[] args = { taskNumber + "" };
		// Removes every customer link for the task but leaves its TASK and TASK_FEEDBACK rows in
		// place.
		sqliteDatabase.delete(TASK_CUST_REL_TABLE, KEY_TASK_NUMBER
				+ "= ?", args);
	}
	/**
	 * 删除非本次离线任务中状态在给定范围内的任务
	 * @param taskNumber 本次离线任务号
	 * @param taskStatus 要删除的任务状态
	 */
	public void deleteTaskInfo(String taskNumber,String[] taskStatus){
		// Bind values must follow the order of the ? marks in the where clause: all task numbers
		// first, then all statuses.
		List<String> args = new ArrayList<String>();
		// taskNumber may be a comma-separated list, and String.valueOf turns null into the single
		// value "null". For example, "A1,'B2'" gives "?,?" and adds A1 and B2 to args.
		String taskNumberArray = appendPlaceholders(String.valueOf(taskNumber).split(","), args);
		// Statuses are added after the task numbers, so statuses {"3","4"} make args A1, B2, 3, 4.
		String taskStatusArray = appendPlaceholders(taskStatus, args);
		String where = KEY_TASK_NUMBER + " not in ("+taskNumberArray+")  and " 
							+ KEY_TASK_STATUS + " in (" 
								+ taskStatusArray + ")";
		// Only TASK rows are deleted; the customer links and feedback for those task numbers stay.
		sqliteDatabase.delete(TASK_TABLE, where, args.toArray(new String[0]));
	}

	/**
	 * Returns one "?" per element, joined by commas, and adds each cleaned value to args in the
	 * same order. An empty array returns an empty string and adds nothing. Each value is trimmed
	 * and, if wrapped in single quotes, unwrapped with doubled quotes collapsed, so " 'O''Neil' "
	 * binds as O'Neil. A null element binds as "null".
	 */
	private static String appendPlaceholders(String[] values, List<String> args){
		StringBuilder placeholders = new StringBuilder();
		for (String value : values) {
			String v = String.valueOf(value).trim();
			// The length check keeps a lone "'" as it is: it both starts and ends with a quote,
			// and substring(1, 0) would throw.
			if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
				v = v.substring(1, v.length() - 1).replace("''", "'");
			}
			if (placeholders.length() > 0) {
				placeholders.append(",");
			}
			placeholders.append("?");
			args.add(v);
		}
		return placeholders.toString();
	}
	/**
	 * 客户走访添加任务使用
	 * @return Cursor
	 */
	public Cursor fetchAllCustData4CustVisitAdd(){
		// Returns name, number and default flag for every CUST row, with no filter and no order.
		// Callers that read by column index rely on this column order.
		StringBuffer sql = new StringBuffer();
		sql.append("select ").append("CUST_NAME").append(", ").append("CUST_NUMBER").append(",").append("IS_DEFAULT_CUSTOMER")
		.append(" from CUST");
		return sqliteDatabase.rawQuery(sql.toString(), null);
	  }
	
	/**客户关系反馈接口
	 * FUNC(根据任务编码查找尚未反馈的任务所属客户)
	 */
	public Cursor fetchAllCustData4FeeByTaskNo(String taskNo){
		// Inner-joins the task's relation rows to CUST and drops any customer that already has a
		// TASK_FEEDBACK row for the same task. A relation whose customer is missing from CUST does
		// not appear.
		StringBuffer sql = new StringBuffer();
		sql.append("select ").append("t.").append(KEY_TASK_NUMBER).append(", t.").append(KEY_CUST_NUMBER)
		.append(", t.").append(KEY_TASK_VISIT_TIME).append(", c.").append("CUST_NAME")
		.append(", c.").append("CUST_PHONENO").append(",c.CUST_PIC,c.IS_DEFAULT_CUSTOMER")
		.append(" from ").append(TASK_CUST_REL_TABLE).append(" t, ").append("CUST c")
		.append(" where t.").append(KEY_CUST_NUMBER).append(" = c.").append("CUST_NUMBER")
		.append(" and t.").append(KEY_TASK_NUMBER).append(" = ?")
		.append(" and t." + KEY_CUST_NUMBER + " not in (select " + KEY_CUST_NUMBER + " from " + TASK_FEEDBACK_TABLE +
		     " where "  + KEY_TASK_NUMBER + " = ?)");
		// The task number is bound twice, first for the outer filter and then for the subquery, in
		// the order of the two ? marks.
		String[] args = { String.valueOf(taskNo), String.valueOf(taskNo) };
		return sqliteDatabase.rawQuery(sql.toString(), args);
	}
	
	/**获取任务客户
	 * FUNC(根据任务编码查找任务所属客户)
	 */
	public Cursor fetchAllCustDataByTaskNo(String taskNo){
		StringBuffer sql = new StringBuffer();
		// The same join as fetchAllCustData4FeeByTaskNo, but it keeps customers that already gave
		// feedback and leaves out IS_DEFAULT_CUSTOMER.
		sql.append("select ").append("t.").append(KEY_TASK_NUMBER).append(", t.").append(KEY_CUST_NUMBER)
		.append(", t.").append(KEY_TASK_VISIT_TIME).append(", c.").append("CUST_NAME")
		.append(", c.").append("CUST_PHONENO").append(",c.CUST_PIC")
		.append(" from ").append(TASK_CUST_REL_TABLE).append(" t, ").append("CUST c")
		.append(" where t.").append(KEY_CUST_NUMBER).append(" = c.").append("CUST_NUMBER")
		.append(" and t.").append(KEY_TASK_NUMBER).append(" = ?");
		String[] args = { String.valueOf(taskNo) };
		return sqliteDatabase.rawQuery(sql.toString(), args);
	}
	
	/** 客户走访使用
	 * FUNC(获取任务列表，走访使用)
	 * @return Cursor
	 */
	public Cursor fetchAllData4CustVisit(){
		String[] columns = new String[] { KEY_ROWID, KEY_TASK_NUMBER,
				KEY_TASK_TYPE ,KEY_TASK_CONTENT,KEY_TASK_SEND_TIME,
				KEY_TASK_SEND_PERSON, KEY_TASK_SEND_PHONE,
				KEY_TASK_START_TIME, KEY_TASK_END_TIME,
				KEY_TASK_FIN_TIME, KEY_TASK_STATUS,KEY_TASK_TITLE };
		//where TASK_FROM_TYPE = 2 为客户走访的条件
		String where = KEY_TASK_FROM_TYPE + " = '2'";				
		// Returns every task whose TASK_FROM_TYPE is '2', ordered by finish time descending.
		// Because the column is TEXT, the order is string order.
		return sqliteDatabase.query(TASK_TABLE, columns, where, null,
				null, null, KEY_TASK_FIN_TIME + " desc");
	}
	
	/** 任务反馈查询使用
	 * FUNC(获取任务列表，任务反馈查询)
	 * @param sDate 开始时间
	 * @param eDate 结束时间
	 * @return Cursor
	 */
	public Cursor fetchAllData4FeedBack(String sDate, String eDate){
		String[] columns = new String[] { KEY_ROWID, KEY_TASK_NUMBER,
				KEY_TASK_TYPE ,KEY_TASK_CONTENT,KEY_TASK_SEND_TIME,
				KEY_TASK_SEND_DATE,
				KEY_TASK_SEND_PERSON, KEY_TASK_SEND_PHONE,
				KEY_TASK_START_TIME, KEY_TASK_END_TIME,
				KEY_TASK_FIN_TIME, KEY_TASK_STATUS,KEY_TASK_TITLE };
		// Limits results to status '2' and from-type '1'.
		String where = KEY_TASK_STATUS + " in ('2')";
				
		where += " and " + KEY_TASK_FROM_TYPE + "='1'";
		List<String> args = new ArrayList<String>();
		// Date bounds are inclusive TEXT comparisons, so they follow calendar order only if every
		// stored date has one fixed-width format. eDate is used only when sDate is given: sDate
		// alone means "from sDate on", and eDate alone is ignored.
		if (!StringUtil.isNull(sDate)) {
			where += " and " + KEY_TASK_SEND_DATE + " >= ?";
			args.add(String.valueOf(sDate));
			if (!StringUtil.isNull(eDate)) {
				where += " and " + KEY_TASK_SEND_DATE + " <= ?";
				args.add(String.valueOf(eDate));
			}
		}
		// With no dates, args is empty and the query runs with nothing bound.
		return sqliteDatabase.query(TASK_TABLE, columns, where, args.toArray(new String[0]),
				null, null, KEY_TASK_SEND_DATE + " asc");
	}
	
	/** 任务查询使用
	 * FUNC(获取所有任务)
	 * @param sDate 开始时间
	 * @param eDate 结束时间
	 * @return Cursor
	 */
	public Cursor fetchAllData4Query(String sDate, String eDate){
		String[] columns = new String[] { KEY_ROWID, KEY_TASK_NUMBER,
				KEY_TASK_TYPE ,KEY_TASK_CONTENT,KEY_TASK_SEND_TIME,
				KEY_TASK_SEND_DATE,
				KEY_TASK_SEND_PERSON, KEY_TASK_SEND_PHONE,
				KEY_TASK_START_TIME, KEY_TASK_END_TIME,
				KEY_TASK_FIN_TIME, KEY_TASK_STATUS,KEY_TASK_TITLE };
		// Same shape as fetchAllData4FeedBack, but the statuses are '5', '4', '3' and '8' instead
		// of '2'.
		String where = KEY_TASK_STATUS + " in ('5','4','3','8')" ;
		where += " and " + KEY_TASK_FROM_TYPE + "='1'";
		List<String> args = new ArrayList<String>();
		// The same rule as the feedback list applies: an end date counts only alongside a start
		// date.
		if (!StringUtil.isNull(sDate)) {
			where += " and " + KEY_TASK_SEND_DATE + " >= ?";
			args.add(String.valueOf(sDate));
			if (!StringUtil.isNull(eDate)) {
				where += " and " + KEY_TASK_SEND_DATE + " <= ?";
				args.add(String.valueOf(eDate));
			}
		}
		return sqliteDatabase.query(TASK_TABLE, columns, where, args.toArray(new String[0]),
				null, null, KEY_TASK_SEND_DATE + " asc");
	}
	
	
	/**任务查询一览使用
	 * FUNC(获取任务详细信息)
	 * @param id 任务记录ID
	 * @return Cursor
	 */
	public Cursor fetchAllData4QueryById(long id){
		// Unlike the list queries, this one also reads INSTEAD_OF_SIGN and TASK_SEND_DATE.
		String[] columns = new String[] { KEY_ROWID, KEY_TASK_NUMBER,
				KEY_TASK_TYPE ,KEY_TASK_CONTENT,KEY_TASK_SEND_TIME,
				KEY_TASK_SEND_PERSON, KEY_TASK_SEND_PHONE,
				KEY_TASK_START_TIME, KEY_TASK_END_TIME,
				KEY_TASK_FIN_TIME, KEY_TASK_STATUS, KEY_TASK_TITLE,KEY_TASK_INSTEAD_OF_SIGN,KEY_TASK_SEND_DATE};
		// The long is written in as digits, so 15 gives "_ID = 15". Because _ID is the primary
		// key, at most one row matches.
		String where = KEY_ROWID + " = " + id;
		return sqliteDatabase.query(TASK_TABLE, columns, where, null,
				null, null, null);
	}
	
	/** 任务反馈查询详细使用
	 * FUNC(获取单个任务单个反馈内容)
	 * @param id 任务反馈记录ID
	 * @return Cursor
	 */
	public Cursor fetchFeedBackDataByTaskFeedbackId(long id){
		StringBuffer sql = new StringBuffer();
		// CUST_POST has no table prefix and resolves to CUST, because TASK_FEEDBACK has no such
		// column.
		sql.append("select ").append("t.").append(KEY_ROWID).append(", t.").append(KEY_TASK_FEED_NUMBER)
		.append(", t.").append(KEY_TASK_NUMBER).append(", t.").append(KEY_CUST_NUMBER)
		.append(", t.").append(KEY_TASK_FEED_TIME).append(", t.").append(KEY_TASK_FEED_STATUS)
		.append(", t.").append(KEY_TASK_FEED_INFO).append(", t.").append(KEY_PICA).append(", c.").append("CUST_NAME")
		.append(",CUST_POST").append(",t.").append(KEY_LOCAL_PATH2)
		.append(",t.").append(KEY_LOCAL_PATH3)
		.append(" from ").append(TASK_FEEDBACK_TABLE).append(" t, ").append("CUST c")
		.append(" where t.").append(KEY_CUST_NUMBER).append(" = c.").append("CUST_NUMBER")
		.append(" and t.").append(KEY_ROWID).append(" = " + id);
		// The result is empty if the feedback's customer is missing from CUST.
		return sqliteDatabase.rawQuery(sql.toString(), null);
	}
	
	/** 任务反馈查询详细使用
	 * FUNC(获取单个任务下客户拜访内容)
	 * @param taskNo 任务流水号
	 * @return Cursor
	 */
	public Cursor fetchAllFeedBackDataByTaskNo(String taskNo){
		StringBuffer sql = new StringBuffer();
		// Returns every feedback row of one task that has a matching CUST row, in ascending TEXT
		// order of feedback time.
		sql.append("select ").append("t.").append(KEY_ROWID).append(", t.").append(KEY_TASK_FEED_NUMBER).append(", t.").append(KEY_TASK_NUMBER)
		.append(", t.").append(KEY_CUST_NUMBER).append(", t.").append(KEY_TASK_FEED_TIME)
		.append(", t.").append(KEY_TASK_FEED_STATUS).append(", t.").append(KEY_TASK_FEED_INFO)
		.append(", t.").append(KEY_PICA).append(", c.").append("CUST_NAME").append(", c.").append("CUST_POST")
		.append(",t.").append(KEY_LOCAL_PATH2)
		.append(",t.").append(KEY_LOCAL_PATH3)
		.append(" from ").append(TASK_FEEDBACK_TABLE).append(" t, ").append("CUST c")
		.append(" where t.").append(KEY_CUST_NUMBER).append(" = c.").append("CUST_NUMBER")
		.append(" and t.").append(KEY_TASK_NUMBER).append(" = ?")
		.append(" order by t.").append(KEY_TASK_FEED_TIME);
		String[] args = { String.valueOf(taskNo) };
		return sqliteDatabase.rawQuery(sql.toString(), args);
	}
	
	
	
	/** 客户走访查询使用
	 * FUNC(根据任务完成时间获取客户走访任务列表)
	 * @param finTime 任务完成时间
	 * @return Cursor
	 */
	public Cursor fetchData4CustVisitByFinTime(String finTime){
		String[] columns = new String[] { KEY_ROWID, KEY_TASK_NUMBER,
				KEY_TASK_TYPE ,KEY_TASK_CONTENT,KEY_TASK_SEND_TIME,
				KEY_TASK_SEND_PERSON, KEY_TASK_SEND_PHONE,
				KEY_TASK_START_TIME, KEY_TASK_END_TIME,
				KEY_TASK_FIN_TIME, KEY_TASK_STATUS,KEY_TASK_TITLE };
		String where ;
		String[] args;
		// A non-empty finTime selects visit tasks whose finish time equals that exact text.
		// Otherwise all visit tasks are returned, unordered.
		if(!StringUtil.isNull(finTime)){
			where = KEY_TASK_FROM_TYPE  + " = '2' and " + KEY_TASK_FIN_TIME + " = ?";
			args = new String[] { String.valueOf(finTime) };
		}else{
			where = KEY_TASK_FROM_TYPE  + " = '2'";
			// The else clause has no ? mark, so nothing is bound.
			args = null;
		}
		return sqliteDatabase.query(TASK_TABLE, columns, where, args,
				null, null, null);
	}
	
	/**
	 * FUNC(根据客户流水号和任务流水号修改任务反馈状态)
	 */
	public long updateTaskFeeBackStatus(TaskFeedback taskFeed){
		ContentValues values = new ContentValues();
		// Only the status column changes; all other feedback fields keep their stored values.
		values.put(KEY_TASK_FEED_STATUS, StringUtil.repNull(taskFeed.getAck_stautus()));
		// Every feedback row for this customer and task pair is updated. The return value is the
		// number of rows changed, 0 if none.
		String where = KEY_CUST_NUMBER + " = ?" + " AND " + KEY_TASK_NUMBER +"=?";
		String[] args = { String.valueOf(taskFeed.getCustomerId()), String.valueOf(taskFeed.getMissionId()) };
		return sqliteDatabase.update(TASK_FEEDBACK_TABLE, values, where, args);
	}
	
	/**
	 * FUNC(根据任务反馈流水号修改任务反馈状态)
	 */
	public long updateTaskFeeBackStatusByNumber(TaskFeedback taskFeed){
		ContentValues values = new ContentValues();
		values.put(KEY_TASK_FEED_STATUS, StringUtil.repNull(taskFeed.getAck_stautus()));
		// Targets rows by feedback number. Nothing here enforces unique feedback numbers, so
		// duplicates are all updated.
		String where = KEY_TASK_FEED_NUMBER + " = ?";
		String[] args = { String.valueOf(taskFeed.getTaskFeedNumber()) };
		return sqliteDatabase.update(TASK_FEEDBACK_TABLE, values, where, args);
	}
	
	/**插入任务反馈
	 * @param taskFeed
	 * @return long
	 */
	public long saveFeedBack(TaskFeedback taskFeed){
		// Each call inserts a new row with no check for an existing feed number or task-customer
		// pair, so saving twice stores two rows. Returns the new _ID, or -1 if the insert fails.
		ContentValues values = new ContentValues();
		values.put(KEY_TASK_FEED_NUMBER, StringUtil.repNull(taskFeed.getTaskFeedNumber()));
		values.put(KEY_TASK_NUMBER, StringUtil.repNull(taskFeed.getMissionId()));
		values.put(KEY_CUST_NUMBER, StringUtil.repNull(taskFeed.getCustomerId()));
		values.put(KEY_TASK_FEED_TIME, StringUtil.repNull(taskFeed.getAck_time()));
		values.put(KEY_TASK_FEED_STATUS, StringUtil.repNull(taskFeed.getAck_stautus()));
		values.put(KEY_TASK_FEED_INFO, StringUtil.repNull(taskFeed.getAck_content()));
		values.put(KEY_TASK_FEED_LONGITUDE, StringUtil.repNull(taskFeed.getTaskFeedLongitude()));
		values.put(KEY_TASK_FEED_LATITUDE, StringUtil.repNull(taskFeed.getTaskFeedLatitude()));
		values.put(KEY_PICA, StringUtil.repNull(taskFeed.getPicaPath()));
		values.put(KEY_LOCAL_PATH2, StringUtil.repNull(taskFeed.getPicaPath1()));
		values.put(KEY_LOCAL_PATH3, StringUtil.repNull(taskFeed.getPicaPath2()));
		return sqliteDatabase.insert(TASK_FEEDBACK_TABLE, null, values);
	}

		
	public long saveTask(Task task){
		// TASK_NUMBER has no unique constraint, so saving the same task again adds a second row,
		// and updateTaskStatus then changes both.
		ContentValues values = new ContentValues();
		values.put(KEY_TASK_NUMBER, StringUtil.repNull(task.getTaskNumber()));
		values.put(KEY_TASK_TYPE, StringUtil.repNull(task.getTaskType()));
		values.put(KEY_TASK_FROM_TYPE, StringUtil.repNull(task.getTaskFromType()));
		values.put(KEY_TASK_TITLE, StringUtil.repNull(task.getTaskTitle()));
		values.put(KEY_TASK_CONTENT, StringUtil.repNull(task.getTaskContent()));
		values.put(KEY_TASK_SEND_TIME, StringUtil.repNull(task.getTaskSendTime()));
		values.put(KEY_TASK_SEND_DATE, StringUtil.repNull(task.getTaskSendDate()));
		values.put(KEY_TASK_SEND_PERSON, StringUtil.repNull(task.getTaskSendPerson()));
		values.put(KEY_TASK_SEND_PHONE, StringUtil.repNull(task.getTaskSendPhone()));
		values.put(KEY_TASK_START_TIME, StringUtil.repNull(task.getTaskStartTime()));
		values.put(KEY_TASK_END_TIME, StringUtil.repNull(task.getTaskEndTime()));
		values.put(KEY_TASK_FIN_TIME, StringUtil.repNull(task.getTaskFinTime()));
		values.put(KEY_TASK_STATUS, StringUtil.repNull(task.getTaskStatus()));
		values.put(KEY_TASK_INSTEAD_OF_SIGN, StringUtil.repNull(task.getInsteadOfSign()));
		return sqliteDatabase.insert(TASK_TABLE, null, values);
	}
	
	public long saveTaskCustRel(TaskCustRel taskcustRel){
		// The relation table declares both keys NOT NULL, so the insert fails and returns -1 if a
		// key value is stored as NULL.
		ContentValues values = new ContentValues();
		values.put(KEY_TASK_NUMBER, StringUtil.repNull(taskcustRel.getTaskNumber()));
		values.put(KEY_CUST_NUMBER, StringUtil.repNull(taskcustRel.getCustNumber()));
		values.put(KEY_TASK_VISIT_TIME, StringUtil.repNull(taskcustRel.getTaskVisitTime()));
		return sqliteDatabase.insert(TASK_CUST_REL_TABLE, null, values);
	}
	
	public boolean updateTaskStatus(Task task) {
		ContentValues values = new ContentValues();
		values.put(KEY_TASK_STATUS,
				StringUtil.repNull(task.getTaskStatus()));
		String where = KEY_TASK_NUMBER + " = ?";
		String[] args = { String.valueOf(task.getTaskNumber()) };
		// Returns true if at least one TASK row had this number. A task that was never saved gives
		// false.
		return sqliteDatabase.update(TASK_TABLE, values, where, args) > 0;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each CREATE has its own try, so one failure, such as a table that already exists, is
		// logged and the remaining tables are still attempted.
		try {
			db.execSQL(CREATE_TASK_TABLE);
		} catch (Exception e) {
			Log.e(AppConfig.TAG, "表TASK已经存在");
		}
		try {
			db.execSQL(CREATE_TASK_CUST_REL_TABLE);
		} catch (Exception e) {
			Log.e(AppConfig.TAG, "表TASK_CUST_REL已经存在");
		}
		try {
			db.execSQL(CREATE_TASK_FEEDBACK_TABLE);
		} catch (Exception e) {
			Log.e(AppConfig.TAG, "表TASK_FEEDBACK已经存在");
		}
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops all tasks, relations and feedback; onCreate then rebuilds the
		// three tables empty.
		db.execSQL("DROP TABLE IF EXISTS " + TASK_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + TASK_CUST_REL_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + TASK_FEEDBACK_TABLE);
		onCreate(db);
	}

}
