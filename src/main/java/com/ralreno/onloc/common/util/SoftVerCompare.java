/*
 * Compares dash-separated date strings and dot-separated version strings part by part, and builds
 * a two-element date range around the current day. respMonth builds on dateCompareTo.
 * softVerCompareTo uses comparePart so numeric version parts order by value. softVerCompareTo_s
 * parses every part it reaches as an int and returns only -1, 0 or the third-part difference.
 */
package com.ralreno.onloc.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 描述：比较两个字符串日期、版本的大小或前后 
 */
public class SoftVerCompare {
	/**
	 * 
	 * 比较日期的前后,前者大则返回一个正数,后者大返回一个负数,相等则返回0
	 * 
	 * @param oldDate
	 *            源日期
	 * @param newDate
	 *            新日期
	 * @return 比较结果
	 * 
	 */
	public static int dateCompareTo(String oldDate, String newDate) {
		int flag = -1;
		String[] oldDate_temp_arr = oldDate.split("\\-");
		String[] newDate_temp_arr = newDate.split("\\-");

		if (oldDate_temp_arr.length < 1 || newDate_temp_arr.length < 1) {
			return -1;
		}

		// Parts are compared as strings, so "2020-9-01" ranks after "2020-10-01"; fields must be
		// zero-padded to order correctly.
		flag = oldDate_temp_arr[0].compareTo(newDate_temp_arr[0]);
		if (flag != 0) {
			return flag;
		}
		// When the years match but either string has no month part, the result is -1 even if both
		// strings are equal.
		if (oldDate_temp_arr.length < 2 || newDate_temp_arr.length < 2) {
			return -1;
		}
		flag = oldDate_temp_arr[1].compareTo(newDate_temp_arr[1]);
		if (flag != 0) {
			return flag;
		}

		if (oldDate_temp_arr.length < 3 || newDate_temp_arr.length < 3) {
			return -1;
		}

		flag = oldDate_temp_arr[2].compareTo(newDate_temp_arr[2]);
		return flag;
	}


	private String getEndDate(String month) {  
        Calendar calendar = Calendar.getInstance();  
        try {  
            // Moving one month forward and then one day back gives the day before the same date
            // next month, so the first of a month gives the last day of that month; an unparsable
            // input is returned unchanged.
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(month));  
            calendar.add(Calendar.MONTH, 1);  
            calendar.add(Calendar.DAY_OF_MONTH, -1); 
            month = new SimpleDateFormat("yyyy-MM-dd").format(calendar  
                    .getTime());  
        } catch (ParseException e) {
        }  
        return month;  
	}
	
	public static String[] respMonth(String month, boolean contain) {
		String[] rst = new String[2];
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		String[] thisMonth = new String[2];
		calendar.add(Calendar.MONTH, 0);
		thisMonth[0] = df.format(calendar.getTime());
		int flag = dateCompareTo(month, thisMonth[0]);
		if (flag > 0) {
			rst[0] = thisMonth[0];
			rst[1] = month;
			return rst;
		}
		if (flag < 0) {
			rst[0] = month;
			rst[1] = thisMonth[0];
			return rst;
		}
		if (contain && flag == 0) {
			// The loop runs once and steps the calendar back one month, so an input equal to today
			// with contain set yields the range from one month ago to today, earlier date first.
			for (int i = 1; i < 2; i++) {
				calendar.add(Calendar.MONTH, -1);
				thisMonth[i] = df.format(calendar.getTime());
			}
			rst[0] = thisMonth[1];
			rst[1] = thisMonth[0];
			return rst;
		} else {
			rst[0] = month;
			rst[1] = month;
			return rst;
		}
	}
	
	
	
	/**
	 * 
	 * 比较版本号的大小,前者大则返回一个正数,后者大返回一个负数,相等则返回0
	 * 
	 * @param oldVer
	 *            源版本
	 * @param newVer
	 *            新版本
	 * @return 比较结果
	 * 
	 */
	public static int softVerCompareTo(String oldVer, String newVer) {
		int flag = 0;
		// Numeric parts are compared as numbers, so "1.10" ranks above "1.9"; other parts are
		// compared lexicographically.
		String[] oldVer_temp_arr = oldVer.split("\\.");
		String[] newVer_temp_arr = newVer.split("\\.");

		if (oldVer_temp_arr.length < 1 || newVer_temp_arr.length < 1) {
			return 0;
		}
		flag = comparePart(oldVer_temp_arr[0], newVer_temp_arr[0]);
		if (flag != 0) {
			return flag;
		}
		if (oldVer_temp_arr.length < 2 || newVer_temp_arr.length < 2) {
			return 0;
		}
		flag = comparePart(oldVer_temp_arr[1], newVer_temp_arr[1]);
		if (flag != 0) {
			return flag;
		}

		// With two equal leading parts, a missing third part on either side returns 1, so "1.2"
		// against "1.2.3" gives 1, and so does "1.2.3" against "1.2".
		if (oldVer_temp_arr.length < 3 || newVer_temp_arr.length < 3) {
			return 1;
		}

		flag = comparePart(oldVer_temp_arr[2], newVer_temp_arr[2]);
		return flag;
	}

	private static int comparePart(String a, String b) {
		try {
			// Numeric parts compare by value, so "10" beats "9"; if either part is not an int,
			// both fall back to String.compareTo.
			return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
		} catch (NumberFormatException e) {
			return a.compareTo(b);
		}
	}

	public static int softVerCompareTo_s(String oldVer, String newVer) {
		int flag = -1;
		String[] oldVer_temp_arr = oldVer.split("\\.");
		String[] newVer_temp_arr = newVer.split("\\.");

		if (oldVer_temp_arr.length < 1 || newVer_temp_arr.length < 1) {
			return -1;
		}
		// Non-numeric parts throw NumberFormatException out of this method; any difference in the
		// first two parts returns -1 whichever side is larger, e.g. "2.0.0" against "1.0.0".
		flag = Integer.parseInt(oldVer_temp_arr[0])
				- Integer.parseInt(newVer_temp_arr[0]);
		if (flag != 0) {
			return -1;
		}
		if (oldVer_temp_arr.length < 2 || newVer_temp_arr.length < 2) {
			return -1;
		}
		flag = Integer.parseInt(oldVer_temp_arr[1])
				- Integer.parseInt(newVer_temp_arr[1]);
		if (flag != 0) {
			return -1;
		}

		if (oldVer_temp_arr.length < 3 || newVer_temp_arr.length < 3) {
			return -1;
		}

		flag = Integer.parseInt(oldVer_temp_arr[2]) - Integer.parseInt(newVer_temp_arr[2]);
		if (flag != 0) {
			return flag;
		}
		
		if (oldVer_temp_arr.length < 4 || newVer_temp_arr.length < 4) {
			return -1;
		}

		flag = Integer.parseInt(oldVer_temp_arr[3]) - Integer.parseInt(newVer_temp_arr[3]);
		if (flag >= 0) {
			flag = 0;
		}
		return flag;
	}
	
}
