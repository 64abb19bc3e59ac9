/*
 * Keeps a local SQLCipher-backed cache of service and app data in one named database. That data
 * covers categories, ads, recommendations, the full catalogue, per-app details, the user's own
 * services and recently used services. Writers either clear a table and re-insert rows, or upsert
 * one row by first counting rows with the same key. Readers run a query and copy each row's
 * columns into PersonAppData, AppClassData, AppAdData or AppsRecommendData objects. The readers of
 * myservice first prune duplicate rows per app_id and location, so callers see at most one row per
 * app in each location.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AppAdData;
import com.ralreno.oncon.data.AppClassData;
import com.ralreno.oncon.data.AppsRecommendData;
import com.ralreno.oncon.data.PersonAppCategoryData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.db.DatabaseMan;
import com.ralreno.onconference.util.Log;
import com.ralreno.oncon.api.core.im.data.Constants;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class ServiceDao {
	/**
	 * Handle obtained once in the constructor; every instance method reads and writes through it,
	 * and the static saveServiceDetail gets its handle as a parameter instead.
	 */
	public SQLiteDatabase db;

	public ServiceDao(String dbName) {

		// The database is looked up by name from the DatabaseMan singleton, so each ServiceDao
		// works on whichever database that name maps to.
		db = DatabaseMan.getInstance().getDB(dbName);

	}
	/**
	 * Deletes every row of recent_service. A failure is only logged, so saveRecentServices goes on
	 * inserting even if the clear did not happen.
	 */
	private void clearRecentService() {

		try {

			db.execSQL("delete from recent_service");
		} catch (Exception e) {
			Log.e(Constants.LOG_TAG, e.getMessage(), e);
		}
	}
	public void clearAllService() {

		try {

			db.execSQL("delete from all_service");
		} catch (Exception e) {
			Log.e(Constants.LOG_TAG, e.getMessage(), e);
		}
	}
	public void clearServiceAd() {

		try {

			db.execSQL("delete from service_ad");
		} catch (Exception e) {
			Log.e(Constants.LOG_TAG, e.getMessage(), e);
		}
	}
	public void clearServiceClass() {

		try {

			db.execSQL("delete from service_class");
		} catch (Exception e) {
			Log.e(Constants.LOG_TAG, e.getMessage(), e);
		}
	}
	public void clearServicesRecommend() {

		try {

			db.execSQL("delete from services_recommend");
		} catch (Exception e) {
			Log.e(Constants.LOG_TAG, e.getMessage(), e);
		}
	} 
	/**
	 * Replaces the stored services of one location inside a single transaction. If any insert
	 * throws, setTransactionSuccessful is skipped and the delete is rolled back together with the
	 * inserts.
	 */
	public synchronized void saveAllServices(List<PersonAppData> list,int location) {
		try {
			// One timestamp is taken before the loop, so all rows written in this call share the
			// same upd_time.
			String upd_time = DateUtils2.getCurrentTime("-", ":");
			db.beginTransaction();
			// Only rows whose location equals the argument are deleted, while each inserted row
			// keeps the location carried by its own item. For location 0 this also empties
			// serviceviewcategorylist.
			deleteMyServices(db,location);
			for (PersonAppData data : list) {
				data.upd_time = upd_time;
				// Rows are stored with empty enter_code and empid.
				insertMyService(db, "", "", data);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();

		}
	}
	/**
	 * Upserts one category row keyed by code. It counts the existing rows with that code, inserts
	 * all six columns when there are none, and otherwise overwrites every column except code.
	 */
	public synchronized void saveServiceClass(AppClassData servicedata) {

		Cursor cursor = db.rawQuery(
				"SELECT * FROM service_class WHERE code=?",
				new String[]{String.valueOf(servicedata.code)});
		// Only the count is needed, so the cursor is closed right after reading it.
		int count = cursor.getCount();
		if (cursor != null) {
			cursor.close();
		}

		if (count == 0) {
			db.execSQL("insert into service_class (code, level, name, priority,logourl,upd_time) values (?,?,?,?,?,?)",
					new Object[] { servicedata.code, servicedata.level, servicedata.name,
							servicedata.priority, servicedata.logourl,servicedata.upd_time });
		} else {
			ContentValues values = new ContentValues();
			values.put("level", servicedata.level);
			values.put("name", servicedata.name);
			values.put("priority", servicedata.priority);
			values.put("logourl", servicedata.logourl);
			values.put("upd_time", servicedata.upd_time);
			// If several rows share the code, the update changes all of them.
			db.update("service_class", values, "code=?", new String[]{servicedata.code});	
		}
	}
	/**
	 * Same count-then-insert-or-update pattern as saveServiceClass, keyed by appad_id.
	 */
	public synchronized void saveServiceAd(AppAdData servicedata) {
			Cursor cursor = db.rawQuery(
					"SELECT * FROM service_ad WHERE appad_id=?",
					new String[]{String.valueOf(servicedata.appad_id)});
			int count = cursor.getCount();
			if (cursor != null) {
				cursor.close();
			}
			
			if (count == 0) {
				db.execSQL(
						"insert into service_ad (appad_id, url, messageurl, upd_time) values (?,?,?,?)",
						new Object[] { servicedata.appad_id, servicedata.url,
								servicedata.messageurl, servicedata.upd_time });
			} else {
				ContentValues values = new ContentValues();
				values.put("url", servicedata.url);
				values.put("messageurl", servicedata.messageurl);
				values.put("upd_time", servicedata.upd_time);
				db.update("service_ad", values, "appad_id=?", new String[]{servicedata.appad_id});
			}
	}   

	/**
	 * Same upsert pattern keyed by recommend_id. The timestamp goes into the column named
	 * udp_time, the same name that getRecommendUpdateTime and getServicesRecommend read back.
	 */
	public synchronized void saveServicesRecommend(AppsRecommendData servicedata) {
		
		Cursor cursor = db.rawQuery(
						"SELECT * FROM services_recommend WHERE recommend_id=?",
						new String[]{String.valueOf(servicedata.recommend_id)});
		int count = cursor.getCount();
		if (cursor != null) {
			cursor.close();
		}
		
		if (count == 0) {
			db.execSQL(
					"insert into services_recommend (recommend_id, name, logourl,remark,webpageurl, udp_time) values (?,?,?,?,?,?)",
					new Object[] { servicedata.recommend_id,servicedata.name, servicedata.logourl,servicedata.remark,servicedata.webpageurl,
							servicedata.upd_time });
		} else {
			ContentValues values = new ContentValues();
			values.put("name", servicedata.name);
			values.put("logourl", servicedata.logourl);
			values.put("remark", servicedata.remark);
			values.put("webpageurl", servicedata.webpageurl);
			values.put("udp_time", servicedata.upd_time);
			db.update("services_recommend", values, "recommend_id=?", new String[]{servicedata.recommend_id});
		}
		}
	/**
	 * Upserts the detail row for one app_id into all_service_detail using the caller's database
	 * handle. Because it is static, its synchronized lock is the class object, not the ServiceDao
	 * instance that the other synchronized methods lock.
	 */
	public synchronized static void saveServiceDetail(SQLiteDatabase db, PersonAppData servicedata) {
			
			Cursor cursor = db.rawQuery(
					"SELECT * FROM all_service_detail WHERE app_id=?",
					new String[]{String.valueOf(servicedata.app_id)});
			int count = cursor.getCount();
			if (cursor != null) {
				cursor.close();
			}
			// Screenshots are flattened into two parallel strings joined by "~". For example,
			// screenImgs [["a","u1"],["b","u2"]] becomes "a~b" and "u1~u2". getServiceDetail
			// splits them back apart by position.
			String screenimgids = "";
			String screenimgurls = "";
			
			if (servicedata.screenImgs != null && servicedata.screenImgs.size() > 0) {
				
				for (int i = 0; i < servicedata.screenImgs.size(); i++) {
					// The separator is added before every element except the first, so no leading
					// or trailing "~" appears. A null or empty list leaves both strings empty.
					if(i > 0)
					{
						screenimgids = screenimgids + "~";
						screenimgurls = screenimgurls + "~";
					}
					screenimgids = screenimgids + servicedata.screenImgs.get(i)[0];
					screenimgurls =  screenimgurls + servicedata.screenImgs.get(i)[1];
				}
			}
			
			if (count == 0) {
				db.execSQL(
						"insert into all_service_detail (app_id, app_size, required, copyright, app_desc, app_level, recommend, " +
						"screenimgid, screenimgurl, price, pricetype, duration) values (?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { servicedata.app_id,servicedata.app_size, servicedata.required,servicedata.copyright,servicedata.app_desc,servicedata.app_level,servicedata.recommend,
								screenimgids,screenimgurls,servicedata.price,servicedata.pricetype,servicedata.duration });
			} else {
				ContentValues values = new ContentValues();
				values.put("app_size", servicedata.app_size);
				values.put("required", servicedata.required);
				values.put("copyright", servicedata.copyright);
				values.put("app_desc", servicedata.app_desc);
				values.put("app_level", servicedata.app_level);
				values.put("recommend", servicedata.recommend);
				values.put("screenimgid", screenimgids);
				values.put("screenimgurl", screenimgurls);
				values.put("price", servicedata.price);
				values.put("pricetype", servicedata.pricetype);
				values.put("duration", servicedata.duration);
				db.update("all_service_detail", values, "app_id=?", new String[]{servicedata.app_id});
			}
			}
	/**
	 * Sets install_status on every all_service row with this app_id, whatever its classname,
	 * because the classname column is not part of the filter.
	 */
	public synchronized void updateAllServiceInstallStatus(PersonAppData servicedata) {


			ContentValues values = new ContentValues();
			values.put("install_status", servicedata.install_status);
			String whereClause = "app_id = ?";
			db.update("all_service", values, whereClause, new String[]{servicedata.app_id});

	}
	/**
	 * Upserts one catalogue row keyed by the pair (classname, app_id), so the same app listed
	 * under two classnames is kept as two rows.
	 */
	public synchronized void saveAllService(String classname, String classlevel, String sortfields,PersonAppData servicedata) {

		
			Cursor cursor = db.rawQuery(
					"SELECT * FROM all_service WHERE classname=? and app_id=?",
					new String[]{String.valueOf(classname), String.valueOf(servicedata.app_id)});
			int count = cursor.getCount();
			if (cursor != null) {
				cursor.close();
			}

			if (count == 0) {
				// On insert, classlevel and sortfields are stored next to the app fields. The
				// update branch below does not touch them, so they keep the values from the first
				// insert.
				db.execSQL(
						"insert into all_service (classname, classlevel, sortfields, app_id, app_type, app_name, app_version, app_logo, app_rel_time, app_author, app_remarks, app_desc_url, install_url, load_url, packagename, " +

						"install_status, app_class1_name, app_class1_priority, app_class1_code, app_class2_name, " +
						"app_class2_priority, app_class2_code, priority, app_class) " +
						"values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] {classname,classlevel,sortfields, servicedata.app_id, servicedata.app_type,servicedata.app_name,servicedata.app_version,servicedata.app_logo_url,
								servicedata.app_rel_time,servicedata.app_author,
								servicedata.app_remarks,servicedata.app_desc_url,servicedata.app_install_url,servicedata.app_load_url,servicedata.app_packagename,
								servicedata.install_status,servicedata.app_class1_name,servicedata.app_class1_priority,servicedata.app_class1_code,servicedata.app_class2_name,
								servicedata.app_class2_priority,servicedata.app_class2_code,servicedata.priority,servicedata.app_class });
			} else {
				ContentValues values = new ContentValues();
				values.put("app_type", servicedata.app_type);
				values.put("app_name", servicedata.app_name);
				values.put("app_version", servicedata.app_version);
				// The all_service columns are named app_logo, install_url, load_url and
				// packagename. They differ from the myservice names, which is why getAllServices
				// maps its columns by hand instead of using readPersonApp.
				values.put("app_logo", servicedata.app_logo_url);
				values.put("app_rel_time", servicedata.app_rel_time);
				values.put("app_author", servicedata.app_author);
				values.put("app_remarks", servicedata.app_remarks);
				values.put("app_desc_url", servicedata.app_desc_url);
				values.put("install_url", servicedata.app_install_url);
				values.put("load_url", servicedata.app_load_url);
				values.put("packagename", servicedata.app_packagename);
				values.put("install_status", servicedata.install_status);
				values.put("app_class1_name", servicedata.app_class1_name);
				values.put("app_class1_priority", servicedata.app_class1_priority);
				values.put("app_class1_code", servicedata.app_class1_code);
				values.put("app_class2_name", servicedata.app_class2_name);
				values.put("app_class2_priority", servicedata.app_class2_priority);
				values.put("app_class2_code", servicedata.app_class2_code);
				values.put("priority", servicedata.priority);
				values.put("app_class", servicedata.app_class);
				db.update("all_service", values, "classname=? and app_id=?", new String[]{classname,servicedata.app_id});
			}
	}
	/**
	 * Rebuilds the main screen's category and recommendation tables from the given list. A null
	 * list returns before anything is deleted. Otherwise both tables are emptied and then
	 * refilled, with no transaction around the steps.
	 */
	public synchronized void saveMainServiceClasses( String enter_code,
			String empid,List<AppClassData> list) {
		
		if(list == null)
			return;
		db.delete("main_service_class", null, null);
		db.delete("main_service_recommend", null, null);

		// Each category row is inserted even when it has no apps; only the recommendation loop is
		// skipped when applist is null.
		for (AppClassData data : list) {
			insertMainServiceClass(data);
			if(data.applist == null)
				continue;
			for (PersonAppData servicedata : data.applist) {
				insertMainServiceRecommend(enter_code,empid,servicedata);
			}
		}
	}
	/**
	 * Clears recent_service and inserts each item with empty enter_code and empid. No transaction
	 * wraps these steps, so an exception partway through leaves the rows inserted so far and is
	 * only logged.
	 */
	public synchronized void saveRecentServices(List<PersonAppData> list) {

		
		try {
			clearRecentService();
			
			for (PersonAppData data : list) {
				insertRecentService("","",data);
			} 
			
			
		} catch (Exception e) {
			Log.e(Constants.LOG_TAG, e.getMessage(), e);
		}
	}
	/**
	 * Writes 27 columns, in the same layout used by insertMyService and
	 * insertMainServiceRecommend. That shared layout lets readPersonApp read rows from any of the
	 * three tables.
	 */
	private void insertRecentService(String enter_code,String empid,PersonAppData data) {

		db.execSQL(
				"insert into recent_service (enter_code, empid, app_id, app_type, app_name, app_version, app_logo_url, app_rel_time, app_author, " +

				"app_remarks, app_install_url, app_load_url, app_packagename, app_transact_key, param, app_class1_name,app_class1_priority,app_class1_code,"+
				"app_class2_name,app_class2_priority,app_class2_code,priority,category_code, category_name,upd_time,browser,location) " +
				"values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
								new Object[] { enter_code,empid,data.app_id, data.app_type,data.app_name,data.app_version,data.app_logo_url,
										data.app_rel_time,data.app_author,
										data.app_remarks,data.app_install_url,data.app_load_url,data.app_packagename,data.app_transact_key,
										data.param,data.app_class1_name,data.app_class1_priority,data.app_class1_code,data.app_class2_name,
										data.app_class2_priority,data.app_class2_code,data.priority,data.categoryId,data.categoryName,data.upd_time,data.browser,data.location});
	}
	
	/**
	 * Adds a category row using this instance's db. When called from saveCategoryServices, the
	 * insert runs inside that method's open transaction on the same handle.
	 */
	public synchronized void saveViewCategory(String id,String name) {

		insertViewCategory(db,id,name);
	}
	/**
	 * Plain insert with no duplicate check, so calling it twice with the same id stores two rows.
	 */
	public synchronized void insertViewCategory(SQLiteDatabase db,String id,String name) {

		db.execSQL(
				"insert into serviceviewcategorylist (code, name) values (?,?)",
				new Object[] { id,name });
	}
	/**
	 * Plain insert into myservice with no duplicate check. Duplicates per app_id and location are
	 * pruned later by deleteDuplicateMyServices when the list is read.
	 */
	public synchronized void insertMyService(SQLiteDatabase db,String enter_code,String empid,PersonAppData data) {

		db.execSQL(
				"insert into myservice (enter_code, empid, app_id, app_type, app_name, app_version, app_logo_url, app_rel_time, app_author, " +

				"app_remarks, app_install_url, app_load_url, app_packagename, app_transact_key, param, app_class1_name,app_class1_priority,app_class1_code,"+
				"app_class2_name,app_class2_priority,app_class2_code,priority,category_code, category_name,upd_time,browser,location) " +
				"values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
								new Object[] { enter_code,empid,data.app_id, data.app_type,data.app_name,data.app_version,data.app_logo_url,
										data.app_rel_time,data.app_author,
										data.app_remarks,data.app_install_url,data.app_load_url,data.app_packagename,data.app_transact_key,
										data.param,data.app_class1_name,data.app_class1_priority,data.app_class1_code,data.app_class2_name,
										data.app_class2_priority,data.app_class2_code,data.priority,data.categoryId,data.categoryName,data.upd_time,data.browser,data.location});
	}
	/**
	 * Plain insert; saveMainServiceClasses empties main_service_class before calling it in a loop.
	 */
	private void insertMainServiceClass(AppClassData servicedata) {
		db.execSQL(
				"insert into main_service_class (code, level, name, priority,logourl,upd_time) values (?,?,?,?,?,?)",
				new Object[] { servicedata.code, servicedata.level, servicedata.name,
						servicedata.priority, servicedata.logourl,servicedata.upd_time });
	}
	private void insertMainServiceRecommend(String enter_code,
			String empid,PersonAppData data ) {
		db.execSQL(
				"insert into main_service_recommend(enter_code, empid, app_id, app_type, app_name, app_version, app_logo_url, app_rel_time, app_author, " +

				"app_remarks, app_install_url, app_load_url, app_packagename, app_transact_key, param, app_class1_name,app_class1_priority,app_class1_code,"+
				"app_class2_name,app_class2_priority,app_class2_code,priority,category_code, category_name,upd_time,browser,location) " +
				"values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
								new Object[] { enter_code,empid,data.app_id, data.app_type,data.app_name,data.app_version,data.app_logo_url,
										data.app_rel_time,data.app_author,
										data.app_remarks,data.app_install_url,data.app_load_url,data.app_packagename,data.app_transact_key,
										data.param,data.app_class1_name,data.app_class1_priority,data.app_class1_code,data.app_class2_name,
										data.app_class2_priority,data.app_class2_code,data.priority,data.categoryId,data.categoryName,data.upd_time,data.browser,data.location});
	}
	
	/**
	 * Replaces the stored services of one location with the grouped list, inside one transaction.
	 * For each group it records the category in serviceviewcategorylist and then inserts that
	 * group's apps into myservice.
	 */
	public synchronized void saveCategoryServices(List<PersonAppCategoryData> data,int location) {
		
		try {
			// Every row inserted here gets the signed-in employee id from the settings store as
			// empid, while enter_code comes from each app item.
			String auth0 = MyApplication.getApplicationInstance()
					.settingsStore.getEmpId();
			String updtime=DateUtils2.getCurrentTime("-",":");
			db.beginTransaction();
			// For location 0 this also clears serviceviewcategorylist, so the category rows added
			// below replace the earlier ones instead of adding to them.
			deleteMyServices(db,location);
			// nothing to store: the transaction ends without being committed
			if (data == null || data.size() == 0) {
				return;
			}
			for (PersonAppCategoryData categorydata : data) {
				saveViewCategory(categorydata.categoryId,categorydata.categoryName);
				// A null list inside a group throws, which skips setTransactionSuccessful and
				// rolls back the whole call, including the delete.
				for (PersonAppData servicedata : categorydata.list) {
					servicedata.upd_time = updtime;
					insertMyService(db, servicedata.enter_code, auth0, servicedata);
				}
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();

		}
	}
	/**
	 * Copies the 27-column app layout written by insertMyService, insertRecentService and
	 * insertMainServiceRecommend into the given object. The cursor must already be positioned on a
	 * row. Fields such as app_desc_url and install_status are not part of that layout and are left
	 * unset.
	 */
	private void readPersonApp(android.database.Cursor cursor, PersonAppData servicedata)
	{
			servicedata.app_id = cursor.getString(cursor.getColumnIndex("app_id"));
			servicedata.app_type = cursor.getString(cursor.getColumnIndex("app_type"));
			servicedata.app_name = cursor.getString(cursor.getColumnIndex("app_name"));
			
			servicedata.app_version = cursor.getString(cursor
					.getColumnIndex("app_version"));
			servicedata.app_logo_url = cursor.getString(cursor
					.getColumnIndex("app_logo_url"));
			servicedata.app_rel_time = cursor
					.getString(cursor.getColumnIndex("app_rel_time"));
			servicedata.app_author = cursor.getString(cursor
					.getColumnIndex("app_author"));
			servicedata.app_remarks = cursor.getString(cursor
					.getColumnIndex("app_remarks"));
			servicedata.app_install_url = cursor.getString(cursor
					.getColumnIndex("app_install_url"));
			servicedata.app_load_url = cursor.getString(cursor
					.getColumnIndex("app_load_url"));
			servicedata.app_packagename = cursor.getString(cursor
					.getColumnIndex("app_packagename"));
			servicedata.app_transact_key = cursor.getString(cursor
					.getColumnIndex("app_transact_key"));
			servicedata.enter_code = cursor.getString(cursor
					.getColumnIndex("enter_code"));
			servicedata.empid = cursor.getString(cursor
					.getColumnIndex("empid"));
			servicedata.param = cursor.getString(cursor
					.getColumnIndex("param"));

			servicedata.app_class1_name = cursor.getString(cursor
					.getColumnIndex("app_class1_name"));
			servicedata.app_class1_priority = cursor
					.getString(cursor.getColumnIndex("app_class1_priority"));
			servicedata.app_class1_code = cursor
					.getString(cursor.getColumnIndex("app_class1_code"));
			servicedata.app_class2_name = cursor.getString(cursor
					.getColumnIndex("app_class2_name"));
			servicedata.app_class2_priority = cursor
					.getString(cursor
							.getColumnIndex("app_class2_priority"));
			servicedata.app_class2_code = cursor
					.getString(cursor.getColumnIndex("app_class2_code"));
			servicedata.priority = cursor.getString(cursor
					.getColumnIndex("priority"));

			servicedata.categoryName = cursor.getString(cursor
					.getColumnIndex("category_name"));
			servicedata.categoryId = cursor.getString(cursor
					.getColumnIndex("category_code"));
			servicedata.upd_time = cursor.getString(cursor
					.getColumnIndex("upd_time"));
			servicedata.browser = cursor.getString(cursor
					.getColumnIndex("browser"));
			// location is read as an int, matching the integer location filters used in the
			// myservice queries.
			servicedata.location =cursor.getInt(cursor
					.getColumnIndex("location"));
	} 
	/**
	 * For each location (0 and 1), keeps only the row with the highest _id per app_id and deletes
	 * the rest. For example, rows _id 3 and 7 for the same app at location 0 leave only row 7.
	 * Rows at location 1 are never compared with rows at location 0.
	 */
	public void deleteDuplicateMyServices()
	{
		try{
			String sql = "delete from myservice where _id not in (select max(_id) from myservice where location=0 group by app_id) and location=0";
			db.execSQL(sql);
			sql = "delete from myservice where _id not in (select max(_id) from myservice where location=1 group by app_id) and location=1";
			db.execSQL(sql);
		} catch (Exception e) {
			Log.e(Constants.LOG_TAG, e.getMessage(), e);
		}
		
	}
	
	/**
	 * Removes the stored services of one location and, for location 0 only, all category rows as
	 * well. Errors are logged and swallowed, so a caller's transaction carries on as if the delete
	 * succeeded.
	 */
	public void deleteMyServices(SQLiteDatabase db,int location)
	{
		try{
			// The value is an int, so concatenating it into the SQL yields only a number.
			String sql = "delete from myservice where location="+location;
			db.execSQL(sql);
			if(location==0)
			{
				String sql1 = "delete from serviceviewcategorylist";
				db.execSQL(sql1);
			}
		} catch (Exception e) {
			Log.e(Constants.LOG_TAG, e.getMessage(), e);
		}
		
	}

	/**
	 * Returns the location-0 services of one category after pruning duplicates. An empty list
	 * means no match or a query error, because exceptions are logged rather than thrown.
	 */
	public ArrayList<PersonAppData> getServicesByCategory(String categoryid)
	{
		deleteDuplicateMyServices();
		ArrayList<PersonAppData> services = new ArrayList<PersonAppData>();
		android.database.Cursor cursor = null;
		try { 
			cursor = db
					.rawQuery(
							"select * from myservice where category_code = ? and location=0",
							new String[]{String.valueOf(categoryid)});
			// This null return is reachable only if rawQuery itself returns null; the finally
			// block still runs.
			if (cursor == null)
				return null;
			PersonAppData servicedata;
			if (cursor != null && cursor.moveToFirst()) {
				do {

					servicedata = new PersonAppData();
					readPersonApp(cursor,servicedata);
					services.add(servicedata);
				} while (cursor.moveToNext());

			}
		} catch (Exception e) {
			Log.e(Constants.LOG_TAG, e.getMessage(), e);
		} finally {
			if (cursor != null)
				try {
					cursor.close();
				} catch (Exception e) {
				}
		}
		return services;
	
	}
	/**
	 * Returns all location-0 services, ordered by category_code and then app_id, after pruning
	 * duplicates. Grouping by category relies on this order.
	 */
	public ArrayList<PersonAppData> getMyServices()
	{
		deleteDuplicateMyServices();
		ArrayList<PersonAppData> services = new ArrayList<PersonAppData>();
		android.database.Cursor cursor = null;
		try { 
			cursor = db
					.rawQuery(
							"select * from myservice where location=0 order by category_code, app_id",
							null);
			if (cursor == null)
				return null;
			PersonAppData servicedata;
			if (cursor != null && cursor.moveToFirst()) {
				do {

					servicedata = new PersonAppData();
					readPersonApp(cursor,servicedata);
					services.add(servicedata);
				} while (cursor.moveToNext());

			}
		} catch (Exception e) {
			Log.e(Constants.LOG_TAG, e.getMessage(), e);
		} finally {
			if (cursor != null)
				try {
					cursor.close();
				} catch (Exception e) {
				}
		}
		return services;
	
	}
	
	/**
	 * Returns every recent_service row in the database's natural order. No pruning is done here,
	 * because saveRecentServices clears the table before each refill.
	 */
	public ArrayList<PersonAppData> getRecentServices()
	{
		
		ArrayList<PersonAppData> services = new ArrayList<PersonAppData>();
		android.database.Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from recent_service",null);
			if (cursor == null)
				return null;
			PersonAppData servicedata;
			if (cursor != null && cursor.moveToFirst()) {
				do {

					servicedata = new PersonAppData();
					readPersonApp(cursor,servicedata);
					services.add(servicedata);
				} while (cursor.moveToNext());

			}
		} catch (Exception e) {
			Log.e(Constants.LOG_TAG, e.getMessage(), e);
		} finally {
			if (cursor != null)
				try {
					cursor.close();
				} catch (Exception e) {
				}
		}
		return services;
	
	}
	/**
	 * Returns upd_time from the first row the query yields, or "" if the table is empty or the
	 * query fails. A NULL column value comes back as null from getString.
	 */
	public  String getRecentUpdateTime() {
		String result = "";
		Cursor cursor = null;

		try {
			 cursor = db
					.rawQuery(
							"select upd_time from recent_service",
							null);
			if (cursor == null)
				return "";

			if (cursor != null && cursor.moveToFirst()) {
				result = cursor.getString(cursor.getColumnIndex("upd_time"));
			}
		} catch (Exception e) {
			Log.e(Constants.LOG_TAG, e.getMessage(), e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	} 
	/**
	 * Same first-row lookup as getRecentUpdateTime, applied to service_class.
	 */
	public  String getServiceClassUpdateTime() {
		String result = "";
		Cursor cursor = null;

		try {
			 cursor = db
					.rawQuery(
							"select upd_time from service_class",
							null);
			if (cursor == null)
				return "";

			if (cursor != null && cursor.moveToFirst()) {
				result = cursor.getString(cursor.getColumnIndex("upd_time"));
			}
		} catch (Exception e) {
			Log.e(Constants.LOG_TAG, e.getMessage(), e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	} 
	/**
	 * Same first-row lookup, but it reads the udp_time column that saveServicesRecommend writes.
	 */
	public  String getRecommendUpdateTime() {
		
		String result = "";
		Cursor cursor = null;

		try {
			 cursor = db
					.rawQuery(
							"select udp_time from services_recommend",
							null);
			if (cursor == null)
				return "";

			if (cursor != null && cursor.moveToFirst()) {
				result = cursor.getString(cursor.getColumnIndex("udp_time"));
			}
		} catch (Exception e) {
			Log.e(Constants.LOG_TAG, e.getMessage(), e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}  
	/**
	 * Same first-row lookup as getRecentUpdateTime, applied to service_ad.
	 */
	public  String getAdUpdateTime() {
		String result = "";
		Cursor cursor = null;

		try {
			 cursor = db
					.rawQuery(
							"select upd_time from service_ad",
							null);
			if (cursor == null)
				return "";

			if (cursor != null && cursor.moveToFirst()) {
				result = cursor.getString(cursor.getColumnIndex("upd_time"));
			}
		} catch (Exception e) {
			Log.e(Constants.LOG_TAG, e.getMessage(), e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	} 
	/**
	 * Reads the whole catalogue from all_service, one object per (classname, app_id) row, so an
	 * app listed under two classnames appears twice. classname, classlevel and sortfields are not
	 * selected.
	 */
	public  ArrayList<PersonAppData> getAllServices() {
		
		ArrayList<PersonAppData> services = new ArrayList<PersonAppData>();
		android.database.Cursor cursor = null;
		try {
			cursor = db
					.rawQuery(
							"select app_id, app_type, app_name, app_version, app_logo, app_rel_time, app_author, app_remarks,"+
							"app_desc_url, install_url, load_url, packagename, install_status, app_class1_name, app_class1_priority, app_class1_code," +
							" app_class2_name, app_class2_priority, app_class2_code, priority, app_class from all_service",
							null);
			if (cursor == null)
				return null;
			PersonAppData servicedata;
			if (cursor != null && cursor.moveToFirst()) {
				do {

					servicedata = new PersonAppData();

					servicedata.app_id = cursor.getString(cursor.getColumnIndex("app_id"));
					servicedata.app_type = cursor.getString(cursor.getColumnIndex("app_type"));
					servicedata.app_name = cursor.getString(cursor.getColumnIndex("app_name"));
					
					servicedata.app_version = cursor.getString(cursor
							.getColumnIndex("app_version"));
					servicedata.app_logo_url = cursor.getString(cursor
							.getColumnIndex("app_logo"));
					servicedata.app_rel_time = cursor
							.getString(cursor.getColumnIndex("app_rel_time"));
					servicedata.app_author = cursor.getString(cursor
							.getColumnIndex("app_author"));
					servicedata.app_remarks = cursor.getString(cursor
							.getColumnIndex("app_remarks"));
					servicedata.app_desc_url = cursor.getString(cursor
							.getColumnIndex("app_desc_url"));
					servicedata.app_install_url = cursor.getString(cursor
							.getColumnIndex("install_url"));
					servicedata.app_load_url = cursor.getString(cursor
							.getColumnIndex("load_url"));
					servicedata.app_packagename = cursor.getString(cursor
							.getColumnIndex("packagename"));


					servicedata.install_status = cursor.getString(cursor
							.getColumnIndex("install_status"));
					servicedata.app_class1_name = cursor.getString(cursor
							.getColumnIndex("app_class1_name"));
					servicedata.app_class1_priority = cursor
							.getString(cursor.getColumnIndex("app_class1_priority"));
					servicedata.app_class1_code = cursor
							.getString(cursor.getColumnIndex("app_class1_code"));
					servicedata.app_class2_name = cursor.getString(cursor
							.getColumnIndex("app_class2_name"));
					servicedata.app_class2_priority = cursor
							.getString(cursor
									.getColumnIndex("app_class2_priority"));
					servicedata.app_class2_code = cursor
							.getString(cursor.getColumnIndex("app_class2_code"));
					servicedata.priority = cursor.getString(cursor
							.getColumnIndex("priority"));


					servicedata.app_class = cursor.getString(cursor
							.getColumnIndex("app_class"));

					services.add(servicedata);
				} while (cursor.moveToNext());

			}
		} catch (Exception e) {
			Log.e(Constants.LOG_TAG, e.getMessage(), e);
		} finally {
			if (cursor != null)
				try {
					cursor.close();
				} catch (Exception e) {
				}
		}
		return services;
	}
	/**
	 * Builds one object from all_service_detail for the given app_id, or returns null when no row
	 * matches. If several rows matched, each one replaces servicedata and the last row wins.
	 */
	public  PersonAppData getServiceDetail(String app_id) {
		
		PersonAppData servicedata = null;
		net.sqlcipher.Cursor cursor = null;
		try {
			cursor = db
					.rawQuery(
							"select * from all_service_detail where app_id = ?",
							new String[]{app_id});
			if (cursor == null)
				return null;
			if (cursor != null && cursor.moveToFirst()) {
				do {

					servicedata = new PersonAppData();
					
					servicedata.app_id = cursor.getString(cursor
							.getColumnIndex("app_id"));
					servicedata.app_size = cursor.getString(cursor
							.getColumnIndex("app_size"));
					servicedata.required = cursor.getString(cursor
							.getColumnIndex("required"));
					servicedata.copyright = cursor.getString(cursor
							.getColumnIndex("copyright"));
					servicedata.app_desc = cursor.getString(cursor
							.getColumnIndex("app_desc"));
					servicedata.app_level = cursor.getString(cursor
							.getColumnIndex("app_level"));
					servicedata.recommend = cursor.getString(cursor
							.getColumnIndex("recommend"));
					servicedata.price = cursor.getString(cursor
							.getColumnIndex("price"));
					servicedata.pricetype = cursor.getString(cursor
							.getColumnIndex("pricetype"));
					servicedata.duration = cursor.getString(cursor
							.getColumnIndex("duration"));
					
					
					String screenimgids = cursor.getString(cursor
							.getColumnIndex("screenimgid"));
					String screenimgurls = cursor.getString(cursor
							.getColumnIndex("screenimgurl"));
					// The two strings are split on the same "~" separator that saveServiceDetail
					// joined them with, and paired up by index. An empty stored string splits into
					// one empty element, which still yields one pair.
					String[] ids = screenimgids.split("~");
					String[] urls = screenimgurls.split("~");
					if (ids != null && ids.length > 0) {

						for (int i = 0; i < ids.length; i++) {
							// This appends to the screenImgs list already held by the new
							// PersonAppData instead of replacing it.
							servicedata.screenImgs.add(new String[]{ids[i],urls[i]});
						}
					}

					
				} while (cursor.moveToNext());

			}
		} catch (Exception e) {
			Log.e(Constants.LOG_TAG, e.getMessage(), e);
		} finally {
			if (cursor != null)
				try {
					cursor.close();
				} catch (Exception e) {
				}
		}
		return servicedata;
	}
	/**
	 * Lists every stored category without upd_time, which this query does not select.
	 */
	public  ArrayList<AppClassData> getServiceClasses() {
		
		ArrayList<AppClassData> serviceclasses = new ArrayList<AppClassData>();
		android.database.Cursor cursor = null;
		try {
			cursor = db.rawQuery(
							"select code, level, name, priority,logourl from service_class",
							null);
			if (cursor == null)
				return null;
			AppClassData servicedata;
			if (cursor != null && cursor.moveToFirst()) {
				do {

					servicedata = new AppClassData();
					
					servicedata.code = cursor.getString(cursor
							.getColumnIndex("code"));
					servicedata.level = cursor.getString(cursor
							.getColumnIndex("level"));
					servicedata.name = cursor.getString(cursor
							.getColumnIndex("name"));
					servicedata.priority = cursor.getString(cursor
							.getColumnIndex("priority"));
					servicedata.logourl = cursor.getString(cursor
							.getColumnIndex("logourl"));

					serviceclasses.add(servicedata);
				} while (cursor.moveToNext());

			}
		} catch (Exception e) {
			Log.e(Constants.LOG_TAG, e.getMessage(), e);
		} finally {
			if (cursor != null)
				try {
					cursor.close();
				} catch (Exception e) {
				}
		}
		return serviceclasses;
	}
	
	/**
	 * Same as getServiceClasses but reads main_service_class, the table that
	 * saveMainServiceClasses rebuilds.
	 */
	public  ArrayList<AppClassData> getMainServiceClasses() {
		
		ArrayList<AppClassData> serviceclasses = new ArrayList<AppClassData>();
		android.database.Cursor cursor = null;
		try { 
			cursor = db.rawQuery(
							"select code, level, name, priority,logourl from main_service_class",
							null);
			if (cursor == null)
				return null;
			AppClassData servicedata;
			if (cursor != null && cursor.moveToFirst()) {
				do {

					servicedata = new AppClassData();
					
					servicedata.code = cursor.getString(cursor
							.getColumnIndex("code"));
					servicedata.level = cursor.getString(cursor
							.getColumnIndex("level"));
					servicedata.name = cursor.getString(cursor
							.getColumnIndex("name"));
					servicedata.priority = cursor.getString(cursor
							.getColumnIndex("priority"));
					servicedata.logourl = cursor.getString(cursor
							.getColumnIndex("logourl"));

					serviceclasses.add(servicedata);
				} while (cursor.moveToNext());

			}
		} catch (Exception e) {
			Log.e(Constants.LOG_TAG, e.getMessage(), e);
		} finally {
			if (cursor != null)
				try {
					cursor.close();
				} catch (Exception e) {
				}
		}
		return serviceclasses;
	}
  
	public  ArrayList<AppAdData> getServiceAds() {
		
		ArrayList<AppAdData> serviceads = new ArrayList<AppAdData>();
		android.database.Cursor cursor = null;
		try { 
			cursor = db.rawQuery(
							"select * from service_ad",
							null);
			if (cursor == null)
				return null;
			AppAdData servicedata;
			if (cursor != null && cursor.moveToFirst()) {
				do {

					servicedata = new AppAdData();
					
					servicedata.appad_id = cursor.getString(cursor
							.getColumnIndex("appad_id"));
					servicedata.url = cursor.getString(cursor
							.getColumnIndex("url"));
					servicedata.messageurl = cursor.getString(cursor
							.getColumnIndex("messageurl"));
					servicedata.upd_time = cursor.getString(cursor
							.getColumnIndex("upd_time"));

					serviceads.add(servicedata);
				} while (cursor.moveToNext());

			}
		} catch (Exception e) {
			Log.e(Constants.LOG_TAG, e.getMessage(), e);
		} finally {
			if (cursor != null)
				try {
					cursor.close();
				} catch (Exception e) {
				}
		}
		return serviceads;
	}
	
	/**
	 * Reads every recommendation row; upd_time is filled from the udp_time column.
	 */
	public  ArrayList<AppsRecommendData> getServicesRecommend() {
		
		ArrayList<AppsRecommendData> serviceads = new ArrayList<AppsRecommendData>();
		android.database.Cursor cursor = null;
		try { 
			cursor = db.rawQuery(
							"select * from services_recommend",
							null);
			if (cursor == null)
				return null;
			AppsRecommendData servicedata;
			if (cursor != null && cursor.moveToFirst()) {
				do {

					servicedata = new AppsRecommendData();
					
					servicedata.recommend_id = cursor.getString(cursor
							.getColumnIndex("recommend_id"));
					servicedata.name = cursor.getString(cursor
							.getColumnIndex("name"));
					servicedata.logourl = cursor.getString(cursor
							.getColumnIndex("logourl"));
					servicedata.remark = cursor.getString(cursor
							.getColumnIndex("remark"));
					servicedata.webpageurl = cursor.getString(cursor
							.getColumnIndex("webpageurl"));
					servicedata.upd_time = cursor.getString(cursor
							.getColumnIndex("udp_time"));

					serviceads.add(servicedata);
				} while (cursor.moveToNext());

			}
		} catch (Exception e) {
			Log.e(Constants.LOG_TAG, e.getMessage(), e);
		} finally {
			if (cursor != null)
				try {
					cursor.close();
				} catch (Exception e) {
				}
		}
		return serviceads;
	}

	/**
	 * Combines the main categories with the recommended apps of one enter_code and empid. It
	 * returns an empty list if either query returns null.
	 */
	public List<AppClassData> getClassesWithApps(String enter_code,String empid)
	{
		List<AppClassData> classlist = new ArrayList<AppClassData>();
		ArrayList<AppClassData> classes =  getMainServiceClasses();
		if (classes == null)
			return classlist;
		
		List<PersonAppData> apps = getMainServiceRecommends(enter_code,empid);
		if (apps == null)
			return classlist;
		
		classlist.addAll(classes);
		// Apps are attached to the same AppClassData objects returned by getMainServiceClasses,
		// since addAll copies only the references.
		for(AppClassData classdata:classlist)
		{
			if(TextUtils.isEmpty(classdata.code))
				continue;
			for(PersonAppData appdata:apps)
			{
				if(TextUtils.isEmpty(appdata.app_class1_code))
					continue;
				// Matching ignores case, so a class with code "A1" also receives apps whose
				// app_class1_code is "a1". Apps or classes with an empty code are never matched.
				if(classdata.code.equalsIgnoreCase(appdata.app_class1_code))
				{
					classdata.applist.add(appdata);
					continue;
				}
			}
		}
		return classlist;
		
	}
	/**
	 * Prunes myservice duplicates first, then reads the location-0 rows of main_service_recommend
	 * for one enter_code and empid pair, ordered by category_code and app_id. Rows stored by
	 * saveMainServiceClasses carry the enter_code and empid it was given, so both must match for a
	 * row to be returned.
	 */
	public ArrayList<PersonAppData>  getMainServiceRecommends(String enter_code,String empid)
	{
		deleteDuplicateMyServices();
		
		ArrayList<PersonAppData> services = new ArrayList<PersonAppData>();
		android.database.Cursor cursor = null;
		try { 
			cursor = db
					.rawQuery(
							"select * from main_service_recommend where enter_code = ? and empid = ? and location=0 order by category_code, app_id",
							new String[]{enter_code,empid});
			if (cursor == null)
				return null;
			PersonAppData servicedata;
			if (cursor != null && cursor.moveToFirst()) {
				do {

					servicedata = new PersonAppData();
					
					readPersonApp(cursor,servicedata);

					services.add(servicedata);
				} while (cursor.moveToNext());

			}
		} catch (Exception e) {
			Log.e(Constants.LOG_TAG, e.getMessage(), e);
		} finally {
			if (cursor != null)
				try {
					cursor.close();
				} catch (Exception e) {
				}
		}
		return services;
	}
	
	
}
