package com.ralreno.oncon.data.db;

import android.database.Cursor;

import com.ralreno.oncon.data.EnterpriseEmployee;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.AppLifecycleManager;

/**
 * The people of the enterprise being edited (table reg_employee), by department, in sort_no
 * order.
 */
public class RegEmployeeHelper {

    public SQLiteDatabase db;

    public RegEmployeeHelper(String name) {
        db = DatabaseMan.getInstance().getDB(name);
    }

    public void delAll() {
        db.execSQL("delete from reg_employee");
    }

    public void insertEETransaction(ArrayList<EnterpriseEmployee> employees) {
        db.beginTransaction();
        try {
            for (EnterpriseEmployee e : employees) {
                db.execSQL("insert into reg_employee (emp_id, dept_id, enter_code, emp_name, emp_mobile, emp_sex, emp_position, emp_email, level, sort_no) values (?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{e.empId, e.parentId, e.enterCode, e.name, e.mobile, e.sex, e.postion, e.email,
                                String.valueOf(e.level), e.sort_no});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public ArrayList<EnterpriseEmployee> getAllByDeptid(String enterCode, String deptId) {
        ArrayList<EnterpriseEmployee> list = new ArrayList<EnterpriseEmployee>();
        Cursor c = null;
        try {
            c = db.rawQuery("select * from reg_employee where enter_code=? and dept_id=? order by sort_no",
                    new String[]{enterCode, deptId});
            if (c != null && c.moveToFirst()) {
                do {
                    int level;
                    try {
                        level = Integer.parseInt(c.getString(c.getColumnIndex("level")));
                    } catch (Exception ex) {
                        level = 0;
                    }
                    EnterpriseEmployee e = new EnterpriseEmployee(c.getString(c.getColumnIndex("emp_id")), enterCode,
                            c.getString(c.getColumnIndex("emp_name")), false, deptId, level, false,
                            c.getString(c.getColumnIndex("emp_mobile")), c.getInt(c.getColumnIndex("sort_no")));
                    e.sex = c.getString(c.getColumnIndex("emp_sex"));
                    e.postion = c.getString(c.getColumnIndex("emp_position"));
                    e.email = c.getString(c.getColumnIndex("emp_email"));
                    list.add(e);
                } while (c.moveToNext());
            }
        } finally {
            AppLifecycleManager.closeCursor(c);
        }
        return list;
    }
}
