/*
 * Orders DepartmentData items by their deptseq string parsed as an integer, for sorting calls that
 * take a raw Comparator.
 */
package com.ralreno.oncon.data.enterprisecontact;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.DepartmentData;

import java.util.Comparator;

import unnamed.AppConfig;

public class DeptComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		// A non-numeric or missing deptseq sorts after every numeric one.
		int result = -1;
		try {
			DepartmentData dept1 = (DepartmentData) o1;
			DepartmentData dept2 = (DepartmentData) o2;
			// Example: "3" against "abc" gives 3 and Integer.MAX_VALUE, so the result is -1; two
			// unparsable values compare equal.
			int compare1 = parseSeq(dept1.deptseq);
			int compare2 = parseSeq(dept2.deptseq);
			if (compare1 < compare2) {
				result = -1;
			} else if (compare1 == compare2) {
				result = 0;
			} else {
				result = 1;
			}
		} catch (Exception e) {
			// A failed cast lands here and leaves the result at -1.
			Log.logError(AppConfig.TAG,e.getMessage(),e);
		}
		return result;
	}

	private static int parseSeq(String seq) {
		try {
			return Integer.parseInt(seq);
		} catch (NumberFormatException e) {
			Log.logError(AppConfig.TAG,e.getMessage(),e);
			// Null also ends here, because parseInt throws NumberFormatException for it.
			return Integer.MAX_VALUE;
		}
	}
}
