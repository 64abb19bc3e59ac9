package com.ralreno.oncon.data.db;

import android.database.Cursor;

import com.ralreno.oncon.data.EnterpriseBranch;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.AppLifecycleManager;

/**
 * The departments of the enterprise being edited (table reg_dept), as the server last listed
 * them; children follow their parent through dept_pid, in sort_no order.
 */
public class RegDeptHelper {

    public SQLiteDatabase db;

    public RegDeptHelper(String name) {
        db = DatabaseMan.getInstance().getDB(name);
    }

    public void delAll() {
        db.execSQL("delete from reg_dept");
    }

    public void insertEBTransaction(ArrayList<EnterpriseBranch> branches) {
        db.beginTransaction();
        try {
            for (EnterpriseBranch b : branches) {
                db.execSQL("insert into reg_dept (enter_code, dept_id, dept_pid, deptname, emp_amount, level, sort_no) values (?,?,?,?,?,?,?)",
                        new Object[]{b.enterCode, b.id, b.parentId, b.name, b.empNumber, String.valueOf(b.level), b.sort_no});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The department, or null. */
    public EnterpriseBranch getEnterpriseBranchById(String enterCode, String deptId) {
        ArrayList<EnterpriseBranch> list = query("select * from reg_dept where enter_code=? and dept_id=?",
                new String[]{enterCode, deptId});
        return list.size() > 0 ? list.get(0) : null;
    }

    /** Every department of the enterprise. */
    public ArrayList<EnterpriseBranch> getAll(String enterCode) {
        return query("select * from reg_dept where enter_code=? order by cast(level as integer), sort_no",
                new String[]{enterCode});
    }

    /** The direct sub-departments of a department. */
    public ArrayList<EnterpriseBranch> getAllSub(String enterCode, String parentId) {
        return query("select * from reg_dept where enter_code=? and dept_pid=? and dept_id<>? order by sort_no",
                new String[]{enterCode, parentId, parentId});
    }

    private ArrayList<EnterpriseBranch> query(String sql, String[] args) {
        ArrayList<EnterpriseBranch> list = new ArrayList<EnterpriseBranch>();
        Cursor c = null;
        try {
            c = db.rawQuery(sql, args);
            if (c != null && c.moveToFirst()) {
                do {
                    int level;
                    try {
                        level = Integer.parseInt(c.getString(c.getColumnIndex("level")));
                    } catch (Exception e) {
                        level = 0;
                    }
                    EnterpriseBranch b = new EnterpriseBranch(c.getString(c.getColumnIndex("dept_id")),
                            c.getString(c.getColumnIndex("enter_code")), c.getString(c.getColumnIndex("deptname")),
                            c.getString(c.getColumnIndex("dept_pid")), level, false, true,
                            c.getInt(c.getColumnIndex("sort_no")));
                    b.empNumber = c.getString(c.getColumnIndex("emp_amount"));
                    list.add(b);
                } while (c.moveToNext());
            }
        } finally {
            AppLifecycleManager.closeCursor(c);
        }
        return list;
    }
}
