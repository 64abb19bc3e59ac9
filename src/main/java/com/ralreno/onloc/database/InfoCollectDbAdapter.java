/*
 * Stores field-collected records and their attribute data in four tables: the collected records
 * themselves (title, content, time, up to nine picture columns, state, template key and
 * coordinates), standard attributes keyed to an information model, custom attribute values tied to
 * a record number, and template key/name pairs. DatabaseMan calls onCreate or onUpgrade to build
 * the schema and then init to supply the open database. Every query and write goes through the
 * database given to init, so these methods can only be used after DatabaseMan.open has run.
 * Cursor-returning methods leave closing to the caller, while list- and string-returning methods
 * close their cursors themselves.
 */
package com.ralreno.onloc.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralreno.core.util.Log;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.entry.ExtInfoCollect;
import com.ralreno.onloc.entry.InfoCollect;

import java.util.ArrayList;

/**
 * 信息采集数据库adapter 
 */
public class InfoCollectDbAdapter  extends BaseDbAdapter{
	public static final String KEY_TITLE = "TITLE";
	public static final String KEY_CONTENT = "CONTENT";
	public static final String KEY_GET_TIME = "GET_TIME";
	public static final String KEY_PIC1 = "PIC1";
	public static final String KEY_PIC2 = "PIC2";
	public static final String KEY_PIC3 = "PIC3";
	public static final String KEY_PIC4 ="PIC4";
	public static final String KEY_PIC5 ="PIC5";
	public static final String KEY_PIC6 = "PIC6";
	public static final String KEY_PIC7 ="PIC7";
	public static final String KEY_PIC8 ="PIC8";
	public static final String KEY_PIC9 = "PIC9";
	public static final String KEY_NUMBER = "NUMBER";
	public static final String KEY_MODEL_KEY = "MODEL_KEY";
	public static final String KEY_ATTR_CD ="ATTR_CD";
	public static final String KEY_ATTR_NAME ="ATTR_NAME";
	public static final String KEY_ATTR_VALUE ="ATTR_VALUE";
	public static final String KEY_ATTR_ORDER ="ATTR_ORDER";
	public static final String KEY_STATES = "STATES";
	public static final String LONGITUDE = "Longitude";
	public static final String LATITUDE="Latitude";
	
	public static final String DATABASE_TABLE = "INFO_COLLECT";
	public static final String INFO_ATTR_SPEC_TABLE = "INFO_ATTR_SPEC";
	public static final String INFO_ATTR_CUSTOM = "INFO_ATTR_CUSTOM";
	public static final String INFO_MODEL_COUNT = "INFO_MODEL_COUNT";

	/**
	 * Set only in onCreate, so it stays null unless the schema was created during this process.
	 * saveInfoCollAttrCustomInfo uses it to re-run the custom table's create statement.
	 */
	public SQLiteDatabase db;
	
	public static final String KEY_ROWID = "_id";
	
	public static final String DATABASE_CREATE =
			"Create TABLE IF NOT EXISTS "+DATABASE_TABLE+" (_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
			+ KEY_TITLE + " text not null,"+ KEY_CONTENT+" text," + KEY_NUMBER + " text,"+KEY_GET_TIME+" text,"+KEY_PIC1+" text,"
			+KEY_PIC2+" text,"+KEY_PIC3+" text,"+KEY_PIC4+" text,"+KEY_PIC5+" text,"+KEY_PIC6+" text,"+KEY_PIC7+" text,"
			+KEY_PIC8+" text,"+KEY_PIC9+" text,"+KEY_STATES+" text,"+KEY_MODEL_KEY+" text,"+LONGITUDE+" text,"+LATITUDE+" text"+");";

	/**
	 * ATTR_VALUE in this table holds the information-model id for saved rows, which
	 * findInfoCollAttrSpecInfo then filters on.
	 */
	public static final String CREATE_ATTR_SPEC_TABLE =
			"Create TABLE IF NOT EXISTS "+INFO_ATTR_SPEC_TABLE+" (_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
			+ KEY_ATTR_CD + " TEXT NOT NULL ,"+ KEY_ATTR_NAME+" TEXT ," + KEY_ATTR_VALUE + " TEXT ,"+KEY_ATTR_ORDER+" NUMBER" +");";
	public static final String CREATE_ATTR_CUSTOM_TABLE =
		"Create TABLE IF NOT EXISTS "+INFO_ATTR_CUSTOM+" (_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
		+ KEY_ATTR_CD + " TEXT,"+ KEY_ATTR_NAME+" TEXT ," + KEY_ATTR_VALUE + " TEXT ,"+KEY_NUMBER+" text" +");";
	public static final String CREATE_MODEL_COUNT_TABLE =
		"Create TABLE IF NOT EXISTS "+INFO_MODEL_COUNT+" (_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
		+ KEY_MODEL_KEY + " TEXT,"+ KEY_ATTR_NAME+" TEXT"+");";

	public InfoCollectDbAdapter(){;
	}

	/**
	 * Insert a collected record with the given state. Returns the new rowId,
	 * -1 if the insert failed, or 0 if the record is null.
	 * 
	 * @param collect the collected record
	 * @param key the state to store
	 * @return rowId, -1 if failed, 0 if collect is null
	 */
	public long insertData(InfoCollect collect,String key) {
		// A null record writes nothing and returns 0. Otherwise the result comes from
		// SQLiteDatabase.insert, which is the new row id or -1 on failure.
		if(collect!=null){
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_TITLE, collect.getTitle());
			initialValues.put(KEY_CONTENT, collect.getContent());
			initialValues.put(KEY_GET_TIME, collect.getGetTime());
			// The record's id is stored in the NUMBER column, the same column that links custom
			// attributes to a record.
			initialValues.put(KEY_NUMBER, collect.getId());
			initialValues.put(KEY_PIC1, collect.getPic1());
			initialValues.put(KEY_PIC2, collect.getPic2());
			initialValues.put(KEY_PIC3, collect.getPic3());
			initialValues.put(KEY_PIC4, collect.pic4);
			initialValues.put(KEY_PIC5, collect.pic5);
			initialValues.put(KEY_PIC6, collect.pic6);
			initialValues.put(KEY_PIC7, collect.pic7);
			initialValues.put(KEY_PIC8, collect.pic8);
			initialValues.put(KEY_PIC9, collect.pic9);
			// The state is taken from the argument rather than from the record object.
			initialValues.put(KEY_STATES, key);
			initialValues.put(KEY_MODEL_KEY, collect.getTemplateId());
			initialValues.put(LONGITUDE, collect.getLongitude());
			initialValues.put(LATITUDE, collect.getLatitude());
			return sqliteDatabase.insert(DATABASE_TABLE, null, initialValues);
		}else{
			return 0;
		}
		
	}

	/**
	 * Delete the record with the given rowId
	 * 
	 * @param rowId id of record to delete
	 * @return true if deleted, false otherwise
	 */
	public boolean deleteData(long rowId) {
		String str=KEY_ROWID + "=" + rowId;
		return sqliteDatabase.delete(DATABASE_TABLE, str, null) > 0;
	}
	
	/**
	 * 删除自定义属性表
	 */
	public void deleteInfoCollAttrCustomInfo(){
		// A null where clause removes every row in the table, so these three delete methods each
		// empty a whole table.
		sqliteDatabase.delete(INFO_ATTR_CUSTOM,
				 null, null);
	}
	/**
	 * 删除属性表
	 */
	public void deleteInfoCollAttrSpecInfo(){
		sqliteDatabase.delete(INFO_ATTR_SPEC_TABLE,
				 null, null);
	}
	/**
	 * 删除模板名称表
	 */
	public void deleteInfoModelCountInfo(){
		sqliteDatabase.delete(INFO_MODEL_COUNT,
				 null, null);
	}

	/**
	 * Return a Cursor over all records, newest first
	 * 
	 * @return Cursor over all records
	 */
	public Cursor fetchAllData() {
	
		Cursor mCursor=null;
		// A distinct query over every column, sorted by GET_TIME descending. Because GET_TIME is a
		// text column, the order is by string comparison, which is chronological only if all
		// stored times share one fixed-width format.
		mCursor = sqliteDatabase.query(true, DATABASE_TABLE, new String[] {
				KEY_ROWID, KEY_TITLE, KEY_CONTENT,
				KEY_GET_TIME,KEY_PIC1,KEY_PIC2,KEY_PIC3,KEY_PIC4,KEY_PIC5,KEY_PIC6,KEY_PIC7,KEY_PIC8,KEY_PIC9,KEY_NUMBER,KEY_STATES,KEY_MODEL_KEY,LONGITUDE,LATITUDE },
				null, null, null, null, KEY_GET_TIME+" desc", null);
		if (mCursor != null) {
			// The cursor is moved to the first row before it is returned, so callers can read it
			// at once. With no rows, moveToFirst returns false and reads will fail.
			mCursor.moveToFirst();
		}
		
		return mCursor;
	}
	/**
	 * Return a Cursor positioned at the record that matches the given rowId
	 * 
	 * @param rowId id of record to retrieve
	 * @return Cursor positioned to matching record, if found
	 */
	public Cursor fetchData(long rowId) {
		String str=KEY_ROWID + "=" + rowId;
	
		Cursor mCursor =
		sqliteDatabase.query(true, DATABASE_TABLE, new String[] {
				KEY_ROWID, KEY_TITLE, KEY_CONTENT,  
				KEY_GET_TIME,KEY_PIC1,KEY_PIC2,KEY_PIC3,KEY_PIC4,KEY_PIC5,KEY_PIC6,KEY_PIC7,KEY_PIC8,KEY_PIC9,KEY_NUMBER,KEY_STATES,KEY_MODEL_KEY,LONGITUDE,LATITUDE}, str, null,
				null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	
	/**
	 * 根据number返回所有自定属性值列表
	 * 
	 */
	public ArrayList<ExtInfoCollect> findCustomDataFromId(long number){
		ArrayList<ExtInfoCollect> list = new ArrayList<ExtInfoCollect>();
		String[] attr = new String[]{
				KEY_ROWID, KEY_ATTR_CD, KEY_ATTR_NAME,  
				KEY_ATTR_VALUE,KEY_NUMBER};
		// NUMBER is a TEXT column, so under SQLite's affinity rules the numeric literal is
		// compared as text. For example, 42 matches a stored "42".
		String number2 = KEY_NUMBER + "=" + number;
	    Cursor attrCursor = sqliteDatabase.query(true, INFO_ATTR_CUSTOM, attr, number2, null,
				null, null, null, null);
	    if(attrCursor != null && attrCursor.moveToFirst()){
	    	int size = attrCursor.getCount();
	    	for (int i = 0; i < size; i++) {
	    		attrCursor.moveToPosition(i);
	    		ExtInfoCollect data = new ExtInfoCollect();
	    		// Column 0 (_id) is read but skipped: ATTR_CD becomes the id, ATTR_NAME the key,
	    		// ATTR_VALUE the value, and NUMBER the number.
	    		data.setId(attrCursor.getString(1));
	    		data.setKey(attrCursor.getString(2));
	    		data.setValue(attrCursor.getString(3));
	    		data.setNumber(attrCursor.getString(4));
				list.add(data);				
			}
	    }
	    if(attrCursor!=null){
	    	attrCursor.close();
	    }
		return list;
	}

	/**
	 * 根据信息模型id返回属性值列表
	 * 
	 */
	public ArrayList<ExtInfoCollect> findInfoCollAttrSpecInfo(String key){
		// Returns null, not an empty list, when StringUtil.isNull reports the key as empty.
		// Callers must handle both null and empty results.
		if(StringUtil.isNull(key)){
			return null;
		}
		ArrayList<ExtInfoCollect> specAttrs = new ArrayList<ExtInfoCollect>();
		String[] attr = new String[]{
				KEY_ATTR_CD, KEY_ATTR_NAME,  
				KEY_ATTR_VALUE};
		Cursor attrCursor = null;
		if(key != null){
			String str = KEY_ATTR_VALUE + "=?";
			// The model id is bound as a parameter and matched against ATTR_VALUE, where
			// saveInfoCollAttrSpecInfo stores it.
			attrCursor = sqliteDatabase.query(true, INFO_ATTR_SPEC_TABLE, attr, str, new String[]{key},
					null, null, null, null);			
		} else {
			attrCursor = sqliteDatabase.query(INFO_ATTR_SPEC_TABLE, attr, null, null,
					null, null, null);
		}

		if(attrCursor != null && attrCursor.moveToFirst()){
			int size = attrCursor.getCount();
			for (int i = 0; i < size; i++) {
				
				attrCursor.moveToPosition(i);   
				ExtInfoCollect data = new ExtInfoCollect();
				data.setId(attrCursor.getString(0));
				data.setKey(attrCursor.getString(1));
				data.setValue(attrCursor.getString(2));
				specAttrs.add(data);
			}
		}
		if(attrCursor !=null){
			attrCursor.close();
		}
	   
		return specAttrs;
	}
	
	/**
	 * 根据标准属性ID返回属性名称
	 */
	public String findInfoSignelData( long key){
		
		String[] attr = new String[]{
				KEY_ATTR_CD, KEY_ATTR_NAME,  
				KEY_ATTR_VALUE};
		// Matches on ATTR_CD. When several rows match, the loop keeps overwriting name, so the
		// last row read wins. With no match, the result is "".
		String str = KEY_ATTR_CD + "=" + key;
	    Cursor attrCursor = sqliteDatabase.query(true, INFO_ATTR_SPEC_TABLE, attr, str, null,
				null, null, null, null);
	    String name = "";
	    if(attrCursor != null && attrCursor.moveToFirst()){
	    	int size = attrCursor.getCount();
	    	for (int i = 0; i < size; i++) {
	    		attrCursor.moveToPosition(i);
				name = attrCursor.getString(1);
			}
	    }
	    if(attrCursor != null){
			   attrCursor.close();
		}
		return name;
	}
	
	/**
	 * 根据自定义属性ID返回属性名称
	 */
	public String findInfoCustomDataFromID( long key){
		
		String[] attr = new String[]{
				KEY_ATTR_CD, KEY_ATTR_NAME,  
				KEY_ATTR_VALUE};
		// Same lookup as findInfoSignelData but in the custom table: last match wins, and "" is
		// returned when nothing matches.
		String str = KEY_ATTR_CD + "=" + key;
	    Cursor attrCursor = sqliteDatabase.query(true, INFO_ATTR_CUSTOM, attr, str, null,
				null, null, null, null);
	    String name = "";
	    if(attrCursor != null && attrCursor.moveToFirst()){
	    	int size = attrCursor.getCount();
	    	for (int i = 0; i < size; i++) {	    		
	    		attrCursor.moveToPosition(i);
				name = attrCursor.getString(1);
			}
	    }
	    if(attrCursor != null){
	    	attrCursor.close();
	    }
		return name;
	}
	/**
	 * 根据模板名称获取对应的id
	 */
	public String findInfoModelKeyFromName(String name){	
		// Default result when no template has the given name: the current time in milliseconds as
		// a string. Callers can therefore use the result as a new key.
		String values = String.valueOf(System.currentTimeMillis());	
		String[] attr = new String[]{
				KEY_MODEL_KEY,KEY_ATTR_NAME};
	    Cursor attrCursor = sqliteDatabase.query( INFO_MODEL_COUNT, attr, null, null,
				null, null, null);
	    if(attrCursor != null && attrCursor.moveToFirst()){
	    	int size = attrCursor.getCount();
	    	
	    	for (int i = 0; i < size; i++) {
	    		attrCursor.moveToPosition(i);
	    		String key = attrCursor.getString(0);
				String modelName = attrCursor.getString(1);
				// A linear scan where the first row whose name equals the argument wins. A null
				// argument never matches, because equals(null) is false.
				if(modelName!=null&&modelName.equals(name)){
					values = key;
					break;
				}
			}
	    }
	    if(attrCursor!= null){
	    	attrCursor.close();
	    }
		return values;
	}
	/**
	 * 获取所有的模版名称
	 */
	public String[] findInfoModelName(String Constant){
		String[] attr = new String[]{
				KEY_MODEL_KEY,KEY_ATTR_NAME};
	    Cursor modelCursor = sqliteDatabase.query( INFO_MODEL_COUNT, attr, null, null,
				null, null, null);
	    String[] name =null;
	    if(modelCursor != null&&modelCursor.moveToFirst()){
	    	int size = modelCursor.getCount();
	    	if(size!=0){
	    		// The array is one longer than the row count, and Constant occupies slot 0. For
	    		// example, 2 template rows give {Constant, name1, name2}, and cursor position i
	    		// lands at index i+1.
	    		name = new String[size+1];
		    	name [0] = Constant;
		    	for (int i = 0; i < size; i++) {
		    		modelCursor.moveToPosition(i);
		    		String key = modelCursor.getString(0);
					String modelName = modelCursor.getString(1);
					// The key column is read but not used. Only the name goes into the result,
					// after passing through StringUtil.repNull.
					name[i+1] = StringUtil.repNull(modelName);
				}
	    	}	    	
	    }
	    // An empty table still yields a one-element array holding only Constant, so callers never
	    // receive null.
	    if(name==null){
	    	name = new String[]{
			   Constant
		    };
	    }
	    if(modelCursor != null){
			   modelCursor.close();
		}
		return name;
	}
	/**
	 * 根据数据项ID获取对应数据
	 * @param modelId
	 * @return
	 */
	public Cursor getDataToModelId(String modelId){
		// Filters records by template key using a bound parameter, newest GET_TIME first, with the
		// cursor already at the first row.
		String str=KEY_MODEL_KEY + "=?";
		
		Cursor mCursor =
		sqliteDatabase.query(true, DATABASE_TABLE, new String[] {
				KEY_ROWID, KEY_TITLE, KEY_CONTENT,  
				KEY_GET_TIME,KEY_PIC1,KEY_PIC2,KEY_PIC3,KEY_PIC4,KEY_PIC5,KEY_PIC6,KEY_PIC7,KEY_PIC8,KEY_PIC9,KEY_NUMBER,KEY_STATES,KEY_MODEL_KEY,LONGITUDE,LATITUDE}, str, new String[]{modelId},
				null, null, KEY_GET_TIME+" desc", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	/**
	 * Update the record with the given rowId using the values of the
	 * collected record and the given state
	 * 
	 * @param rowId id of record to update
	 * @param collect the collected record
	 * @param key the state to store
	 * @return true if the record was successfully updated, false otherwise
	 */
	public boolean updateData(long rowId, InfoCollect collect,String key) {
		// Every column is rewritten from the record, including NUMBER from collect.getId() and the
		// state from the argument. The result is true only if at least one row with that _id was
		// changed.
		String str=KEY_ROWID + "=" + rowId;
		ContentValues args = new ContentValues();
		args.put(KEY_TITLE, collect.getTitle());
		args.put(KEY_CONTENT, collect.getContent());
		args.put(KEY_GET_TIME, collect.getGetTime());
		args.put(KEY_NUMBER, collect.getId());
		args.put(KEY_PIC1, collect.getPic1());
		args.put(KEY_PIC2, collect.getPic2());
		args.put(KEY_PIC3, collect.getPic3());
		args.put(KEY_PIC4, collect.pic4);
		args.put(KEY_PIC5, collect.pic5);
		args.put(KEY_PIC6, collect.pic6);
		args.put(KEY_PIC7, collect.pic7);
		args.put(KEY_PIC8, collect.pic8);
		args.put(KEY_PIC9, collect.pic9);
		args.put(KEY_STATES, key);
		args.put(KEY_MODEL_KEY, collect.getTemplateId());
		args.put(LONGITUDE, collect.getLongitude());
		args.put(LATITUDE, collect.getLatitude());
		return sqliteDatabase.update(DATABASE_TABLE, args, str, null) > 0;
	}
	
	/**
	 * 根据rowId更新扩展属性
	 */
	public boolean updateExtData(long rowId,ExtInfoCollect infoCollect){
		String str=KEY_ROWID + "=" + rowId;
		ContentValues args = new ContentValues();		
		args.put(KEY_ATTR_CD, infoCollect.getId());
		args.put(KEY_ATTR_NAME, infoCollect.getKey());
		args.put(KEY_ATTR_VALUE, infoCollect.getValue());
		// Writes into the standard-attribute table, storing infoCollect.getValue() in ATTR_VALUE.
		// saveInfoCollAttrSpecInfo stores the model id in that same column instead.
		return sqliteDatabase.update(INFO_ATTR_SPEC_TABLE, args, str, null) > 0;
	}
	
	/**
	 * 存储信息模型和属性值(包括自定义属性和标准属性)
	 *      
	 */
	public long saveInfoCollAttrSpecInfo(ExtInfoCollect info){
		// A null argument writes nothing and returns 0. Otherwise the new row id is returned, or
		// -1 if the insert failed.
		if(info == null){
			return 0;
		}
		ContentValues args = new ContentValues();
		args.put(KEY_ATTR_CD, info.getId());
		args.put(KEY_ATTR_NAME, info.getKey());
		// The model id goes into ATTR_VALUE, which is what lets findInfoCollAttrSpecInfo select
		// the attributes of one model.
		args.put(KEY_ATTR_VALUE, info.getInfoModelId());       
		return sqliteDatabase.insert(INFO_ATTR_SPEC_TABLE, null, args);
	}
	/**
	 * 存储自定义属性表
	 */
	public long saveInfoCollAttrCustomInfo(String number,ExtInfoCollect info){
		if(info == null){
			return 0;
		}
		// Re-runs the "IF NOT EXISTS" create on the handle captured in onCreate so the custom
		// table exists before the insert. This step is skipped when onCreate has not run in this
		// process.
		if(db!=null){ 
			db.execSQL(CREATE_ATTR_CUSTOM_TABLE);
		}
		ContentValues args = new ContentValues();
		args.put(KEY_ATTR_CD, info.getId());
		args.put(KEY_NUMBER, number);
		args.put(KEY_ATTR_NAME, info.getKey());
		args.put(KEY_ATTR_VALUE, info.getValue());   
		return sqliteDatabase.insert(INFO_ATTR_CUSTOM, null, args);
	}
	
	public long saveInfoModelCount(String key,String name){
		// A null key or null name writes nothing and returns 0.
		if(key==null||name==null){
			return 0;
		}
		ContentValues args = new ContentValues();
		args.put(KEY_MODEL_KEY, key);
		args.put(KEY_ATTR_NAME, name);
		return sqliteDatabase.insert(INFO_MODEL_COUNT, null, args);
	}
	
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Keeps the handle for the later create call in saveInfoCollAttrCustomInfo.
		this.db = db;
		try{
			// The four statements run in order inside one try. If one throws, the remaining tables
			// are not created, and the error is only logged.
			db.execSQL(DATABASE_CREATE);
			db.execSQL(CREATE_ATTR_SPEC_TABLE);
			db.execSQL(CREATE_ATTR_CUSTOM_TABLE);
			db.execSQL(CREATE_MODEL_COUNT_TABLE);
		}catch(Exception e){
			Log.e("TAG", "表已经存在");
		}
	}

	@Override 
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// All four tables are dropped on any version change, so every stored record and attribute
		// is lost and the tables are rebuilt empty by the onCreate call below.
		db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE);
		db.execSQL("DROP TABLE IF EXISTS "+INFO_ATTR_SPEC_TABLE);
		db.execSQL("DROP TABLE IF EXISTS "+INFO_ATTR_CUSTOM);
		db.execSQL("DROP TABLE IF EXISTS "+INFO_MODEL_COUNT);
		onCreate(db);
		
	}

	@Override
	public void init(SQLiteDatabase sqliteDatabase) {
		// This handle backs every query and write in this class.
		this.sqliteDatabase=sqliteDatabase;
		
	}
}
