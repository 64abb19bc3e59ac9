/*
 * Static helpers that format the current time, a Date, a Calendar or epoch milliseconds as pattern
 * text, parse such text back, and render durations as clock strings. Each pattern-based method
 * builds its own SimpleDateFormat with the default locale and time zone. formatTimezoneOffsetGmt8
 * is the exception, since it pins GMT+8. Patterns are built by placing the caller's separators
 * between fixed yyyy, MM, dd, HH, mm and ss fields, so a parse must be given the same separators
 * that produced the text. The trailing block only forwards to these helpers under other names.
 */
package unnamed;

import android.text.TextUtils;

import com.ralreno.core.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 日期处理类
 * <p/>
 * 1. 遵循命名规则增加api<br> <p/> 2. yyyy日期格式大写，HH以24小时制计算的小时以及hh以12小时制计算的小时<br> 如下为yyyy-MM-dd和yyyy-MM-dd
 * HH:mm:ss解析<br> <pre> formatter = new SimpleDateFormat("yyyy-MM-dd"); StringBuffer unit
 * =formatter.format(new Date()); 2012-03-09 <br> formatter = new SimpleDateFormat("yyyy-MM-dd
 * HH:mm:ss"); StringBuffer dateTime =formatter.format(new Date()); 2012-03-09
 * 17:32:05</pre>
 */
public class DateUtils2 {

	/**
	 * Used with SECONDS_PER_HOUR by formatSecondsAsClock to split a second count into clock
	 * fields.
	 */
	public static final int SECONDS_PER_MINUTE = 60;
	public static final int SECONDS_PER_HOUR = 60 * 60;



	/**
	 * 将Date类型的日期转换为字符串类型日期
	 *
	 * @param pattern
	 *            转换格式
	 * @param date
	 *            待转换日期
	 * @return 返回转换后的字符串日期
	 */
	private static String dateToStr(String pattern, Date date) {
		// A new formatter per call keeps no SimpleDateFormat instance shared between threads; the
		// class holds mutable state while it formats.
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		return formatter.format(date);
	}

	/**
	 * 将Date类型的日期转换为字符串类型yyyyMMdd日期
	 *
	 * @param date
	 * @return 20120905
	 */
	public static String formatCompactDate(Date date) {
		return dateToStr("yyyyMMdd", date);
	}

	/**
	 * 返回系统当前日期，格式yyyy年MM月dd日（分隔符可指定）
	 *
	 * @return 2012-09-05
	 */
	public static String formatTodayWithSeparator(String separator) {
		Calendar c = Calendar.getInstance();
		Date date = c.getTime();
		// The separator is spliced in twice, so "/" gives the pattern yyyy/MM/dd and text such as
		// 2012/09/05.
		return dateToStr("yyyy" + separator + "MM" + separator + "dd", date);
	}

	/**
	 * 将Calendar类型的日期转换为字符串类型yyyy年MM月dd日 HH时mm分ss秒格式
	 *
	 * @return 20120916 10时25分04秒
	 */
	public static String formatCalendarDateTimeWithSeparators(String dateSep, String timeSep, Calendar cl) {
		// Only the two separators vary; the single space between dd and HH is fixed.
		return dateToStr("yyyy" + dateSep + "MM" + dateSep + "dd HH" + timeSep + "mm" + timeSep + "ss", cl.getTime());
	}

	/**
	 * 取当前日期
	 *
	 * @return Date
	 */
	public static Date currentDate() {
		Calendar c = Calendar.getInstance();
		return c.getTime();
	}

	/**
	 * 返回系统当前日期yyyyMMddHHmmss
	 *
	 * @return 20120916104425
	 */
	public static String currentDateTimeCompact() {
		Calendar c = Calendar.getInstance();
		return dateToStr("yyyyMMddHHmmss", c.getTime());
	}

	/**
	 * 返回系统当前日期yyyyMMddHHmmssSSS
	 *
	 * @return 20141202154205022
	 */
	public static String currentDateTimeMillisCompact() {
		Calendar c = Calendar.getInstance();
		return dateToStr("yyyyMMddHHmmssSSS", c.getTime());
	}

	/**
	 * 返回系统当前时间周期数字
	 *
	 * @return 1：星期日 2：星期一 7：星期六 ……
	 */
	public static String currentDayOfWeekNumber() {

		Date date = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Calendar.DAY_OF_WEEK counts from Sunday as 1 through Saturday as 7, whatever the
		// locale's first day of the week.
		int week = c.get(Calendar.DAY_OF_WEEK);
		return String.valueOf(week);
	}

	/**
	 * 返回系统当前时间周期：星期一 星期二 星期三……
	 *
	 * @return 星期一 星期二 星期三……
	 */
	public static String currentWeekdayName() {
		String x = "";
		String weekshow = currentDayOfWeekNumber();
		// The number is parsed back from its String form and mapped onto the seven day names,
		// Sunday first.
		switch (Integer.parseInt(weekshow)) {
		case 1:
			x = "星期日";
			break;
		case 2:
			x = "星期一";
			break;
		case 3:
			x = "星期二";
			break;
		case 4:
			x = "星期三";
			break;
		case 5:
			x = "星期四";
			break;
		case 6:
			x = "星期五";
			break;
		case 7:
			x = "星期六";
			break;
		default:
			break;
		}
		return x;
	}

	/**
	 * 返回 yyyy-MM-dd HH:mm:ss 转毫秒
	 *
	 * @return 毫秒数，解析失败返回null
	 */
	public static Long parseDateTimeToMillis(String strDate) {
		try {
			//指定与strDate匹配的格式
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
			// failing; for example, month 13 becomes January of the next year.
			Date date = sf.parse(strDate);
			return date.getTime();
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}
		// A null return marks a ParseException, which is why the method returns a boxed Long.
		return null;
	}

	/**
	 * 返回系统当前日期和时间，格式yyyy-MM-dd HH:mm（分隔符可指定）
	 *
	 * @return 2014-06-11 10:35
	 */
	public static String formatNowDateHourMinute(String dateSep, String timeSep) {
		Calendar cl = Calendar.getInstance();
		return dateToStr("yyyy" + dateSep + "MM" + dateSep + "dd HH" + timeSep + "mm", cl.getTime());
	}

	/**
	 * 返回系统当前日期和时间，格式yyyy-MM-dd HH:mm:ss（分隔符可指定）
	 * 
	 * @return 2014-06-11 10:35:04
	 */
	public static String formatNowDateTimeSeconds(String dateSep, String timeSep) {
		Calendar cl = Calendar.getInstance();
		return dateToStr("yyyy" + dateSep + "MM" + dateSep + "dd HH" + timeSep + "mm" + timeSep + "ss", cl.getTime());
	}

	/**
	 * 返回 毫秒转yyyy-MM-dd HH:mm
	 *
	 * @param time
	 *            1410140658499
	 * @return 2014-09-08 09:37
	 */
	public static String formatMillisAsMinute(String time) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// time must be decimal millisecond text; anything else throws NumberFormatException, which
		// is not caught here.
		Date curDate = new Date(Long.parseLong(time));
		return formatter.format(curDate);
	}

	/**
	 * 判断此时间是否过期
	 * 
	 * @param time
	 *            yyyy-MM-dd HH:mm:ss
	 * @return boolean
	 */
	public static boolean isDateTimeInPast(String time) {
		// TextUtils.isEmpty is true for both null and "", so neither input counts as expired.
		if (TextUtils.isEmpty(time)) {
			return false;
		}
		try {
			// The separators are fixed to "-" and ":", so only yyyy-MM-dd HH:mm:ss text can be
			// expired; text that does not parse gives null and then false.
			Date clientDate = parseDateTimeWithSeparators(time, "-", ":");
			if(clientDate == null){
				return false;
			}
			// The test is strictly before now, so an instant equal to the current time is not yet
			// expired.
			if (clientDate.before(new Date())) {
				return true;
			}
			return false;
		} catch (Throwable t) {
			Log.e(t);
		}
		return false;
	}

	/**
	 * 将Calendar类型时间转换为字符串类型yyyy年MM月dd日 HH时mm分格式
	 * 
	 * @param cl
	 * @return 2014-06-11 10:35
	 */
	public static String formatCalendarDateHourMinute(String dateSep, String timeSep, Calendar cl) {

		return dateToStr("yyyy" + dateSep + "MM" + dateSep + "dd HH" + timeSep + "mm", cl.getTime());
	}

	/**
	 * 返回 一周之前的毫秒数
	 *
	 * @return 毫秒数字符串
	 */
	public static String sevenDaysAgoMillis() {
		// The product is 604,800,000, which fits in an int, so the int arithmetic does not
		// overflow before the cast to long.
		return String.valueOf(System.currentTimeMillis() - (long)(1000*60*60*24*7));
	}

	/**
	 * 返回时区偏移，格式Z
	 */
	public static String formatTimezoneOffsetGmt8() {
		// 将系统时间格式化
		SimpleDateFormat sdf = new SimpleDateFormat("Z");
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		// The formatter's zone decides the Z output, so the result is +0800 whatever the device's
		// own zone; the Calendar's zone has no effect on getTime().
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		String dateStr = sdf.format(c.getTime());
		return dateStr;
	}

	/**
	 * 时间按格式转换
	 *
	 * @param date
	 * @param dateSep
	 * @return
	 */
	public static String formatDateWithSeparator(Date date, String dateSep) {

		return dateToStr("yyyy" + dateSep + "MM" + dateSep + "dd", date);
	}

	/**
	 * 毫秒转换yyyyMMddHHmmssSSS
	 *
	 * @param milliSeconds
	 * @return
	 */
	public static String formatMillisCompact(long milliSeconds) {

		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		// DateFormat.format(Object) accepts a Number as epoch milliseconds, so the long is boxed
		// and formatted in the default zone.
		return format.format(milliSeconds);
	}

	/**
	 * 将Calendar类型的日期转换为字符串类型yyyy年MM月dd日 HH时mm分ss秒格式,并且显示时区
	 *
	 * @return 20141018 16时27分29秒 +0800
	 */
	public static String formatCalendarDateTimeZone(String dateSep, String timeSep, Calendar cl) {

		// The trailing Z adds the default zone's offset, such as +0800.
		return dateToStr("yyyy" + dateSep + "MM" + dateSep + "dd HH" + timeSep + "mm" + timeSep + "ss Z",
				cl.getTime());
	}

	/**
	 * yyyy-MM-dd转换成Date格式
	 *
	 * @param dateStr
	 * @return Date
	 */
	public static Date parseDate(String dateStr) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// DateFormat.parse(String) need not consume the whole text, so "2014-06-11 10:35"
			// still parses as that day at midnight; text that does not start with the pattern
			// returns null.
			return sdf.parse(dateStr);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * @param str
	 *            时间串 格式:yyyy年MM月dd日 HH时mm分ss秒
	 * @param dateSep
	 *            日期分隔符
	 * @param timeSep
	 *            时间分隔符
	 */
	public static Date parseDateTimeWithSeparators(String str, String dateSep, String timeSep) {
		Date date = null;
		try {
			// The formatter is built inside the try, so an exception from the pattern itself is
			// also turned into a null return.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy" + dateSep + "MM" + dateSep + "dd HH" + timeSep + "mm" + timeSep + "ss");
			date = formatter.parse(str);
		} catch (Exception e) {
			return null;
		}
		return date;
	}

	/**
	 *
	 * 获取日期中的天
	 *
	 * @return "dd"
	 */
	public static String formatDayOfMonth(Date date) {

		return dateToStr("dd", date);
	}

	/**
	 * 九十天之前的毫秒数
	 *
	 * @return 毫秒数字符串
	 */
	public static String ninetyDaysAgoMillis() {

		// The 3600L literal makes the product long. Ninety days is 7,776,000,000 ms, which is more
		// than int's maximum of 2,147,483,647. The window is a fixed 90 × 24 hours, not calendar
		// months.
		return String.valueOf(System.currentTimeMillis() - (3600L*1000*24*90));
	}

	/**
	 * 判断 输入时间是否小于当前时间
	 *
	 * @param deadline
	 *            毫秒
	 * @return boolean
	 */
	public static boolean isPastMillis(long deadline) {
		try{
			Date clientDate = new Date();
			clientDate.setTime(deadline);
			// An instant exactly equal to the current time returns false, because before is
			// strict.
			if (clientDate.before(new Date())) {
				return true;
			}
			return false;
		} catch (Throwable t) {
			Log.e(t);
		}
		return false;

	}

	/**
	 * 将毫秒转换成HH:mm:ss形式的经过时间字符串
	 * 
	 * @param elapse
	 *            毫秒
	 * @return HH:mm:ss
	 */
	public static String formatDurationMillis(long elapse) {
		// The value is peeled by repeated modulo and divide into seconds, minutes, hours and whole
		// days. For example, 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1 second.
		long mSec = elapse % 1000;
		elapse /= 1000;
		long mSecond = elapse % 60;
		elapse /= 60;
		long mMinute = elapse % 60;
		elapse /= 60;
		long mHour = elapse % 24;
		elapse /= 24;
		String timeTxt = "";
		String sMinute = "";
		if (mMinute < 10) {
			sMinute = "0" + mMinute;
		} else {
			sMinute = mMinute + "";
		}
		String sSecond = "";
		if (mSecond < 10) {
			sSecond = "0" + mSecond;
		} else {
			sSecond = mSecond + "";
		}

		// The result drops leading zero units and never pads the hour. Tracing the example above
		// gives "1 1:01:01". Likewise 3,605,000 gives "1:00:05", 65,000 gives "01:05" and 5,000
		// gives "00:05".
		if (elapse > 0) {
			timeTxt = elapse + " " + mHour + ":" + sMinute + ":" + sSecond;
		} else {
			if (mHour > 0) {
				timeTxt = mHour + ":" + sMinute + ":" + sSecond;
			} else {
				if (mMinute > 0) {
					timeTxt =  sMinute + ":" + sSecond;
				} else {
					timeTxt = "00:" + sSecond;
				}
			}

		}

		return timeTxt;
	}
	/**
	 * 将秒转换成00:00:00形式的经过时间字符串
	 * 
	 * @param elapse
	 *            秒
	 * @return HH:mm:ss
	 */
	public static String formatSecondsAsClock(int elapse) {
		// Zero or any negative count returns the all-zero clock.
		if(elapse<=0){
			return "00:00:00";
		}
		String timeTxt = "";
		// Hours are not wrapped at 24. For example, 3725 s gives 1 h, 2 min and 5 s, or
		// "01:02:05", while 90,000 s gives "25:00:00".
		int mHour = elapse / (SECONDS_PER_HOUR);
		if (mHour > 0) {
			elapse = elapse - mHour * SECONDS_PER_HOUR;
		}
		int mMinute = elapse / (SECONDS_PER_MINUTE);
		if (mMinute > 0) {
			elapse = elapse - mMinute * SECONDS_PER_MINUTE;
		}
		int mSecond = elapse;
		// The hour is padded only below 10, so hour values with three or more digits pass through
		// unchanged.
		if(mHour>=10){
			timeTxt=""+mHour+":";
		}else{
			timeTxt="0"+mHour+":";
		}
		String sMinute = "";
		if (mMinute < 10) {
			sMinute = "0" + mMinute;
		} else {
			sMinute = mMinute + "";
		}
		String sSecond = "";
		if (mSecond < 10) {
			sSecond = "0" + mSecond;
		} else {
			sSecond = mSecond + "";
		}
		return timeTxt +sMinute+ ":" + sSecond;

	}

	// ---- Names the callers use for the helpers above ----

	/** Now as date and time with seconds, e.g. 2012-09-05 08:30:12 for "-" and ":". */
	public static String formatNow(String dateSep, String timeSep) {
		// This method and the aliases that follow with the same two separator parameters all
		// return formatNowDateTimeSeconds.
		return formatNowDateTimeSeconds(dateSep, timeSep);
	}

	public static String formatNow() {
		// Fixes the separators, so the text matches what isDateTimeInPast and
		// parseDateTimeToMillis read.
		return formatNowDateTimeSeconds("-", ":");
	}

	public static String getCurrentTime(String dateSep, String timeSep) {
		return formatNowDateTimeSeconds(dateSep, timeSep);
	}

	public static String getNow(String dateSep, String timeSep) {
		return formatNowDateTimeSeconds(dateSep, timeSep);
	}

	public static String getNowTime(String dateSep, String timeSep) {
		return formatNowDateTimeSeconds(dateSep, timeSep);
	}

	public static String now(String dateSep, String timeSep) {
		return formatNowDateTimeSeconds(dateSep, timeSep);
	}

	public static String currentTime(String dateSep, String timeSep) {
		return formatNowDateTimeSeconds(dateSep, timeSep);
	}

	/** Now as milliseconds text. */
	public static String now() {
		// Unlike now(String, String), this overload returns raw epoch milliseconds rather than
		// formatted text.
		return String.valueOf(System.currentTimeMillis());
	}

	/** Cut-off for "older than one week", in milliseconds. */
	public static String getCutoffTimeOne() {
		// The cut-off is a rolling 7 × 24 hours back from now.
		return sevenDaysAgoMillis();
	}

	/** Cut-off for "older than three months", in milliseconds. */
	public static String getCutoffTimeThree() {
		// The cut-off is 90 days back from now, not three calendar months.
		return ninetyDaysAgoMillis();
	}

	public static String getSevenDaysAgo() {
		return sevenDaysAgoMillis();
	}

	public static String getThreeMonthsAgo() {
		return ninetyDaysAgoMillis();
	}

	public static boolean isExpired(String time) {
		return isDateTimeInPast(time);
	}

	public static Date parse(String str, String dateSep, String timeSep) {
		return parseDateTimeWithSeparators(str, dateSep, timeSep);
	}

	public static String format(Date date, String dateSep) {
		return formatDateWithSeparator(date, dateSep);
	}

	public static String formatDate(Date date, String dateSep) {
		return formatDateWithSeparator(date, dateSep);
	}

	/** Day of the month, as shown on the calendar icon. */
	public static String formatDate(Date date) {
		// Unlike formatDate(Date, String), this overload returns only the two-digit day of the
		// month.
		return formatDayOfMonth(date);
	}

	public static String formatDay(Date date) {
		return formatDayOfMonth(date);
	}

	public static String getWeekDay() {
		return currentWeekdayName();
	}
}
