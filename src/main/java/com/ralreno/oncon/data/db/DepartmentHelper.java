/*
 * Reads department rows from the database for an enterCode into DepartmentData objects and builds
 * full department paths from them. Each query catches SQLiteException and passes it to addColumn,
 * which adds a missing coop or power column so that a later call can succeed. The call that failed
 * still returns whatever it had collected before the error. Cursors are closed in finally blocks
 * through AppLifecycleManager.closeCursor. getWholeDeptNameById loads every row with getAllDept,
 * finds the target department, then climbs its parents with the static getAllParentDeptIdBySubId.
 */
package com.ralreno.oncon.data.db;

import android.content.Context;
import android.database.Cursor;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.DepartmentData;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

import unnamed.AppLifecycleManager;

public class DepartmentHelper {
    public Context mContext = MyApplication.getApplicationInstance()
            .getApplicationContext();
    public SQLiteDatabase db;

    public DepartmentHelper(String enterCode) {
        db = DatabaseMan.getInstance().getDB(enterCode);
    }

    /**
     * Looks columns up by name rather than by position, so it works with the select * query in
     * findDetail whatever the table's column order.
     */
    private DepartmentData cursor2data(Cursor c) {
        DepartmentData data = new DepartmentData();
        data.deptid = c.getString(c.getColumnIndex("deptid"));
        data.deptname = c.getString(c.getColumnIndex("deptname"));
        data.deptab = c.getString(c.getColumnIndex("deptab"));
        data.enter_code = c.getString(c.getColumnIndex("enter_code"));
        data.parentid = c.getString(c.getColumnIndex("parentid"));
        data.deptseq = c.getString(c.getColumnIndex("deptseq"));
        data.count = c.getString(c.getColumnIndex("mem_num"));
        data.hide = c.getString(c.getColumnIndex("hide"));
        data.coop = c.getString(c.getColumnIndex("coop"));
        data.power = c.getString(c.getColumnIndex("power"));
        return data;
    }

    /**
     * 获取所有的数据
     */
    private ArrayList<DepartmentData> getAllDept() {
        // No filter is applied, so hidden departments, departments with no members and rows of
        // every enterCode are all returned, which getWholeDeptNameById needs in order to walk
        // parents.
        ArrayList<DepartmentData> arrayList = new ArrayList<DepartmentData>();
        Cursor cursor = null;
        try {
            cursor = db
                    .rawQuery(
                            "select deptid,deptname,deptab,enter_code,parentid,deptseq,mem_num,hide,coop,power from department",
                            null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        DepartmentData dp = new DepartmentData();
                        dp.deptid = cursor.getString(0);
                        dp.deptname = cursor.getString(1);
                        dp.deptab = cursor.getString(2);
                        dp.enter_code = cursor.getString(3);
                        dp.parentid = cursor.getString(4);
                        dp.deptseq = cursor.getString(5);
                        dp.count = cursor.getString(6);
                        dp.hide = cursor.getString(7);
                        dp.coop = cursor.getString(8);
                        dp.power = cursor.getString(9);
                        arrayList.add(dp);
                    } while (cursor.moveToNext());
                }
            }
        } catch (SQLiteException e) {
            // After the missing column is added, this call still returns only the rows collected
            // before the exception; the next call queries the altered table.
            addColumn(e);
        } catch (Throwable e) {
            Log.error(e);
        } finally {
            AppLifecycleManager.closeCursor(cursor);
        }
        return arrayList;
    }

    /**
     * 获取指定父部门下的子部门
     *
     * @param orgid
     * @param parentid
     * @return ArrayList<DepartmentData>
     */
    public ArrayList<DepartmentData> findDep(String orgid, String parentid) {
        // Returns only visible departments (hide='0') with a positive mem_num, in numeric deptseq
        // order, with a null deptseq counted as 1. For example, deptseq values "10", "2" and null
        // sort as null, "2", "10", whereas a plain string sort would put "10" before "2".
        ArrayList<DepartmentData> arrayList = new ArrayList<DepartmentData>();
        Cursor c = null;
        try {
            c = db
                    .rawQuery(
                            "select deptid,deptname,deptab,enter_code,parentid,deptseq,mem_num,hide,coop,power from department where enter_code=? and parentid=? and mem_num is not null and mem_num>0 and hide='0' order by cast(ifnull(deptseq, 1) as integer)",
                            new String[]{orgid, parentid});
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        DepartmentData dp = new DepartmentData();
                        dp.deptid = c.getString(0);
                        dp.deptname = c.getString(1);
                        dp.deptab = c.getString(2);
                        dp.enter_code = c.getString(3);
                        dp.parentid = c.getString(4);
                        dp.deptseq = c.getString(5);
                        dp.count = c.getString(6);
                        dp.hide = c.getString(7);
                        dp.coop = c.getString(8);
                        dp.power = c.getString(9);
                        arrayList.add(dp);
                    } while (c.moveToNext());
                }
            }
        } catch (SQLiteException e) {
            addColumn(e);
        } catch (Throwable e) {
            Log.error(e);
        } finally {
            AppLifecycleManager.closeCursor(c);
        }
        return arrayList;
    }

    /**
     * 获取下一层子部门
     *
     * @param orgid
     * @param parentid
     */
    public ArrayList<DepartmentData> findParent2(String orgid, String parentid) {
        // Runs the same query as findDep but returns null, not an empty list, when no rows match
        // or the query fails, so callers must check for null.
        ArrayList<DepartmentData> arrayList = null;
        Cursor c = null;
        try {
            c = db
                    .rawQuery(
                            "select deptid,deptname,deptab,enter_code,parentid,deptseq,mem_num,hide,coop,power from department where enter_code = ? and parentid = ? and mem_num is not null and mem_num > 0 and hide='0' order by cast(ifnull(deptseq, 1) as integer)",
                            new String[]{orgid, parentid});
            if (c != null) {
                if (c.moveToFirst()) {
                    arrayList = new ArrayList<DepartmentData>();
                    do {
                        DepartmentData dp = new DepartmentData();
                        dp.deptid = c.getString(0);
                        dp.deptname = c.getString(1);
                        dp.deptab = c.getString(2);
                        dp.enter_code = c.getString(3);
                        dp.parentid = c.getString(4);
                        dp.deptseq = c.getString(5);
                        dp.count = c.getString(6);
                        dp.hide = c.getString(7);
                        dp.coop = c.getString(8);
                        dp.power = c.getString(9);
                        arrayList.add(dp);
                    } while (c.moveToNext());
                }
            }
        } catch (SQLiteException e) {
            addColumn(e);
        } catch (Throwable e) {
            Log.error(e);
        } finally {
            AppLifecycleManager.closeCursor(c);
        }
        return arrayList;
    }

    /**
     * 删除表内所有
     */
    public void delAll() {
        // Removes the departments of every enterCode.
        String sql = "delete from department";
        db.execSQL(sql);
    }

    /**
     * 根据enter_code与deptid返回 DepartmentData 详细信息。
     */
    public DepartmentData findDetail(String enter_code, String parentid) {
        // The parentid argument is matched against deptid. If several visible rows match, the loop
        // keeps overwriting data, so the last row wins. The result is null when no visible
        // department matches.
        DepartmentData data = null;
        Cursor c = null;
        try {
            c = db
                    .rawQuery(
                            "select * from department where enter_code = ? and deptid = ? and hide='0' order by cast(ifnull(deptseq, 1) as integer)",
                            new String[]{enter_code, parentid});
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        data = cursor2data(c);
                    } while (c.moveToNext());
                    c.close();
                }
            }
        } catch (SQLiteException e) {
            addColumn(e);
        } catch (Throwable e) {
            Log.error(e);
        } finally {
            AppLifecycleManager.closeCursor(c);
        }

        return data;
    }

    /**
     * Tries both columns, because each helper checks the exception message on its own.
     */
    private void addColumn(SQLiteException e) {
        addColumnCoop(e);
        addColumnPower(e);
    }

    private void addColumnCoop(SQLiteException e) {
        // Recognises the error only by its message text, which must contain both "no such column"
        // and the column name. A failure of the alter itself is logged and swallowed.
        if (e.getMessage().indexOf("no such column") > -1
                && e.getMessage().indexOf("coop") > -1) {
            try {
                // Rows that already exist receive '0' as their coop value.
                db.execSQL("alter table department add column coop TEXT default '0'");
            } catch (Throwable throwable) {
                Log.error(throwable);
            }
        }
    }

    private void addColumnPower(SQLiteException e) {
        if (e.getMessage().indexOf("no such column") > -1
                && e.getMessage().indexOf("power") > -1) {
            try {
                // Rows that already exist receive 'M' as their power value.
                db.execSQL("alter table department add column power TEXT default 'M'");
            } catch (Throwable throwable) {
                Log.error(throwable);
            }
        }
    }

    /**
     * Appends ancestors from the immediate parent upward and stops when no parent is found. For
     * example, if C's parent is B, B's parent is A, and A's parent is not in deptList, resentList
     * becomes [B, A]. The parentid links must not form a cycle, because that lookup is the only
     * stop condition.
     */
    public static void getAllParentDeptIdBySubId(DepartmentData department, List<DepartmentData> deptList, List<DepartmentData> resentList) {
        DepartmentData newDepart = getParentDeptIdBySubId(department, deptList);
        if (newDepart != null) {
            resentList.add(newDepart);
            getAllParentDeptIdBySubId(newDepart, deptList, resentList);
        }
    }

    /**
     * Returns null when department, its enter_code or its parentid is null, or when no row
     * matches. The whole list is scanned, so if several rows share the same enter_code and deptid,
     * the last one wins.
     */
    public static DepartmentData getParentDeptIdBySubId(DepartmentData department, List<DepartmentData> list) {
        DepartmentData newDepartment = null;
        if (department == null) {
            return newDepartment;
        }
        for (DepartmentData s : list) {
            if (department.enter_code != null && department.parentid != null) {
                if (department.enter_code.equals(s.enter_code) && department.parentid.equals(s.deptid)) {
                    newDepartment = s;
                }
            }
        }
        return newDepartment;
    }

    public String getWholeDeptNameById(String enterCode, String deptId) {
        StringBuffer wholeDeptName = new StringBuffer();
        ArrayList<DepartmentData> list = getAllDept();
        DepartmentData department = null;
        for (DepartmentData df : list) {
            // Takes the first row that matches both enterCode and deptId.
            if (df.enter_code.equals(enterCode) && df.deptid.equals(deptId)) {
                department = df;
                break;
            }
        }
        ArrayList<DepartmentData> deptList = new ArrayList<>();
        getAllParentDeptIdBySubId(department, list, deptList);
        // deptList is ordered child-first, so it is read backwards to put the root first. For
        // example, [B, A] gives "A/B/", then the department C is appended to give "A/B/C". If the
        // department is not found, deptList stays empty and the result is "".
        int deptLeng = deptList.size() - 1;
        for (int i = deptLeng; i >= 0; i--) {
            wholeDeptName.append(deptList.get(i).deptname).append("/");
        }
        if (department != null) {
            wholeDeptName.append(department.deptname);
        }
        return wholeDeptName.toString();
    }
}
