package com.ralreno.oncon.data.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralreno.core.util.Log;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.DateUtils2;
import unnamed.NickNameInfo;
import unnamed.StringUtils2;

public class MyNcikNameHelper {
	public static final String tableName = "mynickname";
	public SQLiteDatabase db;

	public MyNcikNameHelper(String accountID) {
		db = DatabaseMan.getInstance().getDB(accountID);
		// Runs on every construction; IF NOT EXISTS makes repeat calls leave the table as it is.
		createTable();
	}

	private void createTable() {
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName
					+ " (_id INTEGER primary key autoincrement, mobile TEXT, "
					+ "name TEXT, upd_time TEXT)");
		} catch (Exception e) {
			Log.e(e);
		}
	}

	public synchronized void add(NickNameInfo item,String enterCode) {
		try {
			if (db == null) {
				return;
			}
			// find opens its own transaction on the same database, nested inside this one.
			db.beginTransaction();

			// Example: enterCode "A", name "n", abbreviation "a", enterprise name "e" and item
			// code "A" give "A_n@a@e@A,".
			String name = enterCode+"_"+item.name+"@"+item.enterAbbreviation+"@"+item.enterName+"@"+item.enterCode+",";
			 
			String[] str = find(item.mobile);
			// An empty stored name is treated as no row, so a fresh row is inserted.
			if (StringUtils2.isEmpty(str[0])) {
				ContentValues values = new ContentValues();

				values.put("mobile", item.mobile);
				values.put("name", name);
				values.put("upd_time", DateUtils2.getCurrentTime("-", ":"));
				long ret = db.insert(tableName, null, values);
				Log.d("昵称数据库", "新增结果" + ret);
			} else {
				ContentValues values = new ContentValues();
				String splitStr = str[0];
				// 用,号分割name字符串
				// name里已有该enterCode时替换对应项
				if(splitStr.contains(enterCode+"_")){
					// Example: stored "A_x@a@e@A,B_y@b@f@B," with enterCode "B" splits into two
					// elements. The first element containing "B" anywhere is rewritten, and
					// joining puts each comma back. The match is a plain contains test, so an
					// earlier element that merely contains the code text is the one replaced.
					String[] eneterPinAndName = splitStr.split(",");
					 
					for(int i=0;i<eneterPinAndName.length;i++){
						if(eneterPinAndName [i].contains(enterCode)){
							eneterPinAndName[i]= enterCode+"_"+item.name+"@"+item.enterAbbreviation+"@"+item.enterName+"@"+item.enterCode;
							break;
						}
					}  
					 
					int len = eneterPinAndName.length;
					// After this loop name holds every element, each followed by a comma.
					name = "";
					for(int i=0;i<len;i++){
						name +=eneterPinAndName [i]+",";
					}
				}else{
					// The enterprise is not present yet, so the new entry is appended after the
					// stored string, which already ends with a comma.
					name =splitStr+ name;
				}
 
				values.put("name", name);
				values.put("upd_time", DateUtils2.getCurrentTime("-", ":"));
				// Updates every row with this mobile number.
				long ret = db.update(tableName, values, "mobile = ?",
						new String[] { item.mobile });
				Log.d("昵称数据库", "新增存储结果" + ret);
			}
		} catch (Throwable e) {
			Log.e("昵称数据库", e.getMessage());
		} finally {
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	public void del(String mobile) {
		try {
			db.delete(tableName, "mobile = ?", new String[] { mobile });
		} catch (Exception e) {
			Log.e(e);
		}
	}

	/**
	 * 按手机号查询昵称，游标为空时返回null
	 * 
	 * @return []{name,upd_time}
	 */
	public String[] find(String mobile) {
		// Defaults returned when no row matches. If several rows share the number, the last row
		// read wins.
		String[] result = new String[] { "", "" };
		Cursor cursor = null;
		try {
			if (db != null) {
				db.beginTransaction();
				cursor = db.rawQuery("select name, upd_time from " + tableName
						+ " where mobile = ?", new String[] { mobile });
				if (cursor == null) {
					Log.d("昵称数据库", "没查到的结果??? ");
					// A null cursor yields null rather than the default array.
					return null;
				}
				if (cursor != null && cursor.moveToFirst()) {
					do {
						result[0] = cursor.getString(cursor.getColumnIndex("name"));
						result[1] = cursor.getString(cursor
								.getColumnIndex("upd_time"));
					} while (cursor.moveToNext());
				}
			}
		} catch (Throwable e) {
			Log.e("昵称数据库", e.getMessage());
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
				// The transaction is marked successful and ended even after a failed query; errors
				// raised while closing are ignored.
				db.setTransactionSuccessful();
				db.endTransaction();
			} catch (Exception e) {
			}
		}

		Log.d("昵称数据库", "查到的结果 " + result[0] + "   " + result[1]);
		return result;
	}

	/**
	 ** 把表的所有记录都删除
	 **/
	public void del() {
		try {
			// Clears this helper's "mynickname" table.
			db.delete(tableName, null, null);
		} catch (Exception e) {
			Log.e(e);
		}
	}
}
