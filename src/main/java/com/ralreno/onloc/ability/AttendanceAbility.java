/*
 * Attendance logic over two database adapters plus rules and weekly cycles stored in preferences.
 * getException reads a date's holiday override, and both isHoliday and getTodayRule give that
 * override priority before falling back to the weekly work cycles. saveAttendance and deleteData
 * write records, and getAllDate loads results for a date range keyed by sign time. getAllData4Week
 * folds that map into seven day entries for a calendar week, marking each day as error, success or
 * holiday.
 */
package com.ralreno.onloc.ability;

import android.database.Cursor;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.onloc.activity.BaseActivity;
import com.ralreno.onloc.adapter.entry.CommonListItemEntry;
import com.ralreno.onloc.common.util.DateUtil;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.database.AttendanceDbAdapter;
import com.ralreno.onloc.database.AttendanceQueryDbAdapter;
import com.ralreno.onloc.database.DatabaseMan;
import com.ralreno.onloc.entry.Attendance;
import com.ralreno.onloc.entry.AttendanceResultSearch;
import com.ralreno.onloc.entry.AttendanceRule;
import com.ralreno.onloc.entry.WorkCalendar;
import com.ralreno.onloc.preferences.PreferencesMan;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppConfig;

public class AttendanceAbility extends BaseAbility {

    /**
     * Holds attendance records and holiday overrides; set in initDatabase while the base
     * constructor runs.
     */
    public AttendanceDbAdapter dbAdapter;

    /**
     * Serves the date-range result query read by getAllDate.
     */
    public AttendanceQueryDbAdapter queryDbAdapter;

    public AttendanceAbility(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void initDatabase() {
        // 初始化数据库管理类
        dbAdapter = (AttendanceDbAdapter) DatabaseMan.getInstance(mActivity).getDbAdapter(
                "AttendanceDbAdapter");
        queryDbAdapter = (AttendanceQueryDbAdapter) DatabaseMan.getInstance(mActivity).getDbAdapter(
                "AttendanceQueryDbAdapter");
    }

    @Override
    public void initPreferences() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * 根据节假日和工作日判断今天是不是假日
     *
     * @param day 时间
     */
    public boolean isHoliday(String day) {
        MyApplication appa = ((MyApplication) mActivity.getApplication());
        List<WorkCalendar.Cycle> cycles = PreferencesMan.getInstance(mActivity).getCycles();
        // An override for the day wins: work type "1" makes it a holiday, any other work type
        // makes it a working day, and the weekly cycles are not consulted.
        WorkCalendar.Exception exception = getException(day);
        if (exception != null) {
            if ("1".equalsIgnoreCase(exception.getWorkType())) {
                return true;
            }
        } else {
            // Without an override, the day is a holiday when no cycle's someday equals its
            // DAY_OF_WEEK number (1 Sunday to 7 Saturday); with cycles for 2 to 6, a Saturday (7)
            // is a holiday. With no cycles configured, every day counts as a working day.
            if (cycles != null && cycles.size() > 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(DateUtil.getDate(day));
                String ss = calendar.get(Calendar.DAY_OF_WEEK) + "";
                int hoq = 0;
                for (WorkCalendar.Cycle c : cycles) {
                    if (ss.equals(c.getSomeday())) {
                        hoq++;
                    }
                }
                if (hoq == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    public WorkCalendar.Exception getException(String day) {
        WorkCalendar.Exception exception = null;
        Cursor c = null;
        try {
            // 考勤设置的节假日获取方式
            c = dbAdapter.fetchHolidayData(day);
            if (c != null && c.getCount() > 0) {
                // WorkCalendar.Exception is an inner class, so creating one needs an enclosing
                // WorkCalendar instance.
                exception = new WorkCalendar().new Exception();

                exception.setHoliday(c.getString(0));
                exception.setWorkType(c.getString(1));
                exception.setDayStartTime(c.getString(2));
                exception.setDayEndTime(c.getString(3));
            }
        } catch (Exception e) {
            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
        } finally {
            // Closing in finally releases the cursor on the error path too.
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e2) {
                Log.error(AppConfig.LOG_TAG, e2.getMessage(), e2);
            }
        }
        return exception;
    }

    /**
     * 根据当前系统时间取得对应打卡规则
     */
    public AttendanceRule getTodayRule() {
        String today = DateUtil.getDateString("-");
        AttendanceRule attendanceRule = PreferencesMan.getInstance(mActivity).getAttendanceRules();
        List<WorkCalendar.Cycle> cycles = PreferencesMan.getInstance(mActivity).getCycles();

        // 用户本地数据库的节假日获取方式
        WorkCalendar.Exception exception = getException(today);

        if (attendanceRule == null) {
            return null;
        }
        // Dates are compared as strings, which follows calendar order only when today and both
        // rule bounds share the same zero-padded year-month-day format; a today outside the
        // inclusive range gives no rule.
        if (today.compareTo(attendanceRule.getRuleStartTime()) < 0
                || today.compareTo(attendanceRule.getRuleEndTime()) > 0) {
            return null;
        }
        // Same priority as isHoliday: an override of type "1" means no rule today, otherwise
        // today's weekday must appear in the cycles. Unlike isHoliday, a missing or empty cycle
        // list here also returns null.
        if (exception != null) {
            if ("1".equalsIgnoreCase(exception.getWorkType())) {
                return null;
            }
        } else {
            boolean boo = false;
            if (cycles != null && cycles.size() > 0) {
                // The weekday comes from the current system clock as its DAY_OF_WEEK number.
                String weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + "";
                for (WorkCalendar.Cycle cycle : cycles) {
                    if (weekday.equals(cycle.getSomeday())) {
                        boo = true;
                    }
                }
            }
            if (!boo) {
                return null;
            }
        }
        return attendanceRule;
    }

    /**
     * 新增或者修改打卡纪录
     *
     * @param attendance 打卡信息
     */
    public String saveAttendance(Attendance attendance) {
        String rowId = "";
        // A rowid of "0" marks a record not yet stored; after an insert the generated id replaces
        // it, so a later save updates instead of inserting again. If insertData returns 0 the
        // rowid stays "0", and any other rowid must parse as a long.
        if ("0".equals(attendance.getRowid())) {
            // 插入新数据
            long id = dbAdapter.insertData(attendance);
            if (id != 0) {
                attendance.setRowid(id + "");
            }
        } else {
            // 更新数据
            dbAdapter.updateData(Long.parseLong(attendance.getRowid()), attendance);
        }
        // The returned rowid is the record's key after the write, which for a new insert is the
        // generated id.
        rowId = attendance.getRowid();
        return rowId;
    }

    /**
     * 删除某个打卡纪录
     *
     * @param rowid 打卡KEY
     */
    public boolean deleteData(String rowid) {
        return dbAdapter.deleteData(rowid);
    }

    /**
     * 取得今天的打卡信息
     */
    public Attendance getTodayAttendance() {
        // Builds an unsaved sign-in record (rowid "0") for today, stamped with the current
        // date-time; the rule's times, coordinates and address are copied only when getTodayRule
        // finds a rule.
        String today = DateUtil.getDateString("-");
        AttendanceRule attendanceRule = getTodayRule();
        Attendance attendance = new Attendance();
        attendance.setRowid("0");
        attendance.setSignFlag("1");
        if (StringUtil.isNull(attendance.getDay())) {
            attendance.setDay(today);
        }
        if ("1".equals(attendance.getSignFlag())) {
            attendance.setAttenSigninTime(DateUtil.getDateTimeString("-", ":"));
        } else if ("2".equals(attendance.getSignFlag())) {
            attendance.setAttenSignoutTime(DateUtil.getDateTimeString("-", ":"));
        }

        // 有设置打卡规则
        if (attendanceRule != null) {
            if ("1".equals(attendance.getSignFlag())) {
                attendance.setAttenRuleSigninTime(attendanceRule.getSigninTime());
                attendance.setAttenRuleSignoutTime(attendanceRule.getSignoutTime());
                attendance.setAttenRulelonlats(attendanceRule.getLonlats());
            } else if ("2".equals(attendance.getSignFlag())) {
                attendance.setAttenRuleSigninTime(attendanceRule.getSigninTime());
                attendance.setAttenRuleSignoutTime(attendanceRule.getSignoutTime());
                attendance.setAttenRulelonlats(attendanceRule.getLonlats());
            }
            // The address is copied whatever the sign flag is.
            attendance.setAttenRuleLocation(attendanceRule.getAddress());
        }
        return attendance;
    }

    /**
     * 取得打卡考勤结果
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    public Map<String, AttendanceResultSearch> getAllDate(String startTime, String endTime) {
        // LinkedHashMap keeps the cursor's row order; rows with the same sign time overwrite each
        // other, so the last one is kept.
        Map<String, AttendanceResultSearch> result = new LinkedHashMap<String, AttendanceResultSearch>();
        Cursor cs = queryDbAdapter.fetchData(startTime, endTime);
        if (cs != null && cs.getCount() > 0) {
            for (int i = 0; i < cs.getCount(); i++) {
                cs.moveToPosition(i);
                AttendanceResultSearch attendance = new AttendanceResultSearch();
                // Column 0 is not read; columns 1 to 10 must match fetchData's column order.
                attendance.setRuleName(cs.getString(1));
                attendance.setSignTime(cs.getString(2));
                attendance.setScheduleName(cs.getString(3));
                attendance.setDayStartTime(cs.getString(4));
                attendance.setDayEndTime(cs.getString(5));
                attendance.setSignType(cs.getString(6));
                attendance.setSignStatus(cs.getString(7));
                attendance.setIsArea(cs.getString(8));
                attendance.setLocationDescription(cs.getString(9));
                attendance.setAddTime(cs.getString(10));
                result.put(attendance.getSignTime(), attendance);
            }
        }
        if (cs != null) {
            cs.close();
        }
        return result;
    }

    /**
     * 取得一个星期的考勤纪录
     */
    public ArrayList<CommonListItemEntry> getAllData4Week(Calendar start_cal, Calendar end_cal, Map<String, AttendanceResultSearch> map) {
        // 七天的全部数据
        ArrayList<CommonListItemEntry> entries = new ArrayList<CommonListItemEntry>();

        // Maps the day part of each sign-time key (the text before the first space) to a result;
        // with several records on one day only the last is kept, so it serves only to test whether
        // a day has data.
        Map<String, AttendanceResultSearch> dates = new LinkedHashMap<String, AttendanceResultSearch>();

        List<String> errorList = new ArrayList<String>();

        // A null map gives an empty list, not seven blank days.
        if (map != null) {
            for (String key : map.keySet()) {
                AttendanceResultSearch attendance = map.get(key);
                dates.put(key.split(" ")[0], attendance);
            }

            // Cloned so that advancing the day leaves the caller's start_cal unchanged; exactly
            // seven consecutive days from start_cal are produced.
            Calendar cal = (Calendar) start_cal.clone();
            for (int i = 0; i < 7; i++) {
                String date = DateUtil.getDateString(cal.getTime(), "-");
                // 取得单个日期的考勤数据
                AttendanceResultSearch a = dates.get(date);
                // 构造一天的数据
                CommonListItemEntry entry = new CommonListItemEntry();
                // For a yyyy-MM-dd string, characters 5 to 9 are the MM-dd part shown as the
                // title.
                entry.setTitle(date.substring(5, 10));
                if (a != null) {
                    // Every record of the day is scanned. The first one with sign status "3" or
                    // "4", or with is-area other than "0", sets the red error look and ends the
                    // scan; until then each record sets the success icon and text.
                    for (String key : map.keySet()) {
                        AttendanceResultSearch attendance = map.get(key);
                        if (date.equalsIgnoreCase(key.split(" ")[0])) {
                            if ("3".equalsIgnoreCase(attendance.getSignStatus()) || "4".equalsIgnoreCase(attendance.getSignStatus())
                                    || !"0".equalsIgnoreCase(attendance.getIsArea())) {
                                entry.setIconResId(R.drawable.w_ic_error);
                                entry.setBgResId(R.drawable.w_calendar_week_red);
                                entry.setInfo(mActivity.getString(R.string.has_Error_Attendance));
                                break;
                            } else {
                                entry.setIconResId(R.drawable.w_ic_succ);
                                entry.setInfo(mActivity.getString(R.string.succeed_Attendance));
                            }
                        }
                    }
                    // 节假日的判断取得
                    if (isHoliday(date)) {
                        entry.setInfo(mActivity.getString(R.string.holiday));
                    }
                } else {
                    // Days with no records get the success icon and no info text unless they are
                    // holidays.
                    entry.setIconResId(R.drawable.w_ic_succ);
                    // 节假日的判断取得
                    if (isHoliday(date)) {
                        entry.setInfo(mActivity.getString(R.string.holiday));
                    }
                }

                entries.add(entry);

                // Calendar.add rolls over month and year ends.
                cal.add(Calendar.DATE, 1);

            }

        }

        return entries;
    }

}
