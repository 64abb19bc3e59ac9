/*
 * Stores customers, their extra attribute values, the attribute definitions and the customer types
 * in SQLite, and exposes the insert, update, delete and query calls that the rest of the app uses.
 * Customers live in CUST; each attribute value sits in CUST_ATTRIBUTE and points back to a
 * customer through CUST_ID. The schema has no foreign keys, so every delete path removes attribute
 * rows itself. onCreate builds the tables, and init must run before any other call because it sets
 * the shared sqliteDatabase field. Customer attributes are the ATTR_SPEC rows whose TABLE_TYPE is
 * 1, and customer types are kept in ATTR_SPECCUSTOMERTYPE.
 */
package com.ralreno.onloc.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralreno.core.util.Log;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.entry.AttrInfo;
import com.ralreno.onloc.entry.AttrSpec;
import com.ralreno.onloc.entry.CustomerInfo;

import unnamed.AppConfig;

/**
 * All queries and writes go through the sqliteDatabase field that init assigns.
 */
public class CustomerInfoDbAdapter extends BaseDbAdapter {
	
	/**
	 * Each KEY_ constant's string value is the real column name, which does not always match the
	 * constant's name (KEY_CUSTOMER_TYPE is the column KEY_CUSTOMER_TYPENAME). Changing a value
	 * changes the schema.
	 */
	public static final String KEY_ROWID = "_ID" ;
	public static final String KEY_CUST_NAME = "CUST_NAME"; // 联系人昵称
	public static final String KEY_CUST_PHONENO = "CUST_PHONENO"; // 手机号码
	public static final String KEY_CUST_PIC = "CUST_PIC"; // 照片

	public static final String KEY_CUST_COMPANY = "CUST_COMPANY"; // 公司
	public static final String KEY_CUST_POST = "CUST_POST"; // 职位
	public static final String KEY_CUST_TELEPHONE = "CUST_TELEPHONE"; // 电话号码
	public static final String KEY_CUST_EMAIL = "CUST_EMAIL"; // email

	public static final String KEY_CUST_ADDRESS = "CUST_ADDRESS"; // 地址
	public static final String KEY_CUST_MARK = "CUST_MARK"; // 备注
	public static final String KEY_CUST_STATUS = "CUST_STATUS"; // 状态
	public static final String KEY_CUST_NUMBER = "CUST_NUMBER"; // 用户标识
	public static final String KEY_CUST_LONGITUDE = "CUST_LONGITUDE"; // 经度
	public static final String KEY_CUST_LATITUDE = "CUST_LATITUDE"; // 纬度 latitude
	public static final String KEY_CUST_NO = "CUST_NO"; // 用户编号,服务器给的id
	public static final String KEY_CUST_VERSION = "CUST_VERSION"; // 用户版本号
	public static final String KEY_CUST_SYNCH_STATUS = "CUST_SYNCH_STATUS"; // 用户同步状态
	public static final String IS_DEFAULT_CUSTOMER = "IS_DEFAULT_CUSTOMER"; // 是否是默认顾客,缺省客户
	public static final String KEY_CUST_PROVINCE = "KEY_CUST_PROVINCE"; // 省份编码
	public static final String KEY_CUST_TRADE = "KEY_CUST_TRADE"; // 行业编码
	public static final String KEY_CUSTOMER_TYPE = "KEY_CUSTOMER_TYPENAME"; // 类型 
	public static final String KEY_CUSTOMER_CODE = "KEY_CUSTOMER_TYPECODE"; // 类型对应编码
    
    /**
     * Column in CUST_ATTRIBUTE that holds the _ID of the owning CUST row.
     */
    public static final String KEY_CUST_ID = "CUST_ID";

	public static final String KEY_ATTR_NAME = "ATTR_NAME";
	public static final String KEY_ATTR_CD = "ATTR_CD";
	public static final String KEY_ATTR_VALUE = "ATTR_VALUE";
	public static final String KEY_ATTR_FORMAT = "ATTR_FORMAT";
	public static final String KEY_ATTR_VALUE_TYPE = "ATTR_VALUE_TYPE";
	public static final String KEY_DEFAULT_VALUE = "DEFAULT_VALUE";
	public static final String KEY_ATTR_LENGTH = "ATTR_LENGTH";

	/**
	 * IS_NULLABLE, TABLE_TYPE and IS_READ are ATTR_SPEC columns; TABLE_TYPE "1" marks an attribute
	 * that belongs to customers.
	 */
	public static final String KEY_IS_NULLABLE = "IS_NULLABLE";
	public static final String KEY_TABLE_TYPE = "TABLE_TYPE";
	public static final String KEY_IS_READ = "IS_READ";

	public static final String KEY_ORDER_NO = "ORDER_NO";
    /**
     * Columns of the customer type table, where KEY_TYPEID is the code that KEY_CUSTOMER_CODE in
     * CUST refers to.
     */
    public static final String KEY_TYPEID="KEY_TYPEID";
    public static final String KEY_TYPENAME="KEY_TYPENAME";
    public static final String KEY_TYPEisTakePhoto="KEY_ISTAKEPHOTO";

	// 客户表名
	public static final String CUST_TABLE = "CUST";
	/**
	 * Name, phone number and status are NOT NULL, so an insert that leaves any of them out or null
	 * fails and insert returns -1.
	 */
	public static final String CREATE_CUST_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ CUST_TABLE
			+ " ("
			+ KEY_ROWID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT ,"
			+ KEY_CUST_NUMBER
			+ " TEXT,"
			+ KEY_CUST_NAME
			+ " TEXT NOT NULL,"
			+ KEY_CUST_PHONENO
			+ " TEXT NOT NULL,"
			+ KEY_CUST_PIC
			+ " BLOB,"
			+ KEY_CUST_COMPANY
			+ " TEXT,"
			+ KEY_CUST_POST
			+ " TEXT,"
			+ KEY_CUST_TELEPHONE
			+ " TEXT,"
			+ KEY_CUST_EMAIL
			+ " TEXT,"
			+ KEY_CUST_ADDRESS
			+ " TEXT,"
			+ KEY_CUST_MARK
			+ " TEXT,"
			+ KEY_CUST_LONGITUDE
			+ " TEXT,"
			+ KEY_CUST_LATITUDE
			+ " TEXT,"
			+ KEY_CUST_NO
			+ " TEXT,"
			+ KEY_CUST_VERSION
			+ " TEXT,"
			+ KEY_CUST_SYNCH_STATUS
			+ " TEXT,"
			+ IS_DEFAULT_CUSTOMER
			+ " TEXT,"
			+ KEY_CUST_PROVINCE
			+ " TEXT,"
			+ KEY_CUST_TRADE
			+ " TEXT,"
			+ KEY_CUST_STATUS 
			+ " TEXT NOT NULL,"
			+ KEY_CUSTOMER_TYPE
			+ " TEXT,"
			+ KEY_CUSTOMER_CODE
			+ " TEXT"
			+ ");";
    //顾客属性表
	public static final String CUST_ATTRIBUTE_TABLE = "CUST_ATTRIBUTE";
	/**
	 * One row per customer and attribute code. CUST_ID is not declared as a foreign key, so the
	 * adapter keeps it consistent with CUST by hand.
	 */
	public static final String CREATE_CUST_ATTRIBUTE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ CUST_ATTRIBUTE_TABLE
			+ " ("
			+ KEY_ROWID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT ,"
			+ KEY_CUST_ID
			+ " NUMBER NOT NULL ,"
			+ KEY_ATTR_CD
			+ " TEXT   NOT NULL,"
			+ KEY_ATTR_VALUE + " TEXT);";
    //属性元信息
	public static final String ATTR_SPEC_TABLE = "ATTR_SPEC";
	/**
	 * ORDER_NO sets the display order of the attributes in the spec and extension queries.
	 */
	public static final String CREATE_ATTR_SPEC_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ ATTR_SPEC_TABLE + " (" + KEY_ROWID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT ," + KEY_ATTR_CD
			+ " TEXT NOT NULL ," + KEY_ATTR_NAME + " TEXT ,"
			+ KEY_ATTR_VALUE_TYPE + " TEXT ," + KEY_DEFAULT_VALUE
			+ " TEXT ," + KEY_ATTR_LENGTH + " NUMBER ," + KEY_ATTR_FORMAT
			+ " TEXT ," + KEY_IS_NULLABLE + " TEXT ," + KEY_TABLE_TYPE
			+ " TEXT ," + KEY_IS_READ + " TEXT ," + KEY_ORDER_NO
			+ " NUMBER" + ");";
	//属性值
	public static final String ATTRIBUTE_VALUE_TABLE = "ATTRIBUTE_VALUE";
	public static final String CREATE_ATTRIBUTE_VALUE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ ATTRIBUTE_VALUE_TABLE
			+ " ("
			+ KEY_ROWID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT ,"
			+ KEY_ATTR_CD
			+ " TEXT   NOT NULL," + KEY_ATTR_VALUE + " TEXT);";
    //属性类型
	public static final String ATTR_SPEC_CUSTOMERTYPE_TABLE = "ATTR_SPECCUSTOMERTYPE";
	/**
	 * No primary key or unique constraint, so the same type id can be stored more than once.
	 */
	public static final String CREATE_ATTR_SPEC_CUSTOMERTYPE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ ATTR_SPEC_CUSTOMERTYPE_TABLE + " (" + KEY_TYPEID
			+ " TEXT ," + KEY_TYPENAME + " TEXT   NOT NULL," +
			KEY_TYPEisTakePhoto+ " TEXT" + ");";

	/**
	 * The base row is matched by CUST_NUMBER, but the attributes are replaced by info.getId().
	 * Both must identify the same customer. Returns true for any non-null info, whether or not
	 * either step changed a row.
	 */
	public boolean changeCustomInfo(CustomerInfo info) {
		if (info == null)
			return false;
		updateCustomBaseInfo(info);
		updateCustAttrInfo(info);
		return true;
	}
	
	public void deleteCostAttrSpecInfo(){
		// Removes only the customer attribute specs (TABLE_TYPE "1") and every customer type row,
		// leaving other spec types in place.
		String where = KEY_TABLE_TYPE + "= ?";   
        String[]whereValue={"1"};
        sqliteDatabase.delete(ATTR_SPEC_TABLE, where, whereValue);
        sqliteDatabase.delete(ATTR_SPEC_CUSTOMERTYPE_TABLE, null, null);
	}

	/**
	 * Attribute rows go first, then the customer row. The result is true only when a CUST row was
	 * removed. The quoted id, for example '5', still matches the integer _ID because the column's
	 * integer affinity converts the text.
	 */
	public boolean deleteCustInfoById(long id) {

		String where = KEY_ROWID + "= '" + id + "'";
		String sql = KEY_CUST_ID + "= '" + id + "'";
		sqliteDatabase.delete(CustomerInfoDbAdapter.CUST_ATTRIBUTE_TABLE,
				sql, null);
		return sqliteDatabase.delete(CustomerInfoDbAdapter.CUST_TABLE, where,
				null) > 0;
	}
    
    /**
     * Holds the number most recently passed to deleteCustInfoByNumber. It is static, so all
     * instances share it.
     */
    public static String FLAG_NUMER ="";
	public boolean deleteCustInfoByNumber(String number) {
		FLAG_NUMER = number;
		// The attribute delete has to run first, because its subquery finds the CUST_ID through
		// the customer row that the next statement removes.
		String s = "DELETE FROM CUST_ATTRIBUTE WHERE CUST_ID=(SELECT _ID FROM CUST WHERE CUST_NUMBER=?)";
		sqliteDatabase.execSQL(s, new Object[]{FLAG_NUMER});
	    // Concatenating with "" turns a null number into the text "null" instead of a null bind
	    // argument.
	    String[] whereValue={""+number};  
	    String where = KEY_CUST_NUMBER + "= ?";  
	    return sqliteDatabase.delete(CUST_TABLE, where, whereValue) > 0; 
	}

	/**
	 * Customers whose status is '2' are left out. Status is TEXT, so the order is textual: status
	 * '1' rows come before '0' rows, and names sort in descending order within each status.
	 */
	public Cursor fetchAllData() {
		
		String[] list = new String[]{ KEY_ROWID, 
				KEY_CUST_NAME, 
				KEY_CUST_PHONENO, 
				KEY_CUST_POST, 
				KEY_CUST_PIC,
				KEY_CUST_STATUS, 
				KEY_CUST_NUMBER,
				KEY_CUST_SYNCH_STATUS ,
				KEY_CUST_COMPANY,
				KEY_CUST_NUMBER,
				KEY_CUST_LONGITUDE,
				KEY_CUST_LATITUDE,
				KEY_CUSTOMER_TYPE,
				KEY_CUSTOMER_CODE};
		
		return sqliteDatabase.query(CUST_TABLE, 
				list, 
				KEY_CUST_STATUS + " != '2' ", 
				null, 
				null, 
				null, 
				KEY_CUST_STATUS+" desc"+","+KEY_CUST_NAME+" desc");
	}

	/**
     * 查询所有需要同步的联系人资料
     * 
     * @return 含有游标的 Cursor 实体
     */
	public Cursor fetchAllSynchData() {

		// Returns only the fields needed to compare against the server, and also skips status '2',
		// in no set order.
		String[] list = new String[] { KEY_ROWID, KEY_CUST_STATUS,
				KEY_CUST_NUMBER, KEY_CUST_VERSION, KEY_CUST_SYNCH_STATUS };
		return sqliteDatabase.query(CUST_TABLE, list,
				KEY_CUST_STATUS + " != '2' ", null, null, null, null);
	}
	
	/**
     * 获取待审核的联系人资料
     * 
     * @return 含有游标的 Cursor 实体
     */
	public Cursor fetchAllWaitAuditCust() {

		// Status '1' is the status treated here as waiting for audit. Only the customer numbers
		// are returned.
		String[] list = new String[] { KEY_CUST_NUMBER };
		return sqliteDatabase.query(CUST_TABLE, list,
				KEY_CUST_STATUS + " = '1' ", null, null, null, null);
	}

	/**
     * 查询指定 id 的联系人资料
     * 
     * @return 含有游标的 Cursor 实体
     */
	public Cursor fetchCustBaseInfoById(int id) {
		// Reads every CUST column except KEY_CUST_TELEPHONE's neighbours in other queries; _ID is
		// the primary key, so at most one row comes back.
		String[] list = new String[] { KEY_ROWID, 
				KEY_CUST_NAME,
				KEY_CUST_PHONENO, 
				KEY_CUST_POST, 
				KEY_CUST_PIC, 
				KEY_CUST_NUMBER, 
				KEY_CUST_COMPANY,
				KEY_CUST_TELEPHONE, 
				KEY_CUST_EMAIL, 
				KEY_CUST_ADDRESS,
				KEY_CUST_MARK, 
				KEY_CUST_STATUS, 
				KEY_CUST_LONGITUDE,
				KEY_CUST_LATITUDE, 
				KEY_CUST_VERSION, 
				KEY_CUST_SYNCH_STATUS,
				KEY_CUST_NO, 
				IS_DEFAULT_CUSTOMER, 
				KEY_CUST_PROVINCE,
				KEY_CUST_TRADE,
				KEY_CUSTOMER_TYPE,
				KEY_CUSTOMER_CODE};
		// The id is an int, so concatenating it directly still yields a plain numeric comparison.
		String where = KEY_ROWID + "=" + id;
		return sqliteDatabase.query(CUST_TABLE, list, where, null, null, null,
				null);

	}
	
	/**
	 * 根据顾客id得到属性信息
	 */
	public Cursor fetchCustExtensionInfoById(int id) {

		// 返回客户扩展属性信息
		String newSQL = "SELECT T."
				+ CustomerInfoDbAdapter.KEY_ATTR_CD
				+ " , T."
				+ CustomerInfoDbAdapter.KEY_ATTR_NAME
				+ " , T."
				+ CustomerInfoDbAdapter.KEY_ATTR_VALUE_TYPE
				+ " , M."
				+ CustomerInfoDbAdapter.KEY_ATTR_VALUE
				+ " FROM  "
				+ CustomerInfoDbAdapter.ATTR_SPEC_TABLE
				+ " T LEFT JOIN "
				+ CustomerInfoDbAdapter.CUST_ATTRIBUTE_TABLE
				+ " M ON T."
				+ CustomerInfoDbAdapter.KEY_ATTR_CD
				+ " = M."
				+ CustomerInfoDbAdapter.KEY_ATTR_CD
				+ " AND M."
				+ CustomerInfoDbAdapter.KEY_CUST_ID
				+ " = "
				+ id
				+ " WHERE T."
				+ CustomerInfoDbAdapter.KEY_TABLE_TYPE
				+ " =1"
				+ " ORDER BY T."+CustomerInfoDbAdapter.KEY_ORDER_NO;
		
		// The LEFT JOIN gives one row per customer attribute spec. Because the customer id is
		// tested in the ON clause, a spec with no stored value still appears with a null
		// ATTR_VALUE. Example: specs key1 and key2, with customer 5 holding only key1, give two
		// rows, and key2's value is null.
		return sqliteDatabase.rawQuery(newSQL, null);
	}

	/**
     * 查询指定联系人电话号码的联系人资料
     * 
     * @param number 号码
     * 
     * @return 含有游标的 Cursor 实体
     */
	public Cursor fetchDataByPhoneNo(String number) {

		// The match is exact; a null number is sent as the text "null".
		String where = KEY_CUST_PHONENO + " = ? ";
		String[] list = new String[] { KEY_ROWID, KEY_CUST_NAME,
				KEY_CUST_PHONENO, KEY_CUST_POST, KEY_CUST_PIC,
				KEY_CUST_STATUS, KEY_CUST_NUMBER ,KEY_CUST_SYNCH_STATUS,
				KEY_CUST_COMPANY,KEY_CUST_NUMBER,KEY_CUST_LONGITUDE,KEY_CUST_LATITUDE,
				KEY_CUSTOMER_TYPE,KEY_CUSTOMER_CODE};
		return sqliteDatabase.query(CUST_TABLE, list, where, new String[]{""+number}, null,
				null, null);
	}
	
	
	 /**
	  * Returns every stored customer type without filtering or ordering.
	  */
	 public Cursor findCostAttrSpecCustomerTypeInfo(){
		  String[] list=new String[]{KEY_TYPEID,KEY_TYPENAME,KEY_TYPEisTakePhoto};
		  return sqliteDatabase.query(ATTR_SPEC_CUSTOMERTYPE_TABLE, list, null, null, null, null, null);
	  }
	  
	  /**
	   * Customer attribute specs sorted by ORDER_NO ascending. The integer 1 matches the text "1"
	   * that saveCostAttrSpecInfo stores, because TABLE_TYPE has text affinity.
	   */
	  public Cursor findCostAttrSpecInfo(){
		  String[] list=new String[]{KEY_ATTR_CD,KEY_ATTR_NAME,KEY_ATTR_VALUE_TYPE,KEY_ATTR_LENGTH};
		  return sqliteDatabase.query(ATTR_SPEC_TABLE, list, "TABLE_TYPE=1", null, null, null, "ORDER_NO asc");
	  }
	  /**
	   * Same rows as findCostAttrSpecInfo, with ORDER_NO also returned as a fifth column.
	   */
	  public Cursor findCostAttrSpecInfo2(){
		  return sqliteDatabase.rawQuery("select ATTR_CD,ATTR_NAME,ATTR_VALUE_TYPE,ATTR_LENGTH,ORDER_NO from ATTR_SPEC t where TABLE_TYPE=1 order by t.ORDER_NO asc",null);
	  }

	/**
	 * Every other method depends on the sqliteDatabase field set here. The spec count is read
	 * between autocommit(false) and commit(), and the cursor is closed before commit.
	 */
	@Override
	public void init(SQLiteDatabase sqliteDatabase) {
		 this.sqliteDatabase=sqliteDatabase;
		  autocommit(false);
		  Cursor cursor= findCostAttrSpecInfo();
		  // This branch is taken only when no customer attribute spec is stored yet.
		  if(cursor.getCount()<=0){
			  // 默认属性，未写入数据库
			  AttrSpec spec=new AttrSpec();
			  spec.setAttr_cd("key1");
			  spec.setAttr_name("测试");
			  spec.setAttr_value_type("1");
			  spec.setIs_nullable("1");
			  spec.setOrder_no(1);
			  spec.setAttr_length(80);
		  }
	      cursor.close();
	      commit();
	}

	/**
	 * Each CREATE runs in its own try block, so a failure on one table only logs and the remaining
	 * tables are still attempted.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		try{
			db.execSQL(CREATE_CUST_TABLE);
		}catch(Exception e){
			Log.e(AppConfig.LOG_TAG,"表"+CUST_TABLE+"已经存在");
		}
		try{
		    db.execSQL(CREATE_CUST_ATTRIBUTE_TABLE);
		}catch(Exception e){
			Log.e(AppConfig.LOG_TAG,"表"+CUST_ATTRIBUTE_TABLE+"已经存在");
		}
		try{
		    db.execSQL(CREATE_ATTR_SPEC_TABLE);
		}catch(Exception e){
			Log.e(AppConfig.LOG_TAG,"表"+ATTR_SPEC_TABLE+"已经存在");
		}
		try{
		    db.execSQL(CREATE_ATTRIBUTE_VALUE_TABLE);
		}catch(Exception e){
			Log.e(AppConfig.LOG_TAG,"表"+ATTRIBUTE_VALUE_TABLE+"已经存在");
		}
		try{
		    db.execSQL(CREATE_ATTR_SPEC_CUSTOMERTYPE_TABLE);

		}catch(Exception e){
			Log.e(AppConfig.LOG_TAG,"表"+CREATE_ATTR_SPEC_CUSTOMERTYPE_TABLE+"已经存在");
		}
	}

	/**
	 * Every upgrade, whatever the versions, drops all five tables and their data and then rebuilds
	 * them empty through onCreate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 删除表后重建
		db.execSQL("DROP TABLE IF EXISTS " + CustomerInfoDbAdapter.CUST_TABLE);
		db.execSQL("DROP TABLE IF EXISTS "
				+ CustomerInfoDbAdapter.CUST_ATTRIBUTE_TABLE);
		db.execSQL("DROP TABLE IF EXISTS "
				+ CustomerInfoDbAdapter.ATTR_SPEC_TABLE);
		db.execSQL("DROP TABLE IF EXISTS "
				+ CustomerInfoDbAdapter.ATTRIBUTE_VALUE_TABLE);
		db.execSQL("DROP TABLE IF EXISTS "
				+ CustomerInfoDbAdapter.ATTR_SPEC_CUSTOMERTYPE_TABLE);

		onCreate(db);
	}

	/**
	 * Returns the new row id, or -1 if the insert fails; duplicate type ids are accepted.
	 */
	public long saveCostAttrSpecCustomerTypeInfo(CustomerInfo info){
		  ContentValues initValues = new ContentValues();
		  initValues.put(KEY_TYPEID, info.getTypeid());
		  initValues.put(KEY_TYPENAME, info.getTypename());
		  initValues.put(KEY_TYPEisTakePhoto, info.getIsTakePhoto());
		  return sqliteDatabase.insert(CustomerInfoDbAdapter.ATTR_SPEC_CUSTOMERTYPE_TABLE, null, initValues);
	  }
	  /**
	   * TABLE_TYPE is always written as "1", so every spec saved here shows up in the customer
	   * attribute queries and is removed by deleteCostAttrSpecInfo.
	   */
	  public long saveCostAttrSpecInfo(AttrSpec spec){
		  ContentValues initValues = new ContentValues();
		  initValues.put(KEY_ATTR_CD, spec.getAttr_cd());
		  initValues.put(KEY_ATTR_NAME, spec.getAttr_name());
		  initValues.put(KEY_ATTR_VALUE_TYPE, spec.getAttr_value_type());
		  initValues.put(KEY_ORDER_NO, spec.getOrder_no());
		  initValues.put(KEY_ATTR_LENGTH, spec.getAttr_length());
		  initValues.put(KEY_IS_NULLABLE, spec.getIs_nullable());
		  
		  initValues.put(KEY_TABLE_TYPE, "1");
		  return sqliteDatabase.insert(CustomerInfoDbAdapter.ATTR_SPEC_TABLE, null, initValues);
	  }
	
	/**
	 * An empty or null value is not stored, and the method returns 1 so that callers checking for
	 * a result <= 0 treat it as success. The attribute's get_id() is stored as the ATTR_CD code.
	 */
	public long saveCustAttrInfo(AttrInfo info, long custId) {
		if (StringUtil.isNull(info.getValue()))
			return 1;
		System.out.println(info.getValue());
		ContentValues initValues = new ContentValues();
		initValues.put(CustomerInfoDbAdapter.KEY_CUST_ID, custId);
		initValues.put(CustomerInfoDbAdapter.KEY_ATTR_CD, info.get_id());
		initValues.put(CustomerInfoDbAdapter.KEY_ATTR_VALUE, info.getValue());
		return sqliteDatabase.insert(CustomerInfoDbAdapter.CUST_ATTRIBUTE_TABLE, null,
				initValues);
	}

	/**
     * @param info
     *            封装了联系人实体全部属性的对象
     * @return -1 说明保存失败
     */
	public long saveCustTitleInfo(CustomerInfo info) {

		// Writes only the summary fields and marks the row with sync status "1". Telephone, email,
		// address, mark and picture stay unset.
		ContentValues initValues = new ContentValues();
		initValues.put(KEY_CUST_NAME, info.getName());
		initValues.put(KEY_CUST_PHONENO, info.getSim());
		initValues.put(KEY_CUST_POST, info.getPost());
		initValues.put(KEY_CUST_STATUS, info.getStatus());
		initValues.put(KEY_CUST_NUMBER, info.getNumber());
		initValues.put(KEY_CUST_VERSION, info.getVersion());
		initValues.put(KEY_CUST_SYNCH_STATUS, "1");
		initValues.put(IS_DEFAULT_CUSTOMER, info.getIsDefaultCustomer());
		initValues.put(KEY_CUST_LONGITUDE, info.getLongitude());
		initValues.put(KEY_CUST_LATITUDE, info.getLatitude());
		initValues.put(KEY_CUST_COMPANY, info.getCompany());

		return sqliteDatabase.insert(CUST_TABLE, null, initValues);
	}

	/**
	 * Writes the full editable profile for a new customer, but no sync status, version or customer
	 * number from the server.
	 */
	public long saveCustomBaseInfo(CustomerInfo info) {
		ContentValues initValues = new ContentValues();
		
		initValues.put(CustomerInfoDbAdapter.KEY_CUST_NAME, info.getName());
		initValues.put(CustomerInfoDbAdapter.KEY_CUST_PHONENO, info.getSim());
		initValues.put(CustomerInfoDbAdapter.KEY_CUST_COMPANY, info.getCompany());
		initValues.put(CustomerInfoDbAdapter.KEY_CUST_POST, info.getPost());
		initValues.put(CustomerInfoDbAdapter.KEY_CUST_TELEPHONE,
				info.getTelephone());
		initValues.put(CustomerInfoDbAdapter.KEY_CUST_EMAIL, info.getEmail());
		initValues.put(CustomerInfoDbAdapter.KEY_CUST_ADDRESS, info.getAddress());
		initValues.put(CustomerInfoDbAdapter.KEY_CUST_MARK, info.getMark());
		// The picture column is set only when there is image data, so otherwise it stays NULL.
		if (info.getIconBy() != null)
			initValues.put(CustomerInfoDbAdapter.KEY_CUST_PIC, info.getIconBy());
		initValues.put(CustomerInfoDbAdapter.KEY_CUST_STATUS, info.getStatus());
		initValues.put(CustomerInfoDbAdapter.KEY_CUST_NUMBER, info.getNumber());
		
		initValues.put(CustomerInfoDbAdapter.KEY_CUSTOMER_TYPE, info.getCustomType());
		initValues.put(CustomerInfoDbAdapter.KEY_CUSTOMER_CODE, info.getCustomTypeCode());
		

		return sqliteDatabase
				.insert(CustomerInfoDbAdapter.CUST_TABLE, null, initValues);
	}

	/**
	 * Acts as a manual rollback: if any attribute insert fails, the customer and the attributes
	 * already saved are removed. Example: with three attributes and the second insert returning
	 * -1, the new CUST row and the first attribute row are deleted, and the method returns false.
	 */
	public boolean saveCustomInfo(CustomerInfo info) {
		if (info == null)
			return false;
		long id = saveCustomBaseInfo(info);
		if (id <= 0)
			return false;
		int length = info.getAttrLength();
		for (int i = 0; i < length; i++) {
			if (saveCustAttrInfo(info.getAttrInfo(i), id) <= 0) {
				deleteCustInfoById(id);
				return false;
			}
		}
		return true;
	}
	/**
	 * Returns "" for an empty id, for an id with no match, and for a match whose name is null. If
	 * the id appears more than once, the first row returned is used.
	 */
	public String selectAttrSpecCustomerTypeNameInfoById(String id){
		  if(StringUtil.isNull(id)){
			  return "";
		  }
		  String rval="";
		  String[] list=new String[]{KEY_TYPENAME};
		  Cursor c= sqliteDatabase.query(ATTR_SPEC_CUSTOMERTYPE_TABLE, list, KEY_TYPEID+"=?", new String[]{id}, null, null, null);
		  if (c.moveToFirst()==true && !c.isNull(0)){
			    rval = c.getString(0); 
		  } 
		  c.close();
		  return rval;
	}

	/**
	 * An id of -1 means the customer has no stored row, so nothing is touched. Otherwise every
	 * attribute row is deleted and rebuilt from info. Insert results are ignored, and an attribute
	 * cleared to empty simply stays deleted.
	 */
	public void updateCustAttrInfo(CustomerInfo info) {
		if (info.getId() == -1)
			return;		
		String[] whereValue={""+info.getId()};  
		String where = KEY_CUST_ID + "= ?";  
        sqliteDatabase.delete(CUST_ATTRIBUTE_TABLE, where, whereValue);
		int length = info.getAttrLength();
		for (int i = 0; i < length; i++) {
			saveCustAttrInfo(info.getAttrInfo(i), info.getId());
		}
	}

	/**
     * 更新指定联系人的资料
     * 
     * @param info
     *            包含联系人所有属性的bean
     * @return true 更新成功 false 更新失败
     */
	public boolean updateCustTitleInfo(CustomerInfo info) {

		// Updates every row with the given customer number. A null or empty name or phone number
		// is stored as "", which keeps those NOT NULL columns satisfied.
		String where = KEY_CUST_NUMBER + "=?";
		ContentValues args = new ContentValues();
		args.put(KEY_CUST_NAME, StringUtil.isNull(info.getName()) ? ""
				: info.getName());
		args.put(KEY_CUST_PHONENO, StringUtil.isNull(info.getSim()) ? ""
				: info.getSim());
		args.put(KEY_CUST_POST, info.getPost());
		args.put(KEY_CUST_STATUS, info.getStatus());
		args.put(KEY_CUST_VERSION, info.getVersion());
		// Sync status is forced to "1" on every update made through this path.
		args.put(KEY_CUST_SYNCH_STATUS, "1");
		args.put(IS_DEFAULT_CUSTOMER, info.getIsDefaultCustomer());
		args.put(KEY_CUST_LONGITUDE,info.getLongitude());
		args.put(KEY_CUST_LATITUDE,info.getLatitude());
		args.put(KEY_CUST_COMPANY,info.getCompany());
		
		return sqliteDatabase.update(CUST_TABLE, args, where, new String[]{info.getNumber()}) > 0;
	}
	
	/**
	 * Matches by customer number and rewrites every base field through StringUtil.repNull. The
	 * picture is changed only when new image data is present.
	 */
	public boolean updateCustomBaseInfo(CustomerInfo info) {
		String where = KEY_CUST_NUMBER + "=?";
		ContentValues args = new ContentValues();
		args.put(KEY_CUST_NAME, StringUtil.repNull(info.getName()));
		args.put(KEY_CUST_PHONENO, StringUtil.repNull(info.getSim()));
		args.put(KEY_CUST_COMPANY, StringUtil.repNull(info.getCompany()));
		args.put(KEY_CUST_POST, StringUtil.repNull(info.getPost()));
		args.put(KEY_CUST_TELEPHONE, StringUtil.repNull(info.getTelephone()));
		args.put(KEY_CUST_EMAIL, StringUtil.repNull(info.getEmail()));
		args.put(KEY_CUST_ADDRESS, StringUtil.repNull(info.getAddress()));
		args.put(KEY_CUST_MARK, StringUtil.repNull(info.getMark()));
		if (info.getIconBy() != null)
			args.put(CustomerInfoDbAdapter.KEY_CUST_PIC, info.getIconBy());
		args.put(KEY_CUST_STATUS, StringUtil.repNull(info.getStatus()));
		args.put(KEY_CUST_NUMBER, StringUtil.repNull(info.getNumber()));
		args.put(KEY_CUST_LONGITUDE, StringUtil.repNull(info.getLongitude()));
		args.put(KEY_CUST_LATITUDE, StringUtil.repNull(info.getLatitude()));
		args.put(KEY_CUST_NO, StringUtil.repNull(info.getCustomNo()));
		args.put(KEY_CUST_SYNCH_STATUS, StringUtil.repNull(info.getSynchStatus()));
		args.put(IS_DEFAULT_CUSTOMER, StringUtil.repNull(info.getIsDefaultCustomer()));
		args.put(KEY_CUST_PROVINCE, StringUtil.repNull(info.getProvince()));
		args.put(KEY_CUST_TRADE, StringUtil.repNull(info.getTrade()));
		args.put(KEY_CUSTOMER_CODE, StringUtil.repNull(info.getCustomTypeCode()));
		// The type name is taken from the customer type table for the given code. If no name is
		// found, the stored type name is kept while the code is still overwritten.
		String typeName=this.selectAttrSpecCustomerTypeNameInfoById(info.getCustomTypeCode());
		if(!StringUtil.isNull(typeName)){
			// Also writes the found name back into info, so the caller sees the updated type.
			info.setCustomType(typeName);
			args.put(KEY_CUSTOMER_TYPE, StringUtil.repNull(info.getCustomType()));
		}
		
		return sqliteDatabase.update(CUST_TABLE, args, where, new String[]{info.getNumber()}) > 0;
	}
	// 根据联系人id来更新联系人状态
	public boolean updateCustomStatus(String status, int id) {
		// Targets a single row by its _ID, and returns true if that row exists.
		String where = KEY_ROWID + "=" + id;
		ContentValues args = new ContentValues();
		args.put(CustomerInfoDbAdapter.KEY_CUST_STATUS, status);
		return sqliteDatabase
				.update(CustomerInfoDbAdapter.CUST_TABLE, args, where, null) > 0;
	}

	// 根据联系人标识来更新联系人状态
	public boolean updateCustomStatusByNumber(String status, String number) {
		// Changes the status of every row that shares the number; returns true if at least one row
		// changed.
		String where = KEY_CUST_NUMBER + "=?";
		ContentValues args = new ContentValues();
		args.put(CustomerInfoDbAdapter.KEY_CUST_STATUS, status);
		return sqliteDatabase
				.update(CustomerInfoDbAdapter.CUST_TABLE, args, where, new String[]{number}) > 0;
	}

}
