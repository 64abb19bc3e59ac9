package com.ralreno.onloc.calendar;

/**
 * 日历格式对象.
 * 
 * 
 */
public class DayStyle {

	/** 中文日期名称 */
	public static final String[] vecStrWeekDayNames = getWeekDayNames();

	/**
	 * Valid indexes are 0 to 9; only 1 to 7 hold names, and 0, 8 and 9 give null.
	 */
	public static String getWeekDayName(int index) {
		return vecStrWeekDayNames[index];
	}

	/**
	 * 根据当前某一天和起始日(1:星期日为第一天,2:星期一为第一天)求出周日历里面的该日为周几.
	 * 
	 * @param dayOriginal
	 *            . 原始日期(1-7),星期日为1,星期一为2...
	 * @param startDay
	 *            起始日,1:星期日为第一天,2:星期一为第一天,其他值返回-1
	 * @return 实际日(1-7).
	 */
	public static int getWeekDay(int dayOriginal, int startDay) {
		int retumValue = -1;
		// 星期一为第一天
		if (startDay == 2) {
			// With Monday first the result is shifted back by one. For example, dayOriginal 2 gives 1,
			// and 1 gives 0, which wraps to 7.
			retumValue = dayOriginal - 1;
			// 超过一周的处理
			if (retumValue < 1) {
				retumValue = 7;
			}
		}
		// 星期日为第一天
		if (startDay == 1) {
			retumValue = dayOriginal;
		}
		// Any startDay other than 1 or 2 leaves -1.
		return retumValue;
	}

	/**
	 * 返回中文日期名称数组,下标1为星期日,2为星期一...
	 */
	public static String[] getWeekDayNames() {
		// Sized 10 so that 1-based weekday indexes fit; slots 0, 8 and 9 stay null.
		String[] vecStrArr = new String[10];
		vecStrArr[1] = "日";
		vecStrArr[2] = "一";
		vecStrArr[3] = "二";
		vecStrArr[4] = "三";
		vecStrArr[5] = "四";
		vecStrArr[6] = "五";
		vecStrArr[7] = "六";
		return vecStrArr;
	}
}
