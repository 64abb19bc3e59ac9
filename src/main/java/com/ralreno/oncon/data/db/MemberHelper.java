/*
 * Reads and writes the contact directory tables (org, department, member and the related myapp,
 * current, attention, recommend and deproom_relation tables) in an SQLCipher database. The static
 * synDatas applies a batch of change records inside one transaction, choosing an insert, update or
 * delete by record type and op code. Afterwards it recomputes member counts through initMemNum,
 * which builds per-enterprise department trees from getDeptMap and getDirectMemNum. The instance
 * methods run queries on the database taken in the constructor and turn rows into MemberData,
 * splitting the mobile column on '|' into mobile, office and home numbers. Most methods log and
 * swallow exceptions, returning null, an empty or partial collection, or false instead of
 * throwing.
 */
package com.ralreno.oncon.data.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.DepartmentData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.Orgnization;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteStatement;

import unnamed.AppLifecycleManager;
import unnamed.StringUtils2;

/**
 * Static methods take the database as a parameter, so a caller can run them on any open handle;
 * instance methods use the db field. Static synchronized methods lock on the class, while instance
 * synchronized methods lock on the helper object, so the two groups do not exclude each other.
 */
public class MemberHelper {

    public static final String TAG = "MemberHelper";

    /**
     * Set once in the constructor and used by every instance query. Only findMemList and findMem
     * check it for null before use.
     */
    public SQLiteDatabase db;

    /**
     * The database handle comes from the DatabaseMan singleton, keyed by the given password; no
     * query runs here.
     */
    public MemberHelper(String pwd) {
        db = DatabaseMan.getInstance().getDB(pwd);
    }

    /**
     * Probes each column with a throwaway select and adds the column only when SQLite reports it
     * as missing. On an up-to-date schema both probes succeed, so calling this before every sync
     * changes nothing. synDatas calls it first because its department statements name coop and
     * power, and compiling them against an older table would fail.
     */
    public static void addColumn4SyncData(SQLiteDatabase db) {
        // 旧库缺少 coop 列时补加
        try {
            // The result is discarded; only the exception matters, because its message tells
            // addColumnCoop whether the column is absent.
            db.execSQL("select coop from department limit 1");
        } catch (SQLiteException e) {
            addColumnCoop(e, db);
        } catch (Throwable e) {
            Log.e(e);
        }
        // 旧库缺少 power 列时补加
        try {
            db.execSQL("select power from department limit 1");
        } catch (SQLiteException e) {
            addColumnPower(e, db);
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    /**
     * Alters the table only when the message names both the missing-column error and this column,
     * so a SQLiteException with another cause never leads to an alter. A failed alter is logged
     * and not rethrown.
     */
    public static void addColumnCoop(SQLiteException e,
                                     SQLiteDatabase db) {
        if (e.getMessage().indexOf("no such column") > -1 && e.getMessage().indexOf("coop") > -1) {// 判断不存在字段
            try {
                // Existing department rows get '0' in the new column.
                db.execSQL("alter table department add column coop TEXT default '0'");
            } catch (Throwable e1) {
                Log.e(e1);
            }
        }
    }

    public static void addColumnPower(SQLiteException e,
                                      SQLiteDatabase db) {
        if (e.getMessage().indexOf("no such column") > -1 && e.getMessage().indexOf("power") > -1) {// 判断不存在字段
            try {
                // Existing department rows get 'M' in the new column.
                db.execSQL("alter table department add column power TEXT default 'M'");
            } catch (Throwable e1) {
                Log.e(e1);
            }
        }
    }

    /**
     * Looks up every column index by name on each call, which costs 18 lookups per row. It suits
     * single-row reads, while loops use the cursor2MemberIdx pair. The fields come from the
     * current cursor row, so the caller must position the cursor first.
     */
    public static MemberData cursor2MemberData(Cursor c) {
        MemberData m = new MemberData();

        String string = c.getString(c.getColumnIndex("mobile"));
        // The bar is escaped because split takes a regex, and a bare "|" would split between every
        // character. String.split drops trailing empty parts: "111|222" gives mobile 111, office
        // 222 and home null; "111||" gives length 1, so office and home are null; "|222" gives an
        // empty mobile string.
        String[] s = string.split("\\|");
        m.mobile = s.length >= 1 ? s[0] : null;
        m.office = s.length >= 2 ? s[1] : null;
        m.home = s.length >= 3 ? s[2] : null;
        m.name = c.getString(c.getColumnIndex("name"));
        m.sex = c.getString(c.getColumnIndex("sex"));
        m.position = c.getString(c.getColumnIndex("position"));
        m.email = c.getString(c.getColumnIndex("email"));
        m.fax = c.getString(c.getColumnIndex("fax"));
        m.empid = c.getString(c.getColumnIndex("empid"));
        m.enter_code = c.getString(c.getColumnIndex("enter_code"));
        m.enter_name = c.getString(c.getColumnIndex("enter_name"));
        m.deptid = c.getString(c.getColumnIndex("deptid"));
        m.deptab = c.getString(c.getColumnIndex("deptab"));
        m.deptname = c.getString(c.getColumnIndex("deptname"));
        m.parentid = c.getString(c.getColumnIndex("parentid"));
        m.deptseq = c.getString(c.getColumnIndex("deptseq"));
        m.enterid = c.getString(c.getColumnIndex("enterid"));
        m.empseq = c.getString(c.getColumnIndex("empseq"));
        m.op = c.getString(c.getColumnIndex("op"));
        m.visible = c.getString(c.getColumnIndex("visible"));
        return m;
    }

    /** Reads a member row through the column indexes cursor2MemberIdx resolved once per cursor. */
    public static MemberData cursor2MemberData(Cursor c, int[] x) {
        // x must come from cursor2MemberIdx on a cursor with the same column layout. Positions 0
        // to 17 are read in the order mobile, name, sex, position, email, fax, empid, enter_code,
        // enter_name, deptid, deptab, deptname, parentid, deptseq, enterid, empseq, op, visible.
        MemberData m = new MemberData();
        String[] s = c.getString(x[0]).split("\\|");
        m.mobile = s.length >= 1 ? s[0] : null;
        m.office = s.length >= 2 ? s[1] : null;
        m.home = s.length >= 3 ? s[2] : null;
        m.name = c.getString(x[1]);
        m.sex = c.getString(x[2]);
        m.position = c.getString(x[3]);
        m.email = c.getString(x[4]);
        m.fax = c.getString(x[5]);
        m.empid = c.getString(x[6]);
        m.enter_code = c.getString(x[7]);
        m.enter_name = c.getString(x[8]);
        m.deptid = c.getString(x[9]);
        m.deptab = c.getString(x[10]);
        m.deptname = c.getString(x[11]);
        m.parentid = c.getString(x[12]);
        m.deptseq = c.getString(x[13]);
        m.enterid = c.getString(x[14]);
        m.empseq = c.getString(x[15]);
        m.op = c.getString(x[16]);
        m.visible = c.getString(x[17]);
        return m;
    }

    /**
     * Resolved once per cursor so that loops over many rows avoid repeating the name lookups. The
     * array order is a contract with the indexed cursor2MemberData: a new field must be appended
     * here and read at the same position there.
     */
    public static int[] cursor2MemberIdx(Cursor c) {
        int[] x = new int[]{
                c.getColumnIndex("mobile"),
                c.getColumnIndex("name"),
                c.getColumnIndex("sex"),
                c.getColumnIndex("position"),
                c.getColumnIndex("email"),
                c.getColumnIndex("fax"),
                c.getColumnIndex("empid"),
                c.getColumnIndex("enter_code"),
                c.getColumnIndex("enter_name"),
                c.getColumnIndex("deptid"),
                c.getColumnIndex("deptab"),
                c.getColumnIndex("deptname"),
                c.getColumnIndex("parentid"),
                c.getColumnIndex("deptseq"),
                c.getColumnIndex("enterid"),
                c.getColumnIndex("empseq"),
                c.getColumnIndex("op"),
                c.getColumnIndex("visible")};
        return x;
    }

    /**
     * 增量同步保存数据
     */
    public static synchronized boolean synDatas(SQLiteDatabase db, List<Object> list, String isSlowsync) {
        // Each statement is compiled once and reused for every record by rebinding its parameters.
        // All start as null so the finally block closes only the statements that were actually
        // compiled before any failure.
        SQLiteStatement insertOrgSQLC = null;

        SQLiteStatement updateOrgSQLC = null;
        SQLiteStatement insertDeptSQLC = null;

        SQLiteStatement insertDeptMemNumSQLC = null;
        SQLiteStatement updateDeptSQLC = null;

        SQLiteStatement insertMemberSQLC = null;
        SQLiteStatement updateMemberSQLC = null;

        // The method is synchronized on the class, which also guards the static delete helpers it
        // calls. Java locks are reentrant, so those nested calls do not block.
        try {
            // Must run before the statements are compiled, because sql3, sql4 and sql6 reference
            // coop and power.
            addColumn4SyncData(db);
            Log.e(TAG, "synDatas start");

            // Every write in the batch shares this transaction. If any step throws,
            // setTransactionSuccessful is skipped and endTransaction rolls the whole batch back,
            // including deletes done by the helper methods.
            db.beginTransaction();

            String sql = "insert into org(enter_code, enter_name, real_name, additional) values(?,?,?,?)";
            insertOrgSQLC = db.compileStatement(sql);
            String sql2 = "update org set enter_name=?, real_name=?, additional=? where enter_code = ?";
            updateOrgSQLC = db.compileStatement(sql2);

            String sql3 = "insert into department (deptid, deptname, deptab, enter_code, "
                    + "parentid, deptseq, coop, power) "
                    + "values (?,?,?,?,?,?,?,?)";
            insertDeptSQLC = db.compileStatement(sql3);

            // Variant that also writes mem_num from the record's newCount. It is used when
            // isSlowsync is "0", because initMemNum skips recomputing department counts in that
            // mode.
            String sql6 = "insert into department (deptid, deptname, deptab, enter_code, "
                    + "parentid, deptseq, mem_num, coop, power) "
                    + "values (?,?,?,?,?,?,?,?,?)";
            insertDeptMemNumSQLC = db.compileStatement(sql6);

            String sql4 = "update department set deptname = ?, deptab = ?,"
                    + " parentid = ?, deptseq = ?, "
                    + "coop = ?, power = ? "
                    + "where deptid = ? and enter_code = ?";
            updateDeptSQLC = db.compileStatement(sql4);

            String sql5 = "insert into member (name, sex, position, mobile, office, "
                    + "email, fax, empid, enter_code, enter_name, deptid, deptab, "
                    + "deptname, parentid, deptseq, enterid, empseq, op, visible) "
                    + "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            insertMemberSQLC = db.compileStatement(sql5);
            String sql7 = "update member set name = ?, sex = ?, position = ?, mobile = ?, "
                    + "office = ?, email = ?, fax = ?, enter_name = ?, deptid = ?, deptab = ?, "
                    + "deptname = ?, parentid = ?, deptseq = ?, enterid = ?, empseq = ?, op = ?, visible = ?"
                    + " where empid = ? and enter_code = ?";
            updateMemberSQLC = db.compileStatement(sql7);

            // Records are applied in list order, so the caller's order decides the outcome. An add
            // followed by a delete of the same key in one batch ends with the row gone.
            for (int i = 0; i < list.size(); i++) {
                Object object = list.get(i);
                // Dispatch is by runtime type. Objects of any other type, and op values other than
                // "a", "m" and "d", are passed over without effect.
                if (object instanceof Orgnization) {
                    Orgnization org = (Orgnization) object;
                    // "a" always inserts a new row; what happens when a row with the same key
                    // exists is left to the table's constraints.
                    if ("a".equals(org.op)) {
                        insertOrgSQLC.bindString(1, org.enter_code);
                        insertOrgSQLC.bindString(2, org.enter_name);
                        // These two fields are optional and are bound as empty strings when null;
                        // the other fields are bound exactly as given.
                        insertOrgSQLC.bindString(3, StringUtils2.nullToEmpty(org.real_name));
                        insertOrgSQLC.bindString(4, StringUtils2.nullToEmpty(org.additional));

                        insertOrgSQLC.executeInsert();

                    } else if ("m".equals(org.op)) {
                        updateOrgSQLC.bindString(1, org.enter_name);
                        updateOrgSQLC.bindString(2, StringUtils2.nullToEmpty(org.real_name));
                        updateOrgSQLC.bindString(3, StringUtils2.nullToEmpty(org.additional));
                        updateOrgSQLC.bindString(4, org.enter_code);

                        // An update that matches no row changes nothing; it does not fall back to
                        // an insert.
                        updateOrgSQLC.executeUpdateDelete();

                    } else if ("d".equals(org.op)) {
                        // Removes the enterprise together with its rows in the myapp, current,
                        // attention, recommend, member and department tables, inside this same
                        // transaction.
                        delAllContacts(db, org.enter_code);
                    }// end if
                } else if (object instanceof DepartmentData) {
                    DepartmentData dpt = (DepartmentData) object;
                    if ("a".equals(dpt.op)) {
                        // "0" selects the statement that also stores the member count supplied
                        // with the record.
                        if ("0".equals(isSlowsync)) {
                            insertDeptMemNumSQLC.bindString(1, dpt.deptid);
                            insertDeptMemNumSQLC.bindString(2, dpt.deptname);
                            insertDeptMemNumSQLC.bindString(3, dpt.deptab);
                            insertDeptMemNumSQLC.bindString(4, dpt.enter_code);
                            insertDeptMemNumSQLC.bindString(5, dpt.parentid);
                            insertDeptMemNumSQLC.bindString(6, dpt.deptseq);
                            // newCount is bound as an integer into mem_num.
                            insertDeptMemNumSQLC.bindLong(7, dpt.newCount);
                            insertDeptMemNumSQLC.bindString(8, dpt.coop);
                            insertDeptMemNumSQLC.bindString(9, dpt.power);

                            insertDeptMemNumSQLC.executeInsert();
                        } else {
                            insertDeptSQLC.bindString(1, dpt.deptid);
                            insertDeptSQLC.bindString(2, dpt.deptname);
                            insertDeptSQLC.bindString(3, dpt.deptab);
                            insertDeptSQLC.bindString(4, dpt.enter_code);
                            insertDeptSQLC.bindString(5, dpt.parentid);
                            insertDeptSQLC.bindString(6, dpt.deptseq);
                            insertDeptSQLC.bindString(7, dpt.coop);
                            insertDeptSQLC.bindString(8, dpt.power);

                            insertDeptSQLC.executeInsert();
                        }

                    } else if ("m".equals(dpt.op)) {
                        updateDeptSQLC.bindString(1, dpt.deptname);
                        updateDeptSQLC.bindString(2, dpt.deptab);
                        updateDeptSQLC.bindString(3, dpt.parentid);
                        updateDeptSQLC.bindString(4, dpt.deptseq);
                        updateDeptSQLC.bindString(5, dpt.coop);
                        updateDeptSQLC.bindString(6, dpt.power);
                        // Same key pair as the where clause of sql4, so a department is identified
                        // per enterprise.
                        updateDeptSQLC.bindString(7, dpt.deptid);
                        updateDeptSQLC.bindString(8, dpt.enter_code);

                        updateDeptSQLC.executeUpdateDelete();

                    } else if ("d".equals(dpt.op)) {
                        // Only the department row is deleted; members that point to it are left in
                        // place.
                        delAllContactsByDept(db, dpt.enter_code, dpt.deptid);
                    }// end if
                } else if (object instanceof MemberData) {
                    // Insert and update bind 19 values each; their positions must follow the
                    // column lists of sql5 and sql7 exactly.
                    MemberData m = (MemberData) object;
                    if ("a".equals(m.op)) {
                        insertMemberSQLC.bindString(1, m.name);
                        insertMemberSQLC.bindString(2, m.sex);
                        insertMemberSQLC.bindString(3, m.position);
                        insertMemberSQLC.bindString(4, m.mobile);
                        insertMemberSQLC.bindString(5, m.office);

                        insertMemberSQLC.bindString(6, m.email);
                        insertMemberSQLC.bindString(7, m.fax);
                        insertMemberSQLC.bindString(8, m.empid);
                        insertMemberSQLC.bindString(9, m.enter_code);
                        insertMemberSQLC.bindString(10, m.enter_name);

                        insertMemberSQLC.bindString(11, m.deptid);
                        insertMemberSQLC.bindString(12, m.deptab);
                        insertMemberSQLC.bindString(13, m.deptname);
                        insertMemberSQLC.bindString(14, m.parentid);
                        insertMemberSQLC.bindString(15, m.deptseq);

                        insertMemberSQLC.bindString(16, m.enterid);
                        insertMemberSQLC.bindString(17, m.empseq);
                        // The op column stores the record's own op, so inserted rows hold "a" and
                        // updated rows hold "m".
                        insertMemberSQLC.bindString(18, m.op);
                        insertMemberSQLC.bindString(19, m.visible);

                        insertMemberSQLC.executeInsert();

                    } else if ("m".equals(m.op)) {
                        updateMemberSQLC.bindString(1, m.name);
                        updateMemberSQLC.bindString(2, m.sex);
                        updateMemberSQLC.bindString(3, m.position);
                        updateMemberSQLC.bindString(4, m.mobile);
                        updateMemberSQLC.bindString(5, m.office);

                        updateMemberSQLC.bindString(6, m.email);
                        updateMemberSQLC.bindString(7, m.fax);
                        updateMemberSQLC.bindString(8, m.enter_name);
                        updateMemberSQLC.bindString(9, m.deptid);
                        updateMemberSQLC.bindString(10, m.deptab);

                        updateMemberSQLC.bindString(11, m.deptname);
                        updateMemberSQLC.bindString(12, m.parentid);
                        updateMemberSQLC.bindString(13, m.deptseq);
                        updateMemberSQLC.bindString(14, m.enterid);
                        updateMemberSQLC.bindString(15, m.empseq);

                        updateMemberSQLC.bindString(16, m.op);
                        updateMemberSQLC.bindString(17, m.visible);
                        updateMemberSQLC.bindString(18, m.empid);
                        updateMemberSQLC.bindString(19, m.enter_code);

                        updateMemberSQLC.executeUpdateDelete();
                    } else if ("d".equals(m.op)) {
                        // Deletes the member row and the same member's rows in current, attention
                        // and recommend, matched by enter_code and empid.
                        delAllContactsByMem(db, m.enter_code, m.empid);
                    }// end if
                }// end if
            }// end for

            // Runs after all records so the counts reflect the whole batch, and inside the
            // transaction so they commit with it. initMemNum catches its own errors, so a counting
            // failure does not roll back the data changes.
            initMemNum(db, isSlowsync);

            // Reached only if every statement succeeded; from here endTransaction in the finally
            // block commits.
            db.setTransactionSuccessful();
            return true;

        } catch (Exception e) {
            // Any exception ends here, and the method returns false below after the rollback.
            Log.e(e);
        } finally {
            Log.e(TAG, "synDatas end");
            // Always closes the transaction first and then releases each compiled statement that
            // exists.
            db.endTransaction();

            if (insertOrgSQLC != null) {
                insertOrgSQLC.close();
            }

            if (updateOrgSQLC != null) {
                updateOrgSQLC.close();
            }

            if (insertDeptSQLC != null) {
                insertDeptSQLC.close();
            }

            if (insertDeptMemNumSQLC != null) {
                insertDeptMemNumSQLC.close();
            }

            if (updateDeptSQLC != null) {
                updateDeptSQLC.close();
            }

            if (insertMemberSQLC != null) {
                insertMemberSQLC.close();
            }

            if (updateMemberSQLC != null) {
                updateMemberSQLC.close();
            }

        }

        // Only reached when an exception was caught above.
        return false;
    }// end synDatas

    /**
     * Two passes: enterprise totals are always refreshed from the member table. When isSlowsync is
     * not "0", department trees are also rebuilt per enterprise and handed to the Orgnization for
     * its own count update.
     */
    public static void initMemNum(SQLiteDatabase db, String isSlowsync) {
        // 更新 企业所有人数
        try {
            // Sets each org's mem_num to the number of member rows sharing its enter_code. The
            // outer where matches only orgs that have at least one member: an org with 3 members
            // gets 3, while an org with no members keeps its old value, since the subquery yields
            // null there.
            db.execSQL("update org set mem_num = (select count(*) from member " +
                    "where member.enter_code = org.enter_code) " +
                    "where enter_code = (select enter_code from member " +
                    "where member.enter_code = org.enter_code)");

            // 快同步不更新组织人数
            if (!"0".equals(isSlowsync)) {
                // 更新 组织直属下级人数已经 企业下组织人数
                HashMap<String, HashMap<String, DepartmentData>> deptMap = MemberHelper.getDeptMap(db);

                // Outer loop runs once per enterprise key found in the department table; hidden
                // departments are included because getDeptMap does not filter them.
                Iterator<String> keys = deptMap.keySet().iterator();

                HashMap<String, Orgnization> orgMap = new HashMap<String, Orgnization>();
                while (keys.hasNext()) {

                    String enter_code = keys.next();

                    // A fresh Orgnization holding only enter_code serves as the tree root for this
                    // enterprise.
                    Orgnization org = new Orgnization();
                    org.enter_code = enter_code;

                    orgMap.put(enter_code, org);

                    HashMap<String, DepartmentData> hashMap = deptMap.get(enter_code);
                    Iterator<String> keys1 = hashMap.keySet().iterator();
                    while (keys1.hasNext()) {
                        String deptid = keys1.next();

                        DepartmentData department = hashMap.get(deptid);

                        // 根
                        if ("0".equals(department.parentid)) {
                            // A parentid of "0" marks a top-level department.
                            org.depts.add(department);
                        } else {
                            // A department whose parent is not in the same enterprise's map is
                            // left unlinked and is not reached from the root. HashMap order is
                            // arbitrary, so children are not sorted by deptseq.
                            DepartmentData deptPrt = hashMap.get(department.parentid);
                            if (deptPrt != null) {
                                deptPrt.depts.add(department);
                            }
                        }
                    }// end while

                    // Called only after every department of this enterprise has been linked, so
                    // the tree passed along with the db is complete.
                    org.computeMemNumAndUpd(db);
                }// end while2
            }//end if
        } catch (Throwable e) {
            Log.e(e);
        }

    }

    /**
     * Builds enter_code to (deptid to DepartmentData). count is read from the stored mem_num and
     * directMemCount from the grouped member counts. There is no hide filter. A repeated deptid
     * within one enterprise keeps the last row read. On any error it returns null rather than a
     * partial map.
     */
    public static HashMap<String, HashMap<String, DepartmentData>> getDeptMap(SQLiteDatabase db) {
        HashMap<String, HashMap<String, DepartmentData>> deptMap = new HashMap<String, HashMap<String, DepartmentData>>();

        Cursor c = null;
        try {
            // Loads all per-department member counts with one grouped query, so each department
            // below costs one map lookup instead of its own count query.
            HashMap<String, HashMap<String, Integer>> map = MemberHelper.getDirectMemNum(db);

            String sql = "select _id,deptid,deptname,deptab,enter_code,parentid,"
                    + "deptseq,mem_num from department";

            c = db.rawQuery(sql, null);
            if (c != null && c.moveToFirst()) {
                do {
                    DepartmentData data = new DepartmentData();
                    // Indexes follow the select list; index 0, _id, is selected but not read.
                    data.deptid = c.getString(1);
                    data.deptname = c.getString(2);
                    data.deptab = c.getString(3);
                    data.enter_code = c.getString(4);
                    data.parentid = c.getString(5);
                    data.deptseq = c.getString(6);
                    data.count = c.getString(7);
                    // 部门 直属用户数更新
                    HashMap<String, Integer> DeptsMemCount = map.get(data.enter_code);
                    if (DeptsMemCount != null) {
                        Integer memCount = DeptsMemCount.get(data.deptid);
                        if (memCount != null) {
                            // Departments with no members keep the default directMemCount of
                            // DepartmentData.
                            data.directMemCount = memCount;
                        }
                    }

                    // Creates each enterprise's inner map lazily on its first department.
                    HashMap<String, DepartmentData> departmentMap = deptMap.get(data.enter_code);
                    if (departmentMap == null) {
                        departmentMap = new HashMap<String, DepartmentData>();
                        deptMap.put(data.enter_code, departmentMap);
                    }
                    departmentMap.put(data.deptid, data);

                } while (c.moveToNext());
            }

        } catch (Throwable e) {
            Log.e(e);
            return null;
        } finally {
            AppLifecycleManager.closeCursor(c);
        }

        return deptMap;
    }

    /**
     * Returns enter_code to (deptid to member count). Example: two members in department 10 and
     * one in department 20 of enterprise E give {E: {10: 2, 20: 1}}. Hidden members are counted.
     * On error, whatever was read so far is returned.
     */
    public static HashMap<String, HashMap<String, Integer>> getDirectMemNum(SQLiteDatabase db) {
        HashMap<String, HashMap<String, Integer>> map = new HashMap<String, HashMap<String, Integer>>();

        Cursor c = null;
        try {
            // count(deptid) skips nulls, so members without a department appear under a null
            // deptid with count 0.
            String sql = "select enter_code, deptid, count(deptid) from member group by enter_code, deptid";

            c = db.rawQuery(sql, null);
            if (c != null && c.moveToFirst()) {
                do {
                    String enter_code = c.getString(0);
                    String deptid = c.getString(1);
                    // A later row with the same pair would overwrite an earlier one, but the group
                    // by yields each pair once.
                    int count = c.getInt(2);

                    HashMap<String, Integer> seconMap = map.get(enter_code);
                    if (seconMap == null) {
                        seconMap = new HashMap<String, Integer>();

                        map.put(enter_code, seconMap);
                    }
                    seconMap.put(deptid, count);

                } while (c.moveToNext());
            }

        } catch (Exception e) {
            Log.e(e);
        } finally {
            AppLifecycleManager.closeCursor(c);
        }

        return map;
    }

    /**
     * Linear scan returning the direct children of dep: departments in the same enterprise whose
     * parentid equals dep.deptid. The result is a new list, empty when there are none.
     */
    public static List<DepartmentData> getDirectSubDeptIdByParentId(DepartmentData dep, List<DepartmentData> deptList) {
        List<DepartmentData> deptSubList = new ArrayList<DepartmentData>();

        for (DepartmentData bean : deptList) {
            // 同一企业下 parentid 指向该部门的为直属下级部门
            if (dep.enter_code.equals(bean.enter_code)) {
                // Parent ids are compared only within one enterprise, since department ids are
                // compared per enter_code here.
                if (dep.deptid.equals(bean.parentid)) {
                    deptSubList.add(bean);
                }
            }
        }
        return deptSubList;
    }

    /**
     * Depth-first and recursive, appending every descendant of dep to deptSubList. Each level adds
     * all direct children before descending: if A has children B and C and B has child D, the list
     * grows B, C, then D. It relies on parentid links forming a tree, since nothing records
     * visited departments.
     */
    public static void getAllSubDeptIdByParentId(DepartmentData dep, List<DepartmentData> deptList,
                                                 List<DepartmentData> deptSubList) {
        // Each call rescans the full deptList, so the cost grows with the number of departments
        // times the tree size.
        List<DepartmentData> deptSubListTmp = MemberHelper.getDirectSubDeptIdByParentId(dep, deptList);
        if (deptSubListTmp != null && deptSubListTmp.size() > 0) {
            deptSubList.addAll(deptSubListTmp);

            for (DepartmentData departmentData : deptSubListTmp) {
                // Recurses into each child after its siblings have been added.
                getAllSubDeptIdByParentId(departmentData, deptList, deptSubList);
            }
        }
    }

    /**
     * 删除企业同步数据
     */
    public static synchronized void delAllContacts(SQLiteDatabase db, String enter_code) {
        // Deletes one enterprise's rows from the dependent tables first, then member, department
        // and org. Inside synDatas this runs in the sync transaction; called directly, each delete
        // commits on its own, and the first failing statement stops the rest. deproom_relation is
        // not touched here.
        try {
            // Parameters are bound as arguments, so enter_code never becomes part of the SQL text.
            String sql = "delete from myapp where enter_code = ?";
            db.execSQL(sql, new Object[]{enter_code});

            sql = "delete from current where enter_code = ?";
            db.execSQL(sql, new Object[]{enter_code});

            sql = "delete from attention where enter_code = ?";
            db.execSQL(sql, new Object[]{enter_code});

            sql = "delete from recommend where enter_code = ?";
            db.execSQL(sql, new Object[]{enter_code});

            sql = "delete from member where enter_code = ?";
            db.execSQL(sql, new Object[]{enter_code});

            sql = "delete from department where enter_code = ?";
            db.execSQL(sql, new Object[]{enter_code});

            sql = "delete from org where enter_code = ?";
            db.execSQL(sql, new Object[]{enter_code});
        } catch (Exception e) {
            Log.e(e);
        }
    }

    /**
     * 删除企业下某成员的同步数据
     */
    public static synchronized void delAllContactsByMem(SQLiteDatabase db, String enter_code, String empId) {
        // Removes one member's rows matched by enterprise and empid. myapp rows are matched only
        // per enterprise elsewhere and are not touched here.
        try {
            String sql = "delete from current where enter_code = ? and empid = ?";
            db.execSQL(sql, new Object[]{enter_code, empId});

            sql = "delete from attention where enter_code = ? and empid = ?";
            db.execSQL(sql, new Object[]{enter_code, empId});

            sql = "delete from recommend where enter_code = ? and empid = ?";
            db.execSQL(sql, new Object[]{enter_code, empId});

            sql = "delete from member where enter_code = ? and empid = ?";
            db.execSQL(sql, new Object[]{enter_code, empId});
        } catch (Throwable e) {
            Log.e(e);
        }
    }


    /**
     * Deletes only the department row; its members and sub-departments stay.
     */
    public static synchronized void delAllContactsByDept(SQLiteDatabase db, String enter_code, String deptId) {
        try {
            String sql = "delete from department where enter_code = ? and deptid = ?";
            db.execSQL(sql, new Object[]{enter_code, deptId});

        } catch (Throwable e) {
            Log.e(e);
        }
    }

    /**
     * Matches by empid alone, so rows with that empid in every enterprise are removed. The single
     * statement runs in its own transaction and is rolled back if it fails.
     */
    public synchronized void del(MemberData m) {
        try {
            db.beginTransaction();

            // m must be non-null; only its empid is used.
            String sql = "delete from member where empid = ?";
            db.execSQL(sql, new Object[]{m.empid});

            db.setTransactionSuccessful();

        } catch (Throwable e) {
            Log.e(e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Clears member rows for one enterprise only; departments and orgs remain, and no transaction
     * is opened.
     */
    public void delAll(String enter_code) {
        try {
            String sql = "delete from member where enter_code = ?";
            db.execSQL(sql, new Object[]{enter_code});
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    /**
     * Empties the member table and nothing else.
     */
    public void delAll() {
        try {
            String sql = "delete from member";
            db.execSQL(sql);
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    /**
     * Clears all eight contact tables in one transaction and returns true only when every delete
     * succeeded. On failure nothing is deleted and false is returned.
     */
    public synchronized boolean delAllContacts() {
        try {
            db.beginTransaction();

            String sql = "delete from myapp";
            db.execSQL(sql);
            sql = "delete from current";
            db.execSQL(sql);
            sql = "delete from attention";
            db.execSQL(sql);
            sql = "delete from recommend";
            db.execSQL(sql);
            sql = "delete from member";
            db.execSQL(sql);
            sql = "delete from department";
            db.execSQL(sql);
            sql = "delete from org";
            db.execSQL(sql);

            // deproom_relation is cleared only by this full wipe, not by the per-enterprise
            // delete.
            sql = "delete from deproom_relation";
            db.execSQL(sql);

            db.setTransactionSuccessful();

            // The finally block still runs after this return, and endTransaction commits because
            // the transaction was marked successful.
            return true;
        } catch (Exception e) {
            Log.e(e);
        } finally {
            try {
                // Exceptions from endTransaction are swallowed, so the return value already chosen
                // is kept.
                db.endTransaction();
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Returns every visible member (hide = '0'). The result is null when the cursor is null, when
     * there are no rows or when an error occurs, so callers cannot tell an empty table from a
     * failure.
     */
    public ArrayList<MemberData> findAll() {
        ArrayList<MemberData> list = null;

        Cursor c = null;
        try {
            String sql = "select * from member where hide='0'";
            c = db.rawQuery(sql, null);

            // The list stays null until a first row exists.
            if (c == null)
                return list;
            // Column indexes are resolved once before the loop and reused for each row.
            int[] x = MemberHelper.cursor2MemberIdx(c);
            if (c.moveToFirst()) {
                list = new ArrayList<MemberData>();

                do {
                    MemberData data = MemberHelper.cursor2MemberData(c, x);
                    list.add(data);
                } while (c.moveToNext());
            }

        } catch (Throwable e) {
            Log.e(e);
            return null;
        } finally {
            AppLifecycleManager.closeCursor(c);
        }
        return list;
    }

    /**
     * Groups visible members by primary mobile number. It counts the rows first, then reads them
     * in pages of 5000 with limit and offset. On error the partly filled map is returned, or null
     * if the error came before the map was created.
     */
    public HashMap<String, ArrayList<MemberData>> findAllGroupbyMobile() {
        Cursor c = null;
        HashMap<String, ArrayList<MemberData>> map = null;
        try {
            {
                // The count fixes how many pages are read; rows added after it would not be read.
                String sql = "select count(1) from member where hide='0'";
                c = db.rawQuery(sql, null);
            }

            if (c == null) {
                Log.d(TAG, "findAllGroupbyMobile.c is null");
                return null;
            }

            // An empty result yields count 0, so the loop below breaks at once and an empty map is
            // returned.
            int count = c.moveToFirst() ? c.getInt(0) : 0;
            AppLifecycleManager.closeCursor(c);

            // Capacity is count / 0.75 + 100, so count distinct keys stay under HashMap's default
            // 0.75 load factor without a resize. Example: count 3000 gives 4000 + 100 = 4100.
            map = new HashMap<String, ArrayList<MemberData>>((int) ((float) count / 0.75) + 100);
            int queryNum = 5000;
            int offset = 0;
            boolean end = true;
            // 分页读取，每页 5000 条
            while (end) {
                // Trims the last page. With count 12000 the pages are (5000, offset 0) and (5000,
                // 5000); then 10000 + 5000 exceeds 12000, so queryNum becomes 2000 and this is the
                // last page.
                if ((offset + queryNum) > count) {
                    queryNum = count - offset;
                    end = false;

                    // With count 10000 the third pass computes queryNum 0 and stops here without a
                    // query.
                    if (queryNum <= 0)
                        break;
                }

                // Only integers are concatenated into the SQL; the four selected columns are all
                // that the loop reads.
                String sql = "select mobile, name, enter_code, sex from member where hide='0' limit " + queryNum + " offset " + offset;
                Log.d(TAG, "findAllGroupbyMobile.args0: " + queryNum + ", args1: " + offset);
                c = db.rawQuery(sql, null);

                c.moveToFirst();
                while (!c.isAfterLast()) {

                    MemberData data = new MemberData();
                    String string = c.getString(0);
                    String[] s = string.split("\\|");
                    data.mobile = s.length >= 1 ? s[0] : null;
                    data.office = s.length >= 2 ? s[1] : null;
                    data.home = s.length >= 3 ? s[2] : null;
                    data.name = c.getString(1);
                    data.enter_code = c.getString(2);
                    data.sex = c.getString(3);

                    // Keys are the primary number only; office and home numbers do not group. A
                    // number present in several enterprises gives a list with several entries.
                    ArrayList<MemberData> list = map.get(data.mobile);
                    if (list == null) {
                        list = new ArrayList<MemberData>();
                        map.put(data.mobile, list);
                    }
                    list.add(data);

                    c.moveToNext();
                }// end while

                // offset grows by the rows requested. The page cursor is closed before the next
                // query, and the finally block closes the last one.
                offset += queryNum;
                AppLifecycleManager.closeCursor(c);

            }

        } catch (Throwable e) {
            Log.e(e);
        } finally {
            AppLifecycleManager.closeCursor(c);

        }

        Log.d(TAG, "MemberHelper.findAllGroupbyMobile.end");

        // Also reached after a caught error, returning whatever pages were read.
        return map;
    }

    /**
     * 查 所有带邮箱地址的人
     */
    public ArrayList<MemberData> findAllHasMail(String enter, String deptid) {
        // Reads full rows of one department, ordered by empseq, and keeps only members with a
        // non-empty email. A department with rows but no email gives an empty list, while one with
        // no visible rows gives null.
        ArrayList<MemberData> list = null;

        Cursor c = null;
        try {
            // empseq is cast to integer so "10" sorts after "9"; a null empseq sorts as 1.
            String sql = "select * from member where enter_code=? and deptid=? and hide='0' order by cast(ifnull(empseq, 1) as integer)";
            c = db
                    .rawQuery(
                            sql,
                            new String[]{enter, deptid});

            if (c == null)
                return list;
            int[] x = MemberHelper.cursor2MemberIdx(c);
            if (c.moveToFirst()) {
                list = new ArrayList<MemberData>();

                do {
                    MemberData data = MemberHelper.cursor2MemberData(c, x);
                    // The email filter runs in Java after each row is read, not in SQL.
                    if (!TextUtils.isEmpty(data.email)) {
                        list.add(data);
                    }
                } while (c.moveToNext());
            }

        } catch (Throwable e) {
            Log.e(e);
            return null;
        } finally {
            AppLifecycleManager.closeCursor(c);
        }
        return list;
    }

    /**
     * Substring match on the whole '|'-joined column, so a partial number, or an office or home
     * number, also matches. Hidden members are included. The result is an empty list, never null,
     * on no match or error.
     */
    public List<MemberData> findMemList(String enter_code, String mobile) {
        List<MemberData> list = new ArrayList<MemberData>();
        Cursor c = null;
        try {
            if (db == null) {
                return list;
            }

            String sql = "select * from member where enter_code = ? and mobile like ?";
            // Any % or _ in mobile act as LIKE wildcards, since the value is wrapped but not
            // escaped.
            c = db.rawQuery(sql, new String[]{enter_code, "%" + mobile + "%"});
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        MemberData data = MemberHelper.cursor2MemberData(c);
                        list.add(data);
                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            Log.e(e);
        } finally {
            AppLifecycleManager.closeCursor(c);
        }
        return list;
    }

    /**
     * Returns the first row matching the same substring search as findMemList, or null. There is
     * no order by, so when several rows match, which one comes first is up to SQLite.
     */
    public MemberData findMem(String enter_code, String mobile) {
        Cursor c = null;
        try {
            if (db == null) {
                return null;
            }

            String sql = "select * from member where enter_code = ? and mobile like ?";
            c = db.rawQuery(sql, new String[]{enter_code, "%" + mobile + "%"});
            if (c == null) {
                return null;
            }

            MemberData data = null;
            // Uses the by-name mapping, since only one row is read.
            if (c.moveToFirst()) {
                data = MemberHelper.cursor2MemberData(c);
            }
            return data;
        } catch (Exception e) {
            Log.e(e);
        } finally {
            AppLifecycleManager.closeCursor(c);
        }
        return null;
    }

    /**
     * Like findMem, but across all enterprises and visible members only; the first matching row or
     * null.
     */
    public MemberData getMemberByMobile(String mobile) {
        Cursor c = null;
        try {
            // Substring match, so "222" finds a row whose column holds "111|222".
            String sql = "select * from member where mobile like ? and hide='0'";
            c = db.rawQuery(sql, new String[]{"%" + mobile + "%"});
            if (c != null) {
                if (c.moveToFirst()) {
                    return MemberHelper.cursor2MemberData(c);
                }
            }
        } catch (Exception e) {
            Log.e(e);
        } finally {
            AppLifecycleManager.closeCursor(c);
        }
        return null;
    }

    /**
     * All visible members whose number column contains the given digits; an empty list on no match
     * or error.
     */
    public ArrayList<MemberData> getMembersByMobile(String mobile) {
        ArrayList<MemberData> list = new ArrayList<MemberData>();
        Cursor c = null;
        try {
            String sql = "select * from member where mobile like ? and hide='0'";
            c = db.rawQuery(sql, new String[]{"%" + mobile + "%"});
            if (c != null) {
                int[] x = MemberHelper.cursor2MemberIdx(c);
                if (c.moveToFirst()) {
                    do {
                        MemberData data = MemberHelper.cursor2MemberData(c, x);
                        list.add(data);
                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            Log.e(e);
        } finally {
            AppLifecycleManager.closeCursor(c);
        }
        return list;
    }

    /**
     * 按号码模糊查询成员的号码、姓名和企业编码
     */
    public ArrayList<MemberData> mobileFindName(String mobile) {
        // Returns only the number parts, name and enter_code of visible matches; every other
        // MemberData field stays at its default. The result is null on no match or error.
        ArrayList<MemberData> tmp_list = null;

        Cursor c = null;
        try {
            String sql = "select * from member where mobile like ? and hide='0'";
            c = db
                    .rawQuery(
                            sql,
                            new String[]{"%" + mobile + "%"});

            if (c == null)
                return tmp_list;
            if (c.moveToFirst()) {
                tmp_list = new ArrayList<MemberData>();

                do {
                    MemberData m = new MemberData();
                    // The column is located by name on every row, which is fine for small result
                    // sets.
                    String string = c.getString(c.getColumnIndex("mobile"));
                    String[] s = string.split("\\|");
                    m.mobile = s.length >= 1 ? s[0] : null;
                    m.office = s.length >= 2 ? s[1] : null;
                    m.home = s.length >= 3 ? s[2] : null;
                    m.name = c.getString(c.getColumnIndex("name"));
                    // enter_code is kept so the caller can tell apart same-named members of
                    // different enterprises.
                    m.enter_code = c.getString(c.getColumnIndex("enter_code"));
                    tmp_list.add(m);
                } while (c.moveToNext());
            }

        } catch (Throwable e) {
            Log.e(e);
            return null;
        } finally {
            AppLifecycleManager.closeCursor(c);
        }
        return tmp_list;
    }

    /**
     * 按号码精确查询成员的号码和姓名
     */
    public ArrayList<MemberData> mobileMatchName(String mobile) {
        // Exact equality with the stored column, not with one of its parts. For a row holding
        // "111|222", passing "111" finds nothing and only "111|222" matches. Returns null on no
        // match or error.
        ArrayList<MemberData> tmp_list = null;
        Cursor c = null;
        try {
            // Only visible members, and only number parts and name are filled.
            String sql = "select * from member where mobile=? and hide='0'";
            c = db.rawQuery(sql, new String[]{mobile});
            if (c == null)
                return tmp_list;

            if (c.moveToFirst()) {
                tmp_list = new ArrayList<MemberData>();

                do {
                    MemberData m = new MemberData();
                    String string = c.getString(c.getColumnIndex("mobile"));
                    String[] s = string.split("\\|");
                    m.mobile = s.length >= 1 ? s[0] : null;
                    m.office = s.length >= 2 ? s[1] : null;
                    m.home = s.length >= 3 ? s[2] : null;
                    m.name = c.getString(c.getColumnIndex("name"));
                    tmp_list.add(m);
                } while (c.moveToNext());
            }

        } catch (Throwable e) {
            Log.e(e);
            return null;
        } finally {
            AppLifecycleManager.closeCursor(c);
        }
        return tmp_list;
    }


    /**
     * 按企业和部门查询成员
     */
    public ArrayList<MemberData> findMembersByEnterAndDept(String enter_code, String deptid) {
        // Lighter read than findAll(enter, dept): eight selected columns in a fixed order, read by
        // position. Returns null when there are no rows or on error.
        ArrayList<MemberData> tmp_list = null;

        Cursor c = null;
        try {
            // The left join keeps members whose department row is absent; their deptname is then
            // null.
            String sql = "select m.mobile, m.name, d.deptname, m.position, m.enterid, m.email, m.visible, m.sex " +
                    " from member m left join department d on m.deptid = d.deptid " +
                    "where m.enter_code=? and m.deptid=? and m.hide='0' order by cast(ifnull(m.empseq, 1) as integer)";
            c = db
                    .rawQuery(
                            sql,
                            new String[]{enter_code, deptid});

            if (c == null)
                return tmp_list;
            if (c.moveToFirst()) {
                // The list is sized from getCount, since the full row count is known once
                // moveToFirst succeeds.
                tmp_list = new ArrayList<MemberData>(c.getCount());

                do {
                    MemberData m = new MemberData();

                    String string = c.getString(0);
                    String[] s = string.split("\\|");
                    m.mobile = s.length >= 1 ? s[0] : null;
                    m.office = s.length >= 2 ? s[1] : null;
                    m.home = s.length >= 3 ? s[2] : null;

                    m.name = c.getString(1);
                    m.deptname = c.getString(2);
                    m.position = c.getString(3);
                    m.enterid = c.getString(4);
                    m.email = c.getString(5);
                    m.visible = c.getString(6);
                    m.sex = c.getString(7);
                    // enter_code and deptid are copied from the arguments, which the where clause
                    // already guarantees.
                    m.enter_code = enter_code;
                    m.deptid = deptid;
                    tmp_list.add(m);
                } while (c.moveToNext());
            }

        } catch (Throwable e) {
            Log.e(e);
            return null;
        } finally {
            AppLifecycleManager.closeCursor(c);
        }
        return tmp_list;
    }

    /**
     * Full member rows of one department plus the joined department name, ordered by empseq; null
     * when there are no rows or on error.
     */
    public ArrayList<MemberData> findAll(String enter_code, String dept_id) {
        ArrayList<MemberData> list = null;

        Cursor c = null;
        try {
            // Selects m.* and d.deptname together, so the mapping reads columns through indexes
            // resolved by name.
            String sql = "select m.* ,d.deptname from member m left join department d on m.deptid = d.deptid where m.enter_code=? and m.deptid=? and m.hide='0' order by cast(ifnull(m.empseq, 1) as integer)";
            c = db
                    .rawQuery(
                            sql,
                            new String[]{enter_code, dept_id});

            if (c == null)
                return list;
            int[] x = MemberHelper.cursor2MemberIdx(c);
            if (c.moveToFirst()) {
                list = new ArrayList<MemberData>(c.getCount());

                do {
                    MemberData data = MemberHelper.cursor2MemberData(c, x);
                    list.add(data);
                } while (c.moveToNext());
            }

        } catch (Throwable e) {
            Log.e(e);
            return null;
        } finally {
            AppLifecycleManager.closeCursor(c);
        }
        return list;
    }

    /**
     * Visible departments with their key, name, parent and sequence columns; mem_num and counts
     * are not loaded. An empty list means none, and null means the query failed.
     */
    public static ArrayList<DepartmentData> getAllDept(SQLiteDatabase db) {
        Cursor c = null;
        try {
            ArrayList<DepartmentData> list = new ArrayList<DepartmentData>();

            // Index 0, _id, is selected but not read.
            String sql = "select _id,deptid,deptname,deptab,enter_code,parentid,deptseq from department where hide='0'";
            c = db.rawQuery(sql, null);
            if (c != null && c.moveToFirst()) {
                do {
                    DepartmentData data = new DepartmentData();
                    data.deptid = c.getString(1);
                    data.deptname = c.getString(2);
                    data.deptab = c.getString(3);
                    data.enter_code = c.getString(4);
                    data.parentid = c.getString(5);
                    data.deptseq = c.getString(6);

                    list.add(data);
                } while (c.moveToNext());
            }
            return list;
        } catch (Throwable e) {
            Log.e(e);
            return null;
        } finally {
            AppLifecycleManager.closeCursor(c);
        }
    }


    /**
     * Collects departments whose name contains deptname, followed by all their descendants from
     * getAllDept. A matching department that is also below another match appears twice: once as a
     * match and once as a descendant.
     */
    private ArrayList<DepartmentData> getAllDeptIdByName(SQLiteDatabase db, String deptname) {
        ArrayList<DepartmentData> departSubIdList = new ArrayList<DepartmentData>();

        ArrayList<DepartmentData> list = getDeptIdByName(deptname);
        List<DepartmentData> deptList = getAllDept(db);

        if (list != null && list.size() > 0) {
            departSubIdList.addAll(list);
            for (DepartmentData dpt : list) {
                // Appends descendants after the whole list of direct matches.
                getAllSubDeptIdByParentId(dpt, deptList, departSubIdList);
            }
        }
        return departSubIdList;
    }

    /**
     * Only deptid and enter_code are filled, enough to identify each department. An empty list is
     * returned on no match or error.
     */
    private ArrayList<DepartmentData> getDeptIdByName(String deptname) {
        ArrayList<DepartmentData> list = new ArrayList<DepartmentData>();
        Cursor c = null;
        try {
            // Substring match on the name, visible departments only.
            String sql = "select deptid,enter_code from department "
                    + "where deptname like ? and hide='0'";
            c = db.rawQuery(sql,
                    new String[]{"%" + deptname + "%"});
            if (c != null) {
                if (c != null && c.moveToFirst()) {
                    do {
                        DepartmentData data = new DepartmentData();
                        data.deptid = c.getString(0);
                        data.enter_code = c.getString(1);
                        list.add(data);
                    } while (c.moveToNext());
                }
            }
        } catch (Throwable e) {
            Log.e(e);
        } finally {
            AppLifecycleManager.closeCursor(c);
        }
        return list;
    }

    /**
     * Visible departments of one enterprise, filled with deptid and enter_code only, for building
     * search conditions.
     */
    private ArrayList<DepartmentData> getDeptIdByEntercode(String enter_code) {
        ArrayList<DepartmentData> list = new ArrayList<DepartmentData>();
        Cursor c = null;
        try {
            String sql = "select deptid,enter_code from department "
                    + "where enter_code = ? and hide='0'";
            c = db.rawQuery(sql,
                    new String[]{enter_code});
            if (c != null) {
                if (c != null && c.moveToFirst()) {
                    do {
                        DepartmentData data = new DepartmentData();
                        data.deptid = c.getString(0);
                        data.enter_code = c.getString(1);
                        list.add(data);
                    } while (c.moveToNext());
                }
            }
        } catch (Throwable e) {
            Log.e(e);
        } finally {
            AppLifecycleManager.closeCursor(c);
        }
        return list;
    }


    /**
     * 全量查询接口
     */
    public ArrayList<MemberData> search(final String word) {
        // Searches visible members of every enterprise. The word is matched as a substring of
        // name, mobile or enterid, and the rows are ordered by empseq.
        ArrayList<MemberData> list = new ArrayList<MemberData>();
        String sql = "select m.mobile, m.name, m.empid, m.enter_code, m.position, m.visible ,d.deptname, m.deptid, m.enterid, m.email, m.sex " +
                "from member m left join department d on m.deptid = d.deptid" +
                " where m.hide='0' and (m.name like ? or m.mobile like ? " +
                " or m.enterid like ?) order by cast(ifnull(m.empseq, 1) as integer)";
        // The statement has only the three keyword placeholders, so no extra arguments are passed.
        ArrayList<MemberData> list2 = search(sql, word, new ArrayList<String>());
        list.addAll(list2);
        return list;
    }

    /**
     * 按企业 查询接口
     */
    public ArrayList<MemberData> search(final String word, final String enter_code) {
        // Member rows are restricted to the enterprise's visible departments, one (deptid,
        // enter_code) condition per department.
        ArrayList<DepartmentData> list = getDeptIdByEntercode(enter_code);
        ArrayList<MemberData> list2 = new ArrayList<MemberData>();
        // With no visible departments, the search falls back to all enterprises rather than
        // returning nothing.
        if (list == null || list.size() <= 0) {
            String sql = "select m.mobile, m.name, m.empid, m.enter_code, m.position, m.visible ,d.deptname, m.deptid, m.enterid, m.email, m.sex " +
                    "from member m left join department d on m.deptid = d.deptid" +
                    " where m.hide='0' and (m.name like ? or m.mobile like ? " +
                    " or m.enterid like ?) order by cast(ifnull(m.empseq, 1) as integer)";
            ArrayList<MemberData> list_tmp = search(sql, word, new ArrayList<String>());
            list2.addAll(list_tmp);
            return list2;
        }

        // 部门条件每 50 个一组分批查询
        if (list.size() > 50) {
            // Number of batches is the ceiling of size / 50: 120 departments give 2 + 1 = 3
            // batches of 50, 50 and 20. Each statement then carries at most 3 + 2 * 50 = 103 bind
            // values.
            int groupIndex = list.size() / 50
                    + ((list.size() % 50) > 0 ? 1 : 0);
            for (int i = 0; i < groupIndex; i++) {
                ArrayList<String> args = new ArrayList<String>();
                StringBuffer condition = new StringBuffer();
                // Stops at the remaining count in the last batch: for i = 2 with 120 departments,
                // j runs below 120 - 100 = 20.
                for (int j = 0; j < 50 && j < list.size() - (i * 50); j++) {
                    condition
                            .append(" or (m.deptid = ? and m.enter_code = ?)");
                    args.add(list.get((i * 50) + j).deptid);
                    args.add(list.get((i * 50) + j).enter_code);
                }

                // The clause opens with "(0", which is false, so every department condition can
                // start with " or" and the group matches any listed department.
                String sql = "select m.mobile, m.name, m.empid, m.enter_code, m.position, m.visible ,d.deptname, m.deptid, m.enterid, m.email, m.sex " +
                        "from member m left join department d on m.deptid = d.deptid" +
                        " where m.hide='0' and (m.name like ? or m.mobile like ? or m.enterid like ?) and (0"
                        + condition + ") order by cast(ifnull(m.empseq, 1) as integer)";

                // Results are appended batch by batch, so the empseq order holds within each
                // batch, not across the whole list.
                ArrayList<MemberData> list_tmp = search(sql, word, args);
                list2.addAll(list_tmp);
            }

        } else {
            // Fifty or fewer departments, including exactly 50, go into a single statement.
            String sql = "";
            StringBuffer condition = new StringBuffer();
            ArrayList<String> args = new ArrayList<String>();
            // Each department adds its deptid and enter_code in the same order as the placeholders
            // in its condition.
            for (DepartmentData data : list) {
                condition.append(" or (m.deptid = ? and m.enter_code = ?)");
                args.add(data.deptid);
                args.add(data.enter_code);
            }

            sql = "select m.mobile, m.name, m.empid, m.enter_code, m.position, m.visible ,d.deptname, m.deptid, m.enterid, m.email, m.sex " +
                    "from member m left join department d on m.deptid = d.deptid" +
                    " where m.hide='0' and (m.name like ? or m.mobile like ? or m.enterid like ?) and (0"
                    + condition + ") order by cast(ifnull(m.empseq, 1) as integer)";


            ArrayList<MemberData> list_tmp = search(sql, word, args);
            list2.addAll(list_tmp);
        }
        return list2;
    }


    /**
     * Maps primary mobile to name for one enterprise, in cursor order. When a number repeats, the
     * later name replaces the value and the key keeps its first position. The result is null only
     * if the cursor is null; on error the partial map is returned.
     */
    public LinkedHashMap<String, String> findAllNameAndMobile(String enter_code) {
        Cursor c = null;
        LinkedHashMap<String, String> tmp_result = new LinkedHashMap<String, String>();
        try {
            String sql = "select name,mobile from member where hide='0' and enter_code=?";
            c = db.rawQuery(sql, new String[]{enter_code});
            // A null cursor is the only case that yields null; no rows yields an empty map.
            if (c == null) {
                return null;
            }
            if (c.moveToFirst()) {
                tmp_result = new LinkedHashMap<String, String>();
                do {
                    String string = c.getString(1);
                    String mobile = null;
                    // Only the first part is used, so "|222" gives an empty mobile, which the
                    // check below skips.
                    String[] s = string.split("\\|");
                    if (s.length >= 1)
                        mobile = s[0];

                    String name = c.getString(0);
                    // Rows with an empty number or name are left out of the map.
                    if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(name)) {
                        tmp_result.put(mobile, name);
                    }// end if
                } while (c.moveToNext());
            }
        } catch (Throwable t) {
            Log.e(t);
        } finally {
            AppLifecycleManager.closeCursor(c);
        }
        return tmp_result;
    }


    /**
     * Same mapping as the enterprise variant, over visible members of all enterprises; it never
     * returns null.
     */
    public LinkedHashMap<String, String> findAllNameAndMobile() {
        Cursor c = null;
        LinkedHashMap<String, String> tmp_result = new LinkedHashMap<String, String>();
        try {
            String sql = "select name,mobile from member where hide='0'";
            c = db.rawQuery(sql, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        String string = c.getString(1);
                        String mobile = null;
                        String[] s = string.split("\\|");
                        if (s.length >= 1)
                            mobile = s[0];

                        String name = c.getString(0);
                        if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(name)) {
                            tmp_result.put(mobile, name);
                        }// end if
                    } while (c.moveToNext());
                }
            }
        } catch (Throwable t) {
            Log.e(t);
        } finally {
            AppLifecycleManager.closeCursor(c);
        }
        return tmp_result;
    }

    /**
     * Maps primary mobile to sex for visible members, skipping rows with either value empty.
     * Unlike the name maps, this one returns null on error.
     */
    public LinkedHashMap<String, String> findAllSexAndMobile() {
        Cursor c = null;
        LinkedHashMap<String, String> tmp_result = null;
        try {
            String sql = "select sex,mobile from member where hide='0'";
            c = db.rawQuery(sql, null);
            tmp_result = new LinkedHashMap<String, String>();
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        String string = c.getString(1);
                        String mobile = null;
                        String[] s = string.split("\\|");
                        if (s.length >= 1)
                            mobile = s[0];

                        String sex = c.getString(0);
                        if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(sex)) {
                            tmp_result.put(mobile, sex);
                        }// end if
                    } while (c.moveToNext());
                }
            }
        } catch (Throwable t) {
            Log.e(t);
            // An error discards any entries already read.
            return null;
        } finally {
            AppLifecycleManager.closeCursor(c);
        }
        return tmp_result;
    }

    /**
     * 执行成员搜索 SQL，关键字用于姓名、号码和 enterid 的模糊匹配，args 追加在三个关键字条件之后
     */
    private ArrayList<MemberData> search(final String sql, final String word,
                                         final ArrayList<String> args) {
        // The first three bind values wrap the word in % for the three LIKE placeholders, so every
        // statement passed here must list name, mobile and enterid conditions before any
        // department conditions.
        ArrayList<String> tmp_list = new ArrayList<String>();

        tmp_list.add("%" + word + "%");
        tmp_list.add("%" + word + "%");
        tmp_list.add("%" + word + "%");
        // Each department condition adds two values in the order deptid, enter_code, matching
        // "(m.deptid = ? and m.enter_code = ?)". With 3 departments there are 3 + 6 = 9 bind
        // values in total.
        tmp_list.addAll(args);

        // rawQuery takes a String array, so the list is copied into one of the exact size.
        String[] tmp_args = new String[tmp_list.size()];
        tmp_list.toArray(tmp_args);
        ArrayList<MemberData> list = new ArrayList<MemberData>();
        Cursor c = null;
        try {
            // If the query fails, the error is logged and the rows read so far, often none, are
            // returned.
            c = db.rawQuery(sql, tmp_args);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        MemberData m = new MemberData();

                        // Columns are read by position, so the select lists of every calling
                        // statement must keep this order: mobile, name, empid, enter_code,
                        // position, visible, deptname, deptid, enterid, email, sex.
                        String string = c.getString(0);
                        String[] s = string.split("\\|");
                        // The fallback is an empty string rather than null, and office and home
                        // are not filled here.
                        m.mobile = s.length >= 1 ? s[0] : "";

                        m.name = c.getString(1);
                        m.empid = c.getString(2);
                        m.enter_code = c.getString(3);
                        m.position = c.getString(4);
                        m.visible = c.getString(5);
                        m.deptname = c.getString(6);
                        m.deptid = c.getString(7);
                        m.enterid = c.getString(8);
                        m.email = c.getString(9);
                        m.sex = c.getString(10);
                        list.add(m);
                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            Log.e(e);
        } finally {
            AppLifecycleManager.closeCursor(c);
        }
        return list;
    }

    /**
     * Counts visible members of one department in one enterprise; 0 when there is no row or the
     * query fails.
     */
    public int selectMemberCountByEntAndDep(String enter, String deptid) {
        int count = 0;
        Cursor c = null;
        try {
            String sql = "select count(*) from member where enter_code=? and deptid=? and hide='0' ";
            c = db
                    .rawQuery(
                            sql,
                            new String[]{enter, deptid});
            // A count query always yields one row, so moveToFirst succeeds whenever the query ran.
            if (c != null && c.moveToFirst()) {
                count = c.getInt(0);
                return count;
            }

        } catch (Throwable t) {
            Log.e(t);
        } finally {
            AppLifecycleManager.closeCursor(c);
        }
        return count;
    }
}
