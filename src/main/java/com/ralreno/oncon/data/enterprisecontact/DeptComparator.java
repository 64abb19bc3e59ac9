package com.ralreno.oncon.data.enterprisecontact;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.DepartmentData;

import java.util.Comparator;

import unnamed.AppConfig;

/**
 * Orders departments by deptseq read as an integer, ascending.
 */
public class DeptComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		// A non-numeric or missing deptseq falls through to -1, so such pairs compare as less-than
		// in both directions.
		int result = -1;
		try {
			DepartmentData dept1 = (DepartmentData) o1;
			DepartmentData dept2 = (DepartmentData) o2;
			int compare1 = Integer.parseInt(dept1.deptseq);
			int compare2 = Integer.parseInt(dept2.deptseq);
			if (compare1 < compare2) {
				result = -1;
			} else if (compare1 == compare2) {
				result = 0;
			} else {
				result = 1;
			}
		} catch (Exception e) {
			Log.logError(AppConfig.TAG,e.getMessage(),e);
		}
		return result;
	}
}
