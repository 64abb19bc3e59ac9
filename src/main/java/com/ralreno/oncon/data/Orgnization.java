/*
 * Enterprise organisation holding its top-level departments. Each whole-tree operation loops over
 * depts and delegates to every DepartmentData, which handles its own sub-departments.
 */
package com.ralreno.oncon.data;

import android.text.TextUtils;

import com.ralreno.oncon.data.enterprisecontact.DeptComparator;

import java.util.ArrayList;
import java.util.Collections;

import net.sqlcipher.database.SQLiteDatabase;

public class Orgnization {

	public String op; 
	public String enter_code;
	public String enter_name;
	public String real_name;
	public String additional;
	public int org_Seq;

	public long id;
	
	public String count;
	public String org_state = ""; // 0-已认证
	public ArrayList<DepartmentData> depts = new ArrayList<DepartmentData>();
	
	public static String ADDITIONAL_REAL_ENT = "0";
	
	public void computeMemNum() {
		for (DepartmentData dept : depts) {
			dept.computeMemNum();
		}
	}
	
	public void computeMemNumAndUpd(SQLiteDatabase db) {
		for (DepartmentData dept : depts) {
			dept.computeMemNumAndUpd(db);
		}
	}
	
	/**
	 * Sorts this level with DeptComparator first, then has each department sort its own children.
	 */
	public void sortDept() {
		Collections.sort(depts, new DeptComparator());
		for (DepartmentData dept : depts) {
			dept.sortDept();
		}
	}
	
	/**
	 * Passes hide through unchanged, with false as the last argument, for each top-level
	 * department.
	 */
	public void hideDept(SQLiteDatabase db, String hide) {
		for (DepartmentData dept : depts) {
			dept.hideDept(db, hide, false);
		}
	}
	
	public void onlyShowMe(SQLiteDatabase db, String hide, ArrayList<String> hideManager) {
		for (DepartmentData dept : depts) {
			dept.onlyShowMe(db, hide, hideManager, false);
		}
	}
	
	/**
	 * True only when org_state is exactly "0"; the empty default counts as not authenticated.
	 */
	public boolean isAuthed() {
		return TextUtils.equals("0", org_state);
	}
}
