/*
 * Backs up personal contacts in table personal_contact_backup, in the database that DatabaseMan
 * returns for the given oncon id. getCVFromData maps a PersonalContactData onto the table's
 * columns and is shared by the insert and both update methods; the three readers map columns back
 * by name. The account field is stored in column extra_2, which findAll filters on, so each
 * login's contacts can be listed separately. The class never creates the table, so every method
 * expects personal_contact_backup to exist already. Apart from the batch insert, no method catches
 * exceptions, so database errors reach the caller.
 */
package com.ralreno.oncon.data.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.PersonalContactData;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.AppConfig;

/**
 * 私人通讯录数据库工具类
 */
public class PersonalContactHelper {
    public static final String TABLENAME = "reg_dept";
    /**
     * Database handle set once in the constructor and shared by all methods.
     */
    public SQLiteDatabase db;

    public PersonalContactHelper(String onconId) {
        db = DatabaseMan.getInstance().getDB(onconId);
    }

    /**
     * 插入单条私人联系人数据
     *
     * @param data 私人联系人
     */
    public void insertPC(PersonalContactData data) {
        // The row id returned by insert is discarded, so callers get no result from this method.
        db.insert("personal_contact_backup", null, getCVFromData(data));
    }

    /**
     * 事务批量插入数据
     *
     * @param dataList 要插入的私人联系人列表
     */
    public void insertPCTransaction(List<PersonalContactData> dataList) {
        // Runs the whole batch as one transaction. If any insert throws, setTransactionSuccessful
        // is skipped and endTransaction rolls back every row of the batch. The exception is
        // printed, not rethrown, so the caller cannot tell that nothing was saved. An empty list
        // commits an empty transaction.
        db.beginTransaction();
        try {
            for (int i = 0; i < dataList.size(); i++) {
                insertPC(dataList.get(i));
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 从私人联系人信息生成一个contentValue
     *
     * @param pd 私人联系人信息
     * @return 返回一个contentvalue对象
     */
    public ContentValues getCVFromData(PersonalContactData pd) {
        // Builds 21 column values. contactId goes to contact_id and account goes to extra_2, and
        // every other field goes to the column of the same name. A null field is stored as NULL.
        // Because both updates use this map, they overwrite all 21 columns, not only the fields
        // that changed.
        ContentValues cv = new ContentValues();
        cv.put("uuid", pd.uuid);
        cv.put("contact_id", pd.contactId);
        cv.put("name", pd.name);
        cv.put("hphone", pd.hphone);
        cv.put("ofphone", pd.ofphone);
        cv.put("mphone1", pd.mphone1);
        cv.put("mphone2", pd.mphone2);
        cv.put("mphone3", pd.mphone3);
        cv.put("fax", pd.fax);
        cv.put("email1", pd.email1);
        cv.put("email2", pd.email2);
        cv.put("email3", pd.email3);
        cv.put("company", pd.company);
        cv.put("department", pd.department);
        cv.put("title", pd.title);
        cv.put("faddress", pd.faddress);
        cv.put("waddress", pd.waddress);
        cv.put("homepage", pd.homepage);
        cv.put("onconaccount", pd.onconaccount);
        cv.put("photo", pd.photo);
        cv.put("extra_2", pd.account);
        return cv;
    }

    // 单个查找
    public PersonalContactData getPCByContactId(String contactId) {
        PersonalContactData pd = null;
        // Matches on contact_id. When several rows match, only the first returned row is read;
        // when none match, the method returns null. Columns are found by name, so their order in
        // the table does not matter.
        Cursor cur = db.rawQuery("select * from personal_contact_backup where contact_id = ?",
                new String[] { contactId });
        if (cur.moveToFirst()) {
            pd = new PersonalContactData();
            pd.uuid = cur.getString(cur.getColumnIndex("uuid"));
            pd.contactId = cur.getString(cur.getColumnIndex("contact_id"));
            pd.mphone1 = cur.getString(cur.getColumnIndex("mphone1"));
            pd.name = cur.getString(cur.getColumnIndex("name"));
            pd.company = cur.getString(cur.getColumnIndex("company"));
            pd.department = cur.getString(cur.getColumnIndex("department"));
            pd.email1 = cur.getString(cur.getColumnIndex("email1"));
            pd.email2 = cur.getString(cur.getColumnIndex("email2"));
            pd.email3 = cur.getString(cur.getColumnIndex("email3"));
            pd.faddress = cur.getString(cur.getColumnIndex("faddress"));
            pd.fax = cur.getString(cur.getColumnIndex("fax"));
            pd.homepage = cur.getString(cur.getColumnIndex("homepage"));
            pd.hphone = cur.getString(cur.getColumnIndex("hphone"));
            pd.mphone2 = cur.getString(cur.getColumnIndex("mphone2"));
            pd.mphone3 = cur.getString(cur.getColumnIndex("mphone3"));
            pd.ofphone = cur.getString(cur.getColumnIndex("ofphone"));
            pd.onconaccount = cur.getString(cur.getColumnIndex("onconaccount"));
            pd.photo = cur.getString(cur.getColumnIndex("photo"));
            pd.title = cur.getString(cur.getColumnIndex("title"));
            pd.waddress = cur.getString(cur.getColumnIndex("waddress"));
            pd.account = cur.getString(cur.getColumnIndex("extra_2"));
        }
        if (cur != null) {
            cur.close();
        }
        return pd;
    }

    /**
     * Works like getPCByContactId, but matches on the uuid column.
     */
    public PersonalContactData getPCByUUID(String uuid) {
        PersonalContactData pd = null;
        Cursor cur = db.rawQuery("select * from personal_contact_backup where uuid = ?",
                new String[] { uuid });
        if (cur.moveToFirst()) {
            pd = new PersonalContactData();
            pd.uuid = cur.getString(cur.getColumnIndex("uuid"));
            pd.contactId = cur.getString(cur.getColumnIndex("contact_id"));
            pd.mphone1 = cur.getString(cur.getColumnIndex("mphone1"));
            pd.name = cur.getString(cur.getColumnIndex("name"));
            pd.company = cur.getString(cur.getColumnIndex("company"));
            pd.department = cur.getString(cur.getColumnIndex("department"));
            pd.email1 = cur.getString(cur.getColumnIndex("email1"));
            pd.email2 = cur.getString(cur.getColumnIndex("email2"));
            pd.email3 = cur.getString(cur.getColumnIndex("email3"));
            pd.faddress = cur.getString(cur.getColumnIndex("faddress"));
            pd.fax = cur.getString(cur.getColumnIndex("fax"));
            pd.homepage = cur.getString(cur.getColumnIndex("homepage"));
            pd.hphone = cur.getString(cur.getColumnIndex("hphone"));
            pd.mphone2 = cur.getString(cur.getColumnIndex("mphone2"));
            pd.mphone3 = cur.getString(cur.getColumnIndex("mphone3"));
            pd.ofphone = cur.getString(cur.getColumnIndex("ofphone"));
            pd.onconaccount = cur.getString(cur.getColumnIndex("onconaccount"));
            pd.photo = cur.getString(cur.getColumnIndex("photo"));
            pd.title = cur.getString(cur.getColumnIndex("title"));
            pd.waddress = cur.getString(cur.getColumnIndex("waddress"));
            pd.account = cur.getString(cur.getColumnIndex("extra_2"));
        }
        if (cur != null) {
            cur.close();
        }
        return pd;
    }

    /**
     * 全部查找
     */
    public ArrayList<PersonalContactData> findAll(String loginid) {
        // Returns only rows whose extra_2 equals loginid, so contacts saved with another account
        // are left out. If nothing matches, an empty list is returned, not null.
        Cursor cur = db.rawQuery("select * from personal_contact_backup where extra_2 = ?", new String[] { loginid });
        ArrayList<PersonalContactData> pdlist = new ArrayList<PersonalContactData>();
        if (cur.moveToFirst()) {
            do {
                PersonalContactData pd = new PersonalContactData();
                pd.uuid = cur.getString(cur.getColumnIndex("uuid"));
                pd.contactId = cur.getString(cur.getColumnIndex("contact_id"));
                pd.mphone1 = cur.getString(cur.getColumnIndex("mphone1"));
                pd.name = cur.getString(cur.getColumnIndex("name"));
                pd.company = cur.getString(cur.getColumnIndex("company"));
                pd.department = cur.getString(cur.getColumnIndex("department"));
                pd.email1 = cur.getString(cur.getColumnIndex("email1"));
                pd.email2 = cur.getString(cur.getColumnIndex("email2"));
                pd.email3 = cur.getString(cur.getColumnIndex("email3"));
                pd.faddress = cur.getString(cur.getColumnIndex("faddress"));
                pd.fax = cur.getString(cur.getColumnIndex("fax"));
                pd.homepage = cur.getString(cur.getColumnIndex("homepage"));
                pd.hphone = cur.getString(cur.getColumnIndex("hphone"));
                pd.mphone2 = cur.getString(cur.getColumnIndex("mphone2"));
                pd.mphone3 = cur.getString(cur.getColumnIndex("mphone3"));
                pd.ofphone = cur.getString(cur.getColumnIndex("ofphone"));
                pd.onconaccount = cur.getString(cur.getColumnIndex("onconaccount"));
                pd.photo = cur.getString(cur.getColumnIndex("photo"));
                pd.title = cur.getString(cur.getColumnIndex("title"));
                pd.waddress = cur.getString(cur.getColumnIndex("waddress"));
                pd.account = cur.getString(cur.getColumnIndex("extra_2"));
                pdlist.add(pd);
            } while (cur.moveToNext());
        }
        if (cur != null) {
            cur.close();
        }
        return pdlist;
    }

    /**
     * Does nothing; the database held in db is not closed by this class.
     */
    public synchronized void close() {
    }

    /**
     * 删除一条私人联系人数据
     *
     * @param id 用户的contactid
     */
    public void deletePC(String id) {
        String[] deleteArgs = { id };
        // Removes every row with this contact_id. An id with no row changes nothing.
        db.delete("personal_contact_backup", "contact_id=?", deleteArgs);
        Log.e(AppConfig.LOG_TAG, "steven-delete data'id " + id);
    }

    public void updatePCBYContactID(String id, PersonalContactData pd) {
        String[] deleteArgs = { id };
        // Rows are matched by id, but contact_id itself is rewritten from pd.contactId. If the two
        // differ, the row afterwards answers to the new contact id.
        db.update("personal_contact_backup", getCVFromData(pd), "contact_id=?", deleteArgs);
    }

    public void updatePCBYUUID(String uuid, PersonalContactData pd) {
        String[] deleteArgs = { uuid };
        // Matched by uuid; the uuid column is rewritten from pd.uuid in the same way.
        db.update("personal_contact_backup", getCVFromData(pd), "uuid=?", deleteArgs);
    }
}
