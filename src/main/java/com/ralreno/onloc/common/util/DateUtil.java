/*
 * Static helpers that read the system clock or take a Calendar, Date or string, move it by days or
 * months, and format or parse it with SimpleDateFormat in compact (yyyyMMdd), dashed (yyyy-MM-dd)
 * or date-and-time patterns. Each method builds its own formatter, so calls share no state.
 * Pre_MonthString passes its shifted Calendar to getDate_Calendar, and dateCompare parses through
 * getCompareDate. The two week-boundary methods are instance methods, and the rest are static.
 * getCompareDate and getDate swallow parse errors and return null.
 */
package com.ralreno.onloc.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	/**
	 * The day comes off first, then the month, and Calendar clamps to the last valid day. For
	 * example, from the 31st of March one day back is the 30th, and one month back gives the last
	 * day of February. The result is formatted yyyy-MM-dd.
	 */
	public static String Pre_MonthString(){
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, -1);
		cal.add(Calendar.MONTH, -1);
		return DateUtil.getDate_Calendar(cal);
	}
	
	/**
	 * 时间比较
	 * @param strDate1
	 * @param strDate2
	 * @return -1:strDate1>strDate2, 1:strDate1<strDate2, 0:相等
	 */
	public static int dateCompare(String strDate1,String strDate2){
		// Both strings must be yyyyMMdd. The sign is the reverse of compareTo: a later first date
		// gives -1. If either string fails to parse, getCompareDate returns null and the getTime
		// calls throw NullPointerException.
		int result = 0;
		Date date1 = getCompareDate(strDate1);
		Date date2 = getCompareDate(strDate2);
		if(date1.getTime()-date2.getTime() > 0){
			result = -1;
		}else if(date1.getTime()-date2.getTime() != 0 && date1.getTime()-date2.getTime()<0){
			result = 1;
		}else{
			result = 0 ;
		}
		return result;
	}

	/**
	 * The default formatter is lenient, so an out-of-range month or day rolls forward instead of
	 * failing. parse reads from the start and ignores trailing text. Text it cannot read gives
	 * null.
	 */
	public static Date getCompareDate(String strDate) {
		Date date = null;
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			date = format.parse(strDate);
		} catch (ParseException ex) {
		}
		return date;
	}

	/**
	 * 获取当前日期
	 * @return
	 */
	public static Date getCurrentDate(){
		Calendar calendar = Calendar.getInstance();  
		return calendar.getTime();
	}
	
	
	/**
	 * 获取本周结束时间
	 * @return
	 */
	  public Date getCurrentWeekDayEndTime(){
		  Calendar cal = Calendar.getInstance();
			// DAY_OF_WEEK runs from Sunday=1 to Saturday=7. Adding 8 minus it, modulo 7, lands on
			// the coming Sunday; for example, Wednesday (4) gets +4, and Sunday itself gets +0.
			int dayOfWeek = cal.get(cal.DAY_OF_WEEK);
			cal.add(Calendar.DATE, (8 - dayOfWeek) % 7);
			try {
				// The date is formatted, then reparsed with " 23:59:59" appended, which sets the
				// time to that second with zero milliseconds. If this throws, the shifted day
				// keeps the current time of day.
				cal.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.parse((new SimpleDateFormat("yyyy-MM-dd")
								.format(cal.getTime()) + " 23:59:59")));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return cal.getTime();
	    }
	
	
	/**
	 * 获取当前月最后一天
	 * @return
	 */
	public static String getCurrentMonthEndTime(Calendar cal) {// 设置时间格式

		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		String endOfmonth = "";
		if(cal==null){
			cal = Calendar.getInstance();
		}
 
		try {
			// Moving to the 1st before adding a month avoids clamping. For example, from the 31st
			// of January the Calendar goes to the 1st of February, then the 1st of March, then
			// back one day to the last day of February. The passed Calendar is changed and stays
			// on that day.
			cal.set(Calendar.DAY_OF_MONTH, 1);
			cal.add(Calendar.MONTH, 1);
			cal.add(Calendar.DAY_OF_MONTH, -1);
			endOfmonth = format.format(cal.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return endOfmonth;

	}
	
	  public Date getCurrentWeekDayStartTime() {
	        Calendar c = Calendar.getInstance();
	        try {
	            //周一为本周第一天
	            int WeekOfYear = c.get(Calendar.DAY_OF_WEEK);
	            //减去本周第一天所需天数，剩下的数就该添加的天数
	            c.add(Calendar.DATE, -((WeekOfYear + 5) % 7));
	            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	            // The time is truncated to 00:00:00 by the format and parse round trip. The
	            // subtraction above maps Monday (2) to +0, Saturday (7) to -5, and Sunday (1) to
	            // -6.
	            c.setTime(df.parse(sdf.format(c.getTime())+" 00:00:00"));
	        } catch (Exception ex) {
	            ex.printStackTrace();
	        }
	        // The result is Monday at 00:00:00.000 of the current week. If the reparse fails, the
	        // shifted day keeps the current time of day.
	        return c.getTime();
	    }

	public static String getCurrentMonthStartTime(Calendar cal) {
		if(cal==null){
			cal = Calendar.getInstance();
		}
		// 设置时间格式
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		String firstOfmonth = null;
		try {
			// This mutates the caller's Calendar, leaving it on the 1st. firstOfmonth stays null
			// only if formatting throws.
			cal.set(Calendar.DAY_OF_MONTH, 1);
			// 月初
			firstOfmonth = format.format(cal.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return firstOfmonth;
	}
	
	public static Date getDate(String strDate) {
		Date date = null;
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			date = format.parse(strDate);
		} catch (ParseException ex) {
		}
		return date;
	}

	/**
	 * 
	 * @description:当前日期转换成字符"yyyy年MM月dd日"
	 * @return String
	 */
	public static String getDateChinseString() {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy年MM月dd日");
		return simpledateformat.format(cal.getTime());
	}

	public static String getDateCalendar(Calendar cal) {
		SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyyMMdd");
		return simpledateformat.format(cal.getTime());
	}

	/**
	 * 格式化日期显示
	 * 
	 * @param date
	 * 
	 * @return String
	 */
	public static String getDateFormat_String(String date) {
		String formatTime = null;
		// A 10-character input is cut at fixed positions 0–4, 5–7 and 8–10, so the separator
		// characters are never checked. For example, "2020-05-06" becomes "20200506". Null or any
		// other length comes back unchanged.
		if (date != null && date.length() == 10) {
			String year = date.substring(0, 4);
			String month = date.substring(5, 7);
			String day = date.substring(8, 10);
			formatTime = year + month + day;
		} else {
			return date;
		}
		return formatTime;
	}

	/**
	 * 格式化日期显示
	 * 
	 * @param date
	 * 
	 * @return String
	 */
	public static String getDateFormatString(String date) {
		String formatTime = null;
		// This is the inverse of getDateFormat_String. An 8-character input has dashes inserted
		// after the 4th and 6th characters. Null or any other length comes back unchanged.
		if (date != null && date.length() == 8) {
			String year = date.substring(0, 4);
			String month = date.substring(4, 6);
			String day = date.substring(6, 8);
			formatTime = year + "-" + month + "-" + day;
		} else {
			formatTime = date;
		}
		return formatTime;
	}

	/**
	 * 获取当前时间 HH:mm
	 * 
	 * @return String
	 */
	public static String getDateMonthString() {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat simpledateformat = new SimpleDateFormat("HH:mm");
		return simpledateformat.format(cal.getTime());
	}

	public static String getDateString() {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		return sdf.format(cal.getTime());
	}

	public static String getDateString(String separator) {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy"
				+ separator + "MM" + separator + "dd");
		return simpledateformat.format(cal.getTime());
	}

	public static String getDateString(Date datetime) {
		SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyyMMdd");
		// getTime() passes a long, which Format.format boxes and DateFormat treats as epoch
		// milliseconds.
		return simpledateformat.format(datetime.getTime());
	}

	public static String getDateString(Date datetime, String separator) {
		SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy"
				+ separator + "MM" + separator + "dd");
		return simpledateformat.format(datetime);
	}

	/**
	 * 获取日期
	 * 
	 * @return String
	 */
	public static String getDateStringJobPlan() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -1);
		SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyyMMdd");
		return simpledateformat.format(cal.getTime());
	}

	public static String getDateString_JobPlan() {

		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -1);
		SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd");
		return simpledateformat.format(cal.getTime());
	}

	/**
	 * 获取当前日期时间 yyyyMMddHHmmssSSS
	 * 
	 * @return String
	 */
	public static String getDateTimeString() {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat simpledateformat = new SimpleDateFormat(
				"yyyyMMddHHmmssSSS");
		return simpledateformat.format(cal.getTime());
	}

	public static String getDateTimeString(long time) {
		SimpleDateFormat simpledateformat = new SimpleDateFormat(
				"yyyyMMddHHmmssSSS");
		// The long is boxed to a Long, which DateFormat formats as epoch milliseconds.
		return simpledateformat.format(time);
	}

	public static String getDateTimeString(String separator, String separator1) {
		Calendar cal = Calendar.getInstance();
		// The separators go into the pattern unquoted, so any letters in them would be read as
		// pattern letters. For example, "-" and ":" give yyyy-MM-dd HH:mm.
		SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy"
				+ separator + "MM" + separator + "dd HH" + separator1 + "mm");
		return simpledateformat.format(cal.getTime());
	}

	public static String getDate_Calendar(Calendar cal) {
		SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd");
		return simpledateformat.format(cal.getTime());
	}

	/**
	 * 获取完整日期时间
	 * 
	 * @return String 时间格式：yyyy-MM-dd HH:mm:ss
	 */
	public static String getFullDateTimeString(String separator,
			String separator1) {
		Calendar cal = Calendar.getInstance();
		// With "-" and ":" the pattern becomes yyyy-MM-dd HH:mm:ss, matching the doc comment.
		SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy"
				+ separator + "MM" + separator + "dd HH" + separator1 + "mm"
				+ separator1 + "ss");
		return simpledateformat.format(cal.getTime());
	}

	public static String getFullDateTimeString(String separator,
			String separator1, long time) {
		SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy"
				+ separator + "MM" + separator + "dd HH" + separator1 + "mm"
				+ separator1 + "ss");
		return simpledateformat.format(time);
	}

	/**
	 * 获取当前星期
	 * 
	 * @return String
	 */
	public static String getLocalWeekDay() {
		Date data = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(data);
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7. That is the same indexing as DayStyle's
		// name array, where index 1 holds "日".
		return String.valueOf(cal.get(Calendar.DAY_OF_WEEK));
	}

	/**
	 * 获取6天前的日期
	 * 
	 * @return String
	 */
	public static String getWeekBefore() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		// 518400000 ms is 6 × 24 × 3600 × 1000, a fixed six days before now, formatted yyyyMMdd.
		return sdf.format(new Date(System.currentTimeMillis() - 518400000L));
	}

	public static long subtractionDate(String dateFormate, String startDate,
			String endDate) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormate);
		Date startTime = sdf.parse(startDate);
		Date endTime = sdf.parse(endDate);
		// The absolute value makes argument order irrelevant. For example, two "yyyyMMdd" strings
		// one day apart give 86400000 either way, in a zone with no clock change between them.
		// Unlike getDate, a ParseException propagates to the caller.
		long between = (endTime.getTime() - startTime.getTime());
		return Math.abs(between);
	}

}
