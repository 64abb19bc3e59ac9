/*
 * Keeps a local SQLite copy of a product catalog in five tables: templates, template attributes,
 * attribute options, directory groups and products. Attribute rows link to templates through the
 * templateid column, and option rows link to attributes through the key column. init must supply
 * the open database before any save, query, delete or update call, because those all use the
 * inherited sqliteDatabase field. onCreate and onUpgrade work only on the database passed to them.
 * Rows are added one bean at a time by the save methods, read back into new bean lists by the
 * query methods, and cleared table by table by the delete methods.
 */
package com.ralreno.onloc.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralreno.core.util.Log;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.entry.ProductDirectoryBean;
import com.ralreno.onloc.entry.ProductDirectorytoProductBean;
import com.ralreno.onloc.entry.ProductTemplatAttrBean;
import com.ralreno.onloc.entry.ProductTemplatAttrOptionsBean;
import com.ralreno.onloc.entry.ProductTemplatBean;

import java.util.ArrayList;

import unnamed.AppConfig;

/**
 * <p>
 * 产品目录数据表：产品模板、模板属性、属性选项、产品目录和产品
 */
public class ProductCatalogDbAdapter extends BaseDbAdapter {

	/********************** 产品模板表 ******************************/
	public static final String KEY_ROWID = "_id";
	
	public static final String PRODUCT_TEMPLATE_TABLE = "PRODUCT_TEMPLATE";
	public static final String KEY_TEMPLATEID = "templateid";            //模板ID
	public static final String KEY_TEMPLATENAME = "templatename";       //模板名称
	public static final String KEY_PICNEED = "picneed";                 //图片是否需要上传
	
	/**
	 * Because templateid is NOT NULL, saving a template whose id is null makes the insert fail,
	 * and SQLiteDatabase.insert then returns -1. The IF NOT EXISTS clause lets onCreate run again
	 * without error.
	 */
	public static final String PRODUCT_TEMPLATE_TABLE_CREATE =
		"Create TABLE IF NOT EXISTS " +PRODUCT_TEMPLATE_TABLE
		+ " ("
		+KEY_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT"
		+" ," +KEY_TEMPLATEID + " text not null"
		+"," +KEY_TEMPLATENAME + " text"
		+"," +KEY_PICNEED + " text"
		+");";
	
	
	
	
	/********************** 产品模板属性表 ******************************/
	public static final String PRODUCT_TEMPLATE_ATTR_TABLE = "PRODUCT_TEMPLATE_ATTR_TABLE";
	
	/**
	 * The key column appears in both the attribute table and the options table, and it is what
	 * joins an option to its attribute.
	 */
	public static final String TEMPLATE_ATTR_KEY = "key";            //属性KEY
	public static final String TEMPLATE_ATTR_NAME = "keyname";       //属性名称
	public static final String TEMPLATE_ATTR_TYPEID = "typeid";                 //类型
	public static final String TEMPLATE_ATTR_ISMUST = "ismust";                 //是否必填
	public static final String TEMPLATE_ATTR_HINT = "hint";                 //默认提示
	public static final String TEMPLATE_ATTR_KEY_VALUE = "keyvalue";        //输入值
	
	/**
	 * Both templateid and key are NOT NULL, so an attribute bean missing either one cannot be
	 * inserted. keyvalue is not written by saveProductTemplatAttr and is filled in later by
	 * updateProductTemplatAttrKeyValue.
	 */
	public static final String PRODUCT_TEMPLATE_ATTR_TABLE_CREATE = 
		"Create TABLE IF NOT EXISTS " +PRODUCT_TEMPLATE_ATTR_TABLE
		+ " ("
		+KEY_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT"
		+" ," +KEY_TEMPLATEID + " TEXT NOT NULL"
		+" ," +TEMPLATE_ATTR_KEY + " TEXT NOT NULL"
		+" ," +TEMPLATE_ATTR_NAME + " TEXT"
		+" ," +TEMPLATE_ATTR_TYPEID + " TEXT"
		+" ," +TEMPLATE_ATTR_ISMUST + " TEXT"
		+" ," +TEMPLATE_ATTR_HINT + " TEXT"
		+" ," +TEMPLATE_ATTR_KEY_VALUE + " TEXT"
		+");";
	
	/********************** 产品模板属性选项表 ******************************/
	public static final String PRODUCT_TEMPLATE_OPTIONS_ATTR_TABLE = "PRODUCT_TEMPLATE_OPTIONS_ATTR";
	
	public static final String TEMPLATE_OPTIONS_ATTR_ITEMID = "itemid";            //选项ID
	public static final String TEMPLATE_OPTIONS_ATTR_ITEMVALUE = "itemvalue";       //选项值
	public static final String TEMPLATE_OPTIONS_ATTR_ISSHOW = "itemisshow";        //是否显示
	
	
	/**
	 * itemisshow is not written by saveProductTemplatAttrOptions, so a new option row holds NULL
	 * there until updateProductTemplatAttrOptionIsshow sets it.
	 */
	public static final String PRODUCT_TEMPLATE_OPTIONS_ATTR_CREATE = 
		"Create TABLE IF NOT EXISTS " +PRODUCT_TEMPLATE_OPTIONS_ATTR_TABLE
		+ " ("
		+KEY_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT"
		+" ," +TEMPLATE_ATTR_KEY + " TEXT NOT NULL"
		+" ," +TEMPLATE_OPTIONS_ATTR_ITEMID + " TEXT"
		+" ," +TEMPLATE_OPTIONS_ATTR_ITEMVALUE + " TEXT"
		+" ," +TEMPLATE_OPTIONS_ATTR_ISSHOW + " text"
		+");";
	
	
	/********************** 产品目录表 ******************************/
	public static final String PRODUCT_DIRECTORY_GROUP_TABLE = "PRODUCT_DIRECTORY_GROUP";
	
	public static final String PRODUCT_DIRECTORY_GROUPID = "groupid";            //产品组id
	public static final String PRODUCT_DIRECTORY_GROUP_NAME = "groupname";       //产品组名称
	public static final String PRODUCT_DIRECTORY_SELFNODE = "selfnode";                 //节点id
	public static final String PRODUCT_DIRECTORY_PARENTNODE = "parentnode";                 //父节点id
	public static final String PRODUCT_DIRECTORY_COUNT = "productcount";       //产品数量
	
	/**
	 * groupid and groupname are NOT NULL. selfnode and parentnode let a group point at its parent,
	 * which selectProductDirectoryListtoParentnode filters on.
	 */
	public static final String PRODUCT_DIRECTORY_GROUP_TABLE_CREATE = 
		"Create TABLE IF NOT EXISTS " +PRODUCT_DIRECTORY_GROUP_TABLE
		+ " ("
		+KEY_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT"
		+" ," +PRODUCT_DIRECTORY_GROUPID + " TEXT NOT NULL"
		+" ," +PRODUCT_DIRECTORY_GROUP_NAME + " TEXT NOT NULL"
		+" ," +PRODUCT_DIRECTORY_SELFNODE + " TEXT"
		+" ," +PRODUCT_DIRECTORY_PARENTNODE + " TEXT"
		+" ," +PRODUCT_DIRECTORY_COUNT + " TEXT"
		+");";
	
	
	
	
	/********************** 产品表 ******************************/
	public static final String PRODUCT_TABLE = "PRODUCT";
	
	public static final String PRODUCT_PRODUCTID = "productid";            //产品id
	/**
	 * This holds the same column name as KEY_TEMPLATEID, and PRODUCT_GROUPID holds the same name
	 * as PRODUCT_DIRECTORY_GROUPID. That is how a product row refers to its template and its
	 * directory group.
	 */
	public static final String PRODUCT_TEMPLATEID = "templateid";       //模板ID
	public static final String PRODUCT_PRODUCTNAME = "productname";                 //产品名称
	public static final String PRODUCT_PIC_URL = "picurl";                 //图片URL
	public static final String PRODUCT_GROUPID = "groupid";       //所属组ID
	
	public static final String PRODUCT_TABLE_CREATE = 
		"Create TABLE IF NOT EXISTS " +PRODUCT_TABLE
		+ " ("
		+KEY_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT"
		+" ," +PRODUCT_PRODUCTID + " TEXT NOT NULL"
		+" ," +PRODUCT_TEMPLATEID + " TEXT NOT NULL"
		+" ," +PRODUCT_PRODUCTNAME + " TEXT"
		+" ," +PRODUCT_PIC_URL + " TEXT"
		+" ," +PRODUCT_GROUPID + " TEXT"
		+");";
	
	/**
	 * Holds the database last passed to onCreate. The save, query, delete and update methods use
	 * sqliteDatabase, which init sets, instead.
	 */
	public SQLiteDatabase db;
	
	public void init(SQLiteDatabase db) {
		sqliteDatabase = db;
	}
	
	public void onCreate(SQLiteDatabase db) {
		this.db = db;
		// All five statements share one try block, so an exception from one skips the statements
		// after it and is only logged.
		try {
			
			db.execSQL(PRODUCT_TEMPLATE_TABLE_CREATE);   //模块表
			db.execSQL(PRODUCT_TEMPLATE_ATTR_TABLE_CREATE);  //子表
			db.execSQL(PRODUCT_TEMPLATE_OPTIONS_ATTR_CREATE);  //二级子表
			db.execSQL(PRODUCT_DIRECTORY_GROUP_TABLE_CREATE);  //目录列表
			db.execSQL(PRODUCT_TABLE_CREATE);  //产品表
		} catch (Exception e) {
			Log.e(AppConfig.LOG_TAG,"表已经存在" + e.toString());
		}
	}
	
	/**
	 * Every table is dropped before being recreated, so an upgrade discards all cached catalog
	 * rows whatever the two version numbers are.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		db.execSQL("DROP TABLE IF EXISTS "+PRODUCT_TEMPLATE_TABLE);
		db.execSQL("DROP TABLE IF EXISTS "+PRODUCT_TEMPLATE_ATTR_TABLE);
		db.execSQL("DROP TABLE IF EXISTS "+PRODUCT_TEMPLATE_OPTIONS_ATTR_TABLE);
		db.execSQL("DROP TABLE IF EXISTS "+PRODUCT_DIRECTORY_GROUP_TABLE);
		db.execSQL("DROP TABLE IF EXISTS "+PRODUCT_TABLE);
		
		onCreate(db);
	}
	
	/********************** 保存 ******************************/
	/**
	 * <p>
	 * 保存产品模板
	 */
	public long saveProductTemplat(ProductTemplatBean productTemplatBean){
		// A null bean returns 0 without touching the database. Otherwise the result is the new row
		// id, or -1 if the insert fails. The other save methods follow the same rule.
		if(productTemplatBean==null){
			return 0;
		}
		
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_TEMPLATEID, productTemplatBean.getTemplateid());
		initialValues.put(KEY_TEMPLATENAME, productTemplatBean.getTemplatename());
		initialValues.put(KEY_PICNEED, productTemplatBean.getPicneed());
		return sqliteDatabase.insert(PRODUCT_TEMPLATE_TABLE, null, initialValues);
	}
	
	/**
	 * <p>
	 * 保存产品模板属性
	 */
	public long saveProductTemplatAttr(ProductTemplatAttrBean productTemplatAttrBean){
		// The keyvalue column is left out here, so a freshly saved attribute reads back with a
		// null keyvalue.
		if(productTemplatAttrBean==null){
			return 0;
		}
		
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_TEMPLATEID, productTemplatAttrBean.getTemplateid());
		initialValues.put(TEMPLATE_ATTR_KEY, productTemplatAttrBean.getKey());
		initialValues.put(TEMPLATE_ATTR_NAME, productTemplatAttrBean.getKeyname());
		initialValues.put(TEMPLATE_ATTR_TYPEID, productTemplatAttrBean.getTypeid());
		initialValues.put(TEMPLATE_ATTR_ISMUST, productTemplatAttrBean.getIsmust());
		initialValues.put(TEMPLATE_ATTR_HINT, productTemplatAttrBean.getHint());
		return sqliteDatabase.insert(PRODUCT_TEMPLATE_ATTR_TABLE, null, initialValues);
	}
	
	/**
	 * <p>
	 * 保存产品模板属性选项
	 */
	public long saveProductTemplatAttrOptions(ProductTemplatAttrOptionsBean productTemplatAttrOptionBean){
		if(productTemplatAttrOptionBean==null){
			return 0;
		}
		
		ContentValues initialValues = new ContentValues();
		initialValues.put(TEMPLATE_ATTR_KEY, productTemplatAttrOptionBean.getKey());
		initialValues.put(TEMPLATE_OPTIONS_ATTR_ITEMID, productTemplatAttrOptionBean.getItemid());
		initialValues.put(TEMPLATE_OPTIONS_ATTR_ITEMVALUE, productTemplatAttrOptionBean.getItemvalue());
		return sqliteDatabase.insert(PRODUCT_TEMPLATE_OPTIONS_ATTR_TABLE, null, initialValues);
	}
	
	
	/**
	 * <p>
	 * 保存产品目录
	 */
	public long saveProductDirectory(ProductDirectoryBean productDirectoryBean){
		if(productDirectoryBean == null){
			return 0;
		}
		
		ContentValues initialValues = new ContentValues();
		initialValues.put(PRODUCT_DIRECTORY_GROUPID, productDirectoryBean.getProduct_groupid());
		initialValues.put(PRODUCT_DIRECTORY_GROUP_NAME, productDirectoryBean.getProduct_groupname());
		initialValues.put(PRODUCT_DIRECTORY_SELFNODE, productDirectoryBean.getProduct_selfnode());
		initialValues.put(PRODUCT_DIRECTORY_PARENTNODE, productDirectoryBean.getProduct_parentnode());
		initialValues.put(PRODUCT_DIRECTORY_COUNT, productDirectoryBean.getProduct_productcount());
		
		return sqliteDatabase.insert(PRODUCT_DIRECTORY_GROUP_TABLE, null, initialValues);
	}
	
	/**
	 * <p>
	 * 保存产品
	 */
	public long saveProduct(ProductDirectorytoProductBean productDirectorytoProductBean){
		if(productDirectorytoProductBean == null){
			return 0;
		}
		
		ContentValues initialValues = new ContentValues();
		initialValues.put(PRODUCT_PRODUCTID, productDirectorytoProductBean.getProductid());
		initialValues.put(PRODUCT_TEMPLATEID, productDirectorytoProductBean.getTemplateid());
		initialValues.put(PRODUCT_PRODUCTNAME, productDirectorytoProductBean.getProductname());
		initialValues.put(PRODUCT_PIC_URL, productDirectorytoProductBean.getPicurl());
		initialValues.put(PRODUCT_GROUPID, productDirectorytoProductBean.getGroupid());
		
		return sqliteDatabase.insert(PRODUCT_TABLE, null, initialValues);
	}
	
	/********************** 查询 ******************************/
	/**
	 * <p>
	 * 按产品组id或产品组名称模糊查询产品目录
	 */
	public ArrayList<ProductDirectoryBean> search(String key){
		// The list is only created once the first row is found. A search with no match therefore
		// returns null rather than an empty list, unlike the select methods below.
		ArrayList<ProductDirectoryBean> productDirectoryListRet = null;
		ArrayList<String> objList = new ArrayList<String>();
		// The same pattern is bound to both placeholders. For example, key "12" becomes "%12%",
		// which matches a group whose id or name contains "12". A null key becomes "%null%".
		objList.add("%"+key+"%");
		objList.add("%"+key+"%");

		String[] objArray = new String[objList.size()];
		objList.toArray(objArray);

		Cursor mCursor =
			sqliteDatabase.rawQuery("select * from " + PRODUCT_DIRECTORY_GROUP_TABLE + " where "+ PRODUCT_DIRECTORY_GROUPID +" like ? or " +
											PRODUCT_DIRECTORY_GROUP_NAME +" like ? ", objArray);
		if(mCursor==null){
			return null;
		}
		if (mCursor != null) {
			if (mCursor.moveToFirst()) {
				productDirectoryListRet = new ArrayList<ProductDirectoryBean>();

				do {
					ProductDirectoryBean product = new ProductDirectoryBean();
					product.setProduct_groupid(mCursor.getString(mCursor.getColumnIndex(PRODUCT_DIRECTORY_GROUPID)));
					product.setProduct_groupname(mCursor.getString(mCursor.getColumnIndex(PRODUCT_DIRECTORY_GROUP_NAME)));
					product.setProduct_selfnode(mCursor.getString(mCursor.getColumnIndex(PRODUCT_DIRECTORY_SELFNODE)));
					product.setProduct_parentnode(mCursor.getString(mCursor.getColumnIndex(PRODUCT_DIRECTORY_PARENTNODE)));
					product.setProduct_productcount(mCursor.getString(mCursor.getColumnIndex(PRODUCT_DIRECTORY_COUNT)));
					productDirectoryListRet.add(product);
				} while (mCursor.moveToNext());
			}
		}
		mCursor.close();
		return productDirectoryListRet;
	}

	
	/**
	 * 查询父节点下的产品目录列表，父节点为空时查询全部
	 */
	public ArrayList<ProductDirectoryBean> selectProductDirectoryListtoParentnode(String parentnode){
	
		// A null parent node becomes an empty string, and StringUtil.isNull then decides between
		// the filtered query and the full-table query.
		if(parentnode==null){
			parentnode="";
		}

		ArrayList<ProductDirectoryBean> productDirectoryListRet = new ArrayList<ProductDirectoryBean>();

		String[] proAll = new String[] { PRODUCT_DIRECTORY_GROUPID,
				PRODUCT_DIRECTORY_GROUP_NAME, PRODUCT_DIRECTORY_SELFNODE, PRODUCT_DIRECTORY_PARENTNODE, PRODUCT_DIRECTORY_COUNT
				};
		Cursor cur = null;
		if (!StringUtil.isNull(parentnode)) {
			String where = PRODUCT_DIRECTORY_PARENTNODE + " = ?";

			// The first argument true makes this a DISTINCT query, so identical rows stored more
			// than once come back only once.
			cur = sqliteDatabase.query(true, PRODUCT_DIRECTORY_GROUP_TABLE,
					proAll, where, new String[] { parentnode }, null, null, null, null);
		} else {
			cur = sqliteDatabase.query(PRODUCT_DIRECTORY_GROUP_TABLE, proAll,
					null, null, null, null, null);
		}

		if (cur != null) {
			if (cur.moveToFirst()) {
				// moveToFirst has already confirmed at least one row. The loop then visits
				// positions 0 to count - 1, and the getString indexes 0 to 4 follow the order of
				// proAll.
				int count = cur.getCount();
				for (int i = 0; i < count; i++) {
					cur.moveToPosition(i);

					ProductDirectoryBean productDirectory = new ProductDirectoryBean();
					productDirectory.setProduct_groupid(cur.getString(0));
					productDirectory.setProduct_groupname(cur.getString(1));
					productDirectory.setProduct_selfnode(cur.getString(2));
					productDirectory.setProduct_parentnode(cur.getString(3));
					productDirectory.setProduct_productcount(cur.getString(4));
					

					productDirectoryListRet.add(productDirectory);
				}
			}
		}

		if (cur != null) {
			cur.close();
		}
		return productDirectoryListRet;
	}

	
	/**
	 * 
	 * 查询该模板ID下的所有属性
	 */
public ArrayList<ProductTemplatAttrBean> selectProductTemplatAttrListToTemplateid(String templateid){
	
	// A null template id becomes an empty string, so the query below looks for rows whose
	// templateid equals the empty string.
	if(templateid==null){
		templateid="";
	}

	ArrayList<ProductTemplatAttrBean> productTemplatAttrListRet = new ArrayList<ProductTemplatAttrBean>();

	String[] proAll = new String[] { KEY_TEMPLATEID,
			TEMPLATE_ATTR_KEY, TEMPLATE_ATTR_NAME, TEMPLATE_ATTR_TYPEID, TEMPLATE_ATTR_ISMUST, TEMPLATE_ATTR_HINT, TEMPLATE_ATTR_KEY_VALUE
			};
	Cursor cur = null;
	if (templateid != null) {
		String where = KEY_TEMPLATEID + " = ?";

		// This is a DISTINCT query on templateid = ?, and the seven columns are read back by
		// position in the order of proAll.
		cur = sqliteDatabase.query(true, PRODUCT_TEMPLATE_ATTR_TABLE,
				proAll, where, new String[] { templateid }, null, null, null, null);
	} else {
		cur = sqliteDatabase.query(PRODUCT_TEMPLATE_ATTR_TABLE, proAll,
				null, null, null, null, null);
	}

	if (cur != null) {
		if (cur.moveToFirst()) {
			int count = cur.getCount();
			for (int i = 0; i < count; i++) {
				cur.moveToPosition(i);

				ProductTemplatAttrBean productTemplatAttrBean = new ProductTemplatAttrBean();
				productTemplatAttrBean.setTemplateid(cur.getString(0));
				productTemplatAttrBean.setKey(cur.getString(1));
				productTemplatAttrBean.setKeyname(cur.getString(2));
				productTemplatAttrBean.setTypeid(cur.getString(3));
				productTemplatAttrBean.setIsmust(cur.getString(4));
				productTemplatAttrBean.setHint(cur.getString(5));
				productTemplatAttrBean.setKeyvalue(cur.getString(6));

				productTemplatAttrListRet.add(productTemplatAttrBean);
			}
		}
	}

	if (cur != null) {
		cur.close();
	}
	return productTemplatAttrListRet;
}
	
/**
 * 
 * 查询该key下指定显示状态的所有子属性
 */
	public ArrayList<ProductTemplatAttrOptionsBean> selectProductTemplatAttrOptionShowListToKey(String key,String itemisshow){

		// A null key becomes an empty string before it is bound.
		if(key==null){
			key="";
		}

		ArrayList<ProductTemplatAttrOptionsBean> ProductTemplatAttrOptionsBeanListRet = new ArrayList<ProductTemplatAttrOptionsBean>();

		String[] proAll = new String[] { TEMPLATE_ATTR_KEY,
				TEMPLATE_OPTIONS_ATTR_ITEMID, TEMPLATE_OPTIONS_ATTR_ITEMVALUE,TEMPLATE_OPTIONS_ATTR_ISSHOW
		};
		Cursor cur = null;
		if (key != null) {
			// Both conditions must match. A row whose itemisshow is still NULL never equals the
			// bound value, so it is left out until its show flag has been set.
			String where = TEMPLATE_ATTR_KEY + " = ? and "
			+ TEMPLATE_OPTIONS_ATTR_ISSHOW + " = ?";

			cur = sqliteDatabase.query(true, PRODUCT_TEMPLATE_OPTIONS_ATTR_TABLE,
					proAll, where, new String[] { key, String.valueOf(itemisshow) }, null, null, null, null);
		} else {
			cur = sqliteDatabase.query(PRODUCT_TEMPLATE_OPTIONS_ATTR_TABLE, proAll,
					null, null, null, null, null);
		}

		if (cur != null) {
			if (cur.moveToFirst()) {
				int count = cur.getCount();
				for (int i = 0; i < count; i++) {
					cur.moveToPosition(i);

					ProductTemplatAttrOptionsBean productTemplatAttrOptionsBeanRet = new ProductTemplatAttrOptionsBean();
					// Only key, itemid and itemvalue are copied into the bean, although the cursor
					// also holds the fourth column, itemisshow.
					productTemplatAttrOptionsBeanRet.setKey(cur.getString(0));
					productTemplatAttrOptionsBeanRet.setItemid(cur.getString(1));
					productTemplatAttrOptionsBeanRet.setItemvalue(cur.getString(2));

					ProductTemplatAttrOptionsBeanListRet.add(productTemplatAttrOptionsBeanRet);
				}
			}
		}

		if (cur != null) {
			cur.close();
		}
		return ProductTemplatAttrOptionsBeanListRet;
	}
	
	
	/********************** 删除单表内容 ******************************/
	public void deleteProductDirectory(){
		// Passing null as the where clause deletes every row of the directory group table.
		// deleteProductDirTable below does the same.
		sqliteDatabase.delete(PRODUCT_DIRECTORY_GROUP_TABLE,null,null);
	}
	
	public void deleteProductTable(){
		sqliteDatabase.delete(PRODUCT_TABLE,null,null);
	}
	
	/**
	 * This clears the template, attribute and option tables together, so none of the three keeps
	 * rows pointing at templates that are gone.
	 */
	public void deleteTemplateTable(){
		sqliteDatabase.delete(PRODUCT_TEMPLATE_TABLE,null,null);
		sqliteDatabase.delete(PRODUCT_TEMPLATE_ATTR_TABLE,null,null);
		sqliteDatabase.delete(PRODUCT_TEMPLATE_OPTIONS_ATTR_TABLE,null,null);
	}
	
	public void deleteProductDirTable(){
		sqliteDatabase.delete(PRODUCT_DIRECTORY_GROUP_TABLE,null,null);
	}
	/******************** 更新表内容 ******************************/
	public boolean updateProductTemplatAttrKeyValue(String key, String keyvalue) {
		
		// A null keyvalue is replaced by a fixed non-null string before it is stored.
		if(keyvalue == null){
			keyvalue = "999999999";
		}
		String where = TEMPLATE_ATTR_KEY + " = ?";

		ContentValues args = new ContentValues();
		args.put(TEMPLATE_ATTR_KEY_VALUE, keyvalue);
		
		// Every attribute row with this key is updated, across all templates. String.valueOf turns
		// a null key into "null". The method returns true when at least one row changed.
		int count = sqliteDatabase.update(
				PRODUCT_TEMPLATE_ATTR_TABLE, args,
				where, new String[] { String.valueOf(key) });
		return count > 0;
	}

	public boolean updateProductTemplatAttrOptionIsshow(String itemid, String itemisshow) {
		
		// A null itemid is replaced by a fixed string, so the where clause always binds a non-null
		// argument.
		if(itemid == null){
			itemid = "999999999";
		}
		String where = TEMPLATE_OPTIONS_ATTR_ITEMID + " = ?";

		ContentValues args = new ContentValues();
		args.put(TEMPLATE_OPTIONS_ATTR_ISSHOW, itemisshow);
		
		// Every option row with this itemid gets the new show flag. The result is true only if at
		// least one row matched.
		int count = sqliteDatabase.update(
				PRODUCT_TEMPLATE_OPTIONS_ATTR_TABLE, args,
				where, new String[] { itemid });
		return count > 0;
	}
	
}
