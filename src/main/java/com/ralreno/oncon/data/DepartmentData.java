/*
 * Represents one department in an enterprise contact tree, with its children held in depts, and
 * walks that tree recursively. Each walk handles the children before it finishes the current node.
 * Member counts are summed bottom-up and can be written to the department table, children are
 * sorted level by level, and ids are matched across a subtree. The hide methods mark rows in the
 * department and member tables of the given SQLCipher database. The tree must be built into depts
 * before any walk, and the constructor starts it empty.
 */
package com.ralreno.oncon.data;

import android.content.ContentValues;

import com.ralreno.oncon.data.enterprisecontact.DeptComparator;

import java.util.ArrayList;
import java.util.Collections;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.StringUtils2;

/**
 * 部门信息
 *
 */
public class DepartmentData {
    /**
     * 部门主键
     */
    public String deptid;
    /**
     * 部门名称
     */
    public String deptname;
    /**
     * 上级部门id
     */
    public String parentid;
    /**
     * 部门排序号：字母序排序使用
     */
    public String deptab;
    /**
     * 部门排序号：序号排序使用
     */
    public String deptseq;
    /**
     * 操作标志
     */
    public String op;
    /**
     * 人数统计
     */
    public String count;
    /**
     * 机构编码
     */
    public String enter_code;
    /**
     * 是否隐藏,0:不隐藏，1：隐藏
     */
    public String hide = "0";
    /**
     * 是否合作方标识 0:非合作方，1：合作方，默认为非合作方。
     */
    public String coop = Coop_N;
    /**
     * 用户权限标识 M（维护） V（查看），默认 M
     */
    public String power = Power_M;
    /**
     * 直属人员数
     */
    public int directMemCount;
    /**
     * 部门人员数
     */
    public int newCount;
    /**
     * 下级部门
     */
    public ArrayList<DepartmentData> depts;

    /**
     * 是否合作方标识
     */
    public static final String Coop_N = "0";
    /**
     * 是否合作方标识
     */
    public static final String Coop_Y = "1";
    /**
     * 用户权限标识
     */
    public static final String Power_M = "M";
    /**
     * 用户权限标识
     */
    public static final String Power_V = "V";
    public static final String Deptname_zs = "zs";

    /**
     * The match ignores case, so "m" also counts as maintain power. A null value returns false.
     */
    public static boolean isMPower(final String power) {
        return Power_M.equalsIgnoreCase(power);
    }

    /**
     * Only an exact "0" matches, so a null coop returns false even though new instances default
     * coop to Coop_N.
     */
    public static boolean isNCoop(final String coop) {
        return Coop_N.equals(coop);
    }

    public DepartmentData() {
        super();
        depts = new ArrayList<DepartmentData>();
    }

    public boolean isCoop() {
        return Coop_Y.equals(coop);
    }

    /**
     * The post-order sum is stored in newCount. A leaf returns its directMemCount. A department
     * with 2 direct members and children totalling 3 and 4 gets 9. Neither count nor the database
     * is touched.
     */
    public int computeMemNum() {
        int result = 0;
        for (DepartmentData dept : depts) {
            result += dept.computeMemNum();
        }
        newCount = result + directMemCount;
        return newCount;
    }

    /**
     * 计算部门人数,写入数据库.
     */
    public int computeMemNumAndUpd(SQLiteDatabase db) {
        int result = 0;
        for (DepartmentData dept : depts) {
            result += dept.computeMemNumAndUpd(db);
        }
        newCount = result + directMemCount;
        String sNewNum = "" + newCount;
        // The comparison uses the string form. A count of "9" with a newCount of 9 skips the
        // write, while a null count always triggers it. count itself is left unchanged after the
        // update.
        if (!sNewNum.equals(count)) {
            db.execSQL("update department set mem_num = ?  where deptid = ? and enter_code = ?",
                    new String[]{String.valueOf(newCount), deptid, enter_code});
        }
        return newCount;
    }

    /**
     * 部门id生成.
     *
     * @return enter_code:deptid
     */
    public String getSelectId() {
        return StringUtils2.nullToEmpty(enter_code) + ":" + StringUtils2.nullToEmpty(deptid);
    }

    /**
     * 递归排序下级部门.
     */
    public void sortDept() {
        // Each child list is sorted before the walk descends into it, so every level ends up
        // ordered by DeptComparator.
        Collections.sort(depts, new DeptComparator());
        for (DepartmentData d : depts) {
            d.sortDept();
        }
    }

    /**
     * 本部门或其下级部门是否与给定id匹配
     */
    public boolean hasMe(String empid, ArrayList<String> deptids) {

        // The empid argument is compared with this department's deptid, and so is each entry of
        // deptids. Both must be non-null, or the equals call throws. The method returns true as
        // soon as this node or any descendant matches.
        if (empid.equals(deptid)) {
            return true;
        }

        for (String id : deptids) {
            if (id.equals(deptid)) {
                return true;
            }
        }
        for (DepartmentData d : depts) {
            if (d.hasMe(empid, deptids)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 隐藏部门及其成员
     */
    public void hideDept(SQLiteDatabase db, String deptid, boolean hide) {
        // The flag is passed by value, so it becomes true only from the matching department
        // downward. Calling this on the root with id B and false hides B and its whole subtree,
        // while B's siblings and ancestors keep their rows.
        if (deptid.equals(this.deptid)) {
            hide = true;
        }
        for (DepartmentData d : depts) {
            d.hideDept(db, deptid, hide);
        }
        // Marks both the department row and its member rows as hidden. The rows are matched by
        // this.deptid, not by the deptid argument.
        if (hide) {
            ContentValues cv = new ContentValues();
            cv.put("hide", "1");
            db.update("department", cv,
                    "deptid = ? and enter_code = ?",
                    new String[]{this.deptid, enter_code});
            db.update("member", cv,
                    "deptid = ? and enter_code = ?",
                    new String[]{this.deptid, enter_code});
        }

    }

    /**
     * 隐藏除本人外的成员或部门
     */
    public void onlyShowMe(SQLiteDatabase db, String deptId, ArrayList<String> deptids, boolean b) {
        // Works like hideDept, starting from the department whose id is deptId and going down.
        // Within that subtree, a department that is or contains one of the given ids keeps only
        // the members whose mobile contains the bound phone number. Any other department is hidden
        // along with all its members.
        if (deptId.equals(this.deptid)) {
            b = true;
        }
        for (DepartmentData d : depts) {
            d.onlyShowMe(db, deptId, deptids, b);
        }
        if (b) {
            // hasMe is true for the starting department itself, because deptId equals its deptid,
            // so its members matching the bound number stay visible.
            if (hasMe(deptId, deptids)) {
                ContentValues cv = new ContentValues();
                cv.put("hide", "1");
                db.update("member", cv,
                        "deptid = ? and enter_code = ? and mobile not like ?",
                        new String[]{this.deptid, enter_code,
                                "%" + AccountData.getInstance().getBindphonenumber() + "%"});
            } else {
                ContentValues cv = new ContentValues();
                cv.put("hide", "1");
                db.update("department", cv,
                        "deptid = ? and enter_code = ?",
                        new String[]{this.deptid, enter_code});
                db.update("member", cv,
                        "deptid = ? and enter_code = ?",
                        new String[]{this.deptid, enter_code});
            }
        }
    }

}
