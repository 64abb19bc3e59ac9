/*
 * Wraps the SharedPreferences file named by PREFERENCES_NAME as one shared object. It reads and
 * writes reminder counters, menu order, auth info, last location, timestamps, and JSON-encoded
 * attendance rules, location rules and work-calendar cycles. PrefHelper opens the store; its
 * onCreate, and also deleteAll, seed an installation flag and five default cycles. getLocationRule
 * decodes the saved rule. When today lies within the rule's date range, it overlays today's day
 * times: from a matching exception entry first, otherwise from the matching weekday entry.
 */
package com.ralreno.onloc.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ralreno.core.util.Log;
import com.ralreno.onloc.common.util.DateUtil;
import com.ralreno.onloc.common.util.JsonCore;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.entry.AttendanceRule;
import com.ralreno.onloc.entry.LocationRule;
import com.ralreno.onloc.entry.WorkCalendar;
import com.ralreno.onloc.entry.WorkCalendar.Cycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppConfig;

public class PreferencesMan {
	/**
	 * Version handed to the helper base class together with PREFERENCES_NAME when PrefHelper is
	 * built.
	 */
	public static final int PREFERENCES_VERSION = 1;
	public static final String PREFERENCES_NAME = "onloc.pref";

	public PrefHelper prefHelper;
	/**
	 * Obtained once in the constructor; every accessor below reads or commits through it.
	 */
	public SharedPreferences sp = null;
	public static PreferencesMan instance = null;

	/**
	 * 获取默认实例对象
	 * @return
	 */
	public static PreferencesMan getInstance(Context context) {
		// Created on the first call; later calls return the same object and ignore the context
		// they pass.
		if (null == instance) {
			instance = new PreferencesMan(context);
		}
		return instance;
	}
	/**
	 * @param context
	 */
	public PreferencesMan(Context context) {
		super();

		prefHelper = new PrefHelper(context);
		// sp comes from the helper, so it must be assigned before any accessor runs.
		sp = prefHelper.getSharedPreferences();
	}
	
	/**
	 * @addActiveRemindNum(add 1)
	 */
	public void addActiveRemindNum() {
		// Read, increment, write: an absent key counts as 0, so the first call stores 1. The
		// pre-increment makes the stored value the new one.
		Editor editor = sp.edit();
		int activeRemindNum = sp.getInt("activeRemindNum", 0);
		editor.putInt("activeRemindNum", ++activeRemindNum);
		editor.commit();
	}
	
	/**
	 * @addAttendanceRemindNum(add 1)
	 */
	public void addAttendanceRemindNum() {
		Editor editor = sp.edit();
		// The key is capitalized "AttendanceNum"; getAttendanceNum and resetAttendanceNum use the
		// same spelling and must keep matching it.
		int attendanceNum = sp.getInt("AttendanceNum", 0);
		editor.putInt("AttendanceNum", ++attendanceNum);
		editor.commit();
	}
	
	/**
	 * @addCustRemindNum(add 1)
	 */
	public void addCustRemindNum() {
		Editor editor = sp.edit();
		int custRemindNum = sp.getInt("custRemindNum", 0);
		editor.putInt("custRemindNum", ++custRemindNum);
		editor.commit();
	}
	
	/**
	 * @addInfoCollectRemindNum(add 1)
	 */
	public void addInfoCollectRemindNum() {
		Editor editor = sp.edit();
		// Key "InfoCollectRemindNum" is shared with its getter and reset method.
		int InfoCollectRemindNum = sp.getInt("InfoCollectRemindNum", 0);
		editor.putInt("InfoCollectRemindNum", ++InfoCollectRemindNum);
		editor.commit();
	}
	
	/**
	 * @addNoticeRemindNum(add 1)
	 */
	public void addNoticeRemindNum() {
		Editor editor = sp.edit();
		int NoticeRemindNum = sp.getInt("noticeRemindNum", 0);
		editor.putInt("noticeRemindNum", ++NoticeRemindNum);
		editor.commit();
	}
	
	/**
	 * @addTaskRemindNum(add 1)
	 */
	public void addTaskRemindNum() {
		Editor editor = sp.edit();
		int TaskRemindNum = sp.getInt("taskRemindNum", 0);
		editor.putInt("taskRemindNum", ++TaskRemindNum);
		editor.commit();
	}
	
	/**
	 * @modifyMenuSeq(modify menuSeq)
	 */
	public void changeMenuSeq(String seqs) {
		Editor editor = sp.edit();
		// A null argument returns without writing, so the previous order survives; an empty string
		// is stored as given.
		if(seqs == null)
		{
			return;
		}
		editor.putString("menuSeqs", seqs).commit();
	}
	
	/**
	 * @deleteAll(delete the data)
	 */
	public void deleteAll() {
		// clear() drops every key, including counters, rules, auth info and the last location. The
		// steps below then reseed the same defaults that PrefHelper.onCreate writes.
		Editor editor = sp.edit().clear();
		editor.commit();
		
		/**
		 # 默认工作日历，周一至周五为工作日
		 cycles	[{"someday":"2","dayStartTime":"0900","dayEndTime":"1900"},
		 {"someday":"3","dayStartTime":"0900","dayEndTime":"1900"},
		 {"someday":"4","dayStartTime":"0900","dayEndTime":"1900"},
		 {"someday":"5","dayStartTime":"0900","dayEndTime":"1900"},
		 {"someday":"6","dayStartTime":"0900","dayEndTime":"1900"}]
		*/
		editor.putBoolean("installation", true).commit();
		
		List<Cycle> cycles = new ArrayList<WorkCalendar.Cycle>();
		WorkCalendar workCalendar = new WorkCalendar();
		Cycle cycle = null;
		// i runs from 2 to 6, giving five cycles, each from 0900 to 1900.
		for(int i = 2; i<7; i++)
		{
			cycle = workCalendar.new Cycle();
			cycle.setSomeday(""+i);
			cycle.setDayStartTime("0900");
			cycle.setDayEndTime("1900");
			cycles.add(cycle);
		}
		if(cycles.size() == 0)
		{
			editor.putString("cycles", "").commit();
		}
		else
		{
			// Serialized with JsonCore.bean2Json, the same JSON form that getCycles parses back.
			String cyclesToString = JsonCore.bean2Json(cycles);
			Log.e(AppConfig.LOG_TAG, "Cycles:"+cyclesToString);
			editor.putString("cycles", cyclesToString).commit();
		}
		
	}
	
	/**
	 * @deleteLocationRule()
	 */
	public void deleteLocationRule() {
		Editor editor = sp.edit();
		editor.remove("locationRule");
		editor.commit();
	}
	
	/**
	 * @getActiveRemindNum()
	 */
	public int getActiveRemindNum() {
		// Each counter getter returns 0 when its key has never been written.
		return sp.getInt("activeRemindNum", 0);
	}
	
	/**
	 * @getAppStartupTime()
	 */
	public String getAppStartupTime() {
		// When nothing was saved, the current time is returned, but it is not stored.
		return sp.getString("appStartupTime",
				DateUtil.getFullDateTimeString("-", ":"));
	}
	
	/**
	 * @getAttendanceNum()
	 */
	public int getAttendanceNum() {
		return sp.getInt("AttendanceNum",0);
	}
	
	/**
	 * @getAttendanceRules
	 */
	public AttendanceRule getAttendanceRules() {
		// An empty value, which is what setAttendanceRule(null) writes, makes this method return
		// null.
		String attendanceRuleStr = sp.getString("attendanceRule", "");
		AttendanceRule attendanceRule = null;
		if(!"".equals(attendanceRuleStr))
		{
			@SuppressWarnings("unchecked")
			Map<String, String> objects = (Map<String, String>) JsonCore
					.getObject(attendanceRuleStr);
			attendanceRule = new AttendanceRule();
			attendanceRule.setRuleName(objects.get("ruleName"));
			attendanceRule.setRuleStartTime(objects.get("ruleStartTime"));
			attendanceRule.setRuleEndTime(objects.get("ruleEndTime"));
			attendanceRule.setAddress(objects.get("address"));
			attendanceRule.setNote(objects.get("note"));
			// Both day times pass through StringUtil.repNull because .length() is called on them
			// below.
			attendanceRule.setDayStartTime(StringUtil.repNull(objects.get("dayStartTime")));
			attendanceRule.setDayEndTime(StringUtil.repNull(objects.get("dayEndTime")));
			String dayStartTimeStr = attendanceRule.getDayStartTime();
			// Times shorter than four chars are copied unchanged. Longer ones get a colon after
			// the first two chars, so "0900" becomes "09:00".
			if(dayStartTimeStr.length() < 4)
			{
				attendanceRule.setSigninTime(dayStartTimeStr);
			}
			else
			{
				StringBuilder attendanceRuleTime = new StringBuilder();
				attendanceRuleTime.append(dayStartTimeStr.substring(0, 2)).append(":").append(dayStartTimeStr.substring(2));
				attendanceRule.setSigninTime(attendanceRuleTime.toString());
			}
			String dayEndTimeStr = attendanceRule.getDayEndTime();
			if(dayEndTimeStr.length() < 4)
			{
				attendanceRule.setSignoutTime(dayEndTimeStr);
			}
			else
			{
				StringBuilder attendanceRuleTime = new StringBuilder();
				attendanceRuleTime.append(dayEndTimeStr.substring(0, 2)).append(":").append(dayEndTimeStr.substring(2));
				attendanceRule.setSignoutTime(attendanceRuleTime.toString());
			}
			// lonlats and radius are copied as raw strings from the parsed map.
			attendanceRule.setLonlats(objects.get("lonlats"));
			attendanceRule.setRadius(objects.get("radius"));
		}
		return attendanceRule;
	}
	
	/**
	 * @getAuthInfo
	 */
	public String getAuthInfo() {
		// Returns the comma-joined string written by setAuthInfo, or "" if it was never set.
		return sp.getString("authInfo", "");
	}
	
	/**
	 * @getCustRemindNum
	 */
	public int getCustRemindNum() {
		return sp.getInt("custRemindNum", 0);
	}
	
	/**
	 * @getCycles
	 */
	public List<Cycle> getCycles() {
		// Returns null, not an empty list, when nothing is stored; setCycles writes "" for a null
		// or empty list.
		String cyclesStr = sp.getString("cycles", "");
		List<Cycle> cycles = null;
		if(!"".equals(cyclesStr))
		{
			@SuppressWarnings("unchecked")
			List<Map<String, String>> list = (List<Map<String, String>>) JsonCore
			.getList(cyclesStr);
			cycles = new ArrayList<WorkCalendar.Cycle>();
			WorkCalendar workCalendar = null;
			Cycle cycle = null;
			for(Map<String, String> map: list)
			{
				// Cycle is an inner class, so each entry needs an enclosing WorkCalendar instance
				// to be created.
				workCalendar = new WorkCalendar();
				cycle = workCalendar.new Cycle();
				cycle.setSomeday(map.get("someday"));
				cycle.setDayStartTime(map.get("dayStartTime"));
				cycle.setDayEndTime(map.get("dayEndTime"));
				cycles.add(cycle);
			}
		}
		return cycles;
	}
	
	/**
	 * @getInfoCollectRemindNum
	 */
	public int getInfoCollectRemindNum() {
		return sp.getInt("InfoCollectRemindNum", 0);
	}
	
	/**
	 * @getInstallation
	 */
	public boolean getInstallation() {
		// Stays false until onCreate, deleteAll or setInstallation(true) writes it.
		return sp.getBoolean("installation", false);
	}
	
	/**
	 * @getLastLocationInfo
	 */
	public String[] getLastLocationInfo() {
		String[] lastLocationInfo = new String[3];
		// The default JSON applies when no location was saved, giving "0.0", "0.0", "0". Slots are
		// 0 longitude, 1 latitude, 2 locTime.
		String lastLocationStr = sp.getString("lastLocationInfoStr", "{\"longitude\": \"0.0\",\"latitude\": \"0.0\", \"locTime\": \"0\"}");
		lastLocationInfo[0] = "0.0";
		lastLocationInfo[1] = "0.0";
		lastLocationInfo[2] = "0";
		@SuppressWarnings("unchecked")
		Map<String, String> objects = (Map<String, String>) JsonCore
				.getObject(lastLocationStr);
		// The map lookups overwrite the prefilled slots, so a saved JSON missing a key yields null
		// in that slot.
		lastLocationInfo[0] = objects.get("longitude");
		lastLocationInfo[1] = objects.get("latitude");
		lastLocationInfo[2] = objects.get("locTime");
		return lastLocationInfo;
	}
	
	/**
	 * @getLocationDelayTime
	 */
	public String getLocationDelayTime() {
		// Holds the timestamp written by setLocationDelayTime, or "" if it was never set.
		return sp.getString("locationDelayTime", "");
	}
	
	/**
	 * @getLocationPermissions
	 */
	public int getLocationPermissions() {
		return sp.getInt("locationPermissions",0);
	}
	
	/**
	 * @getLocationRule
	 */
	public LocationRule getLocationRule() {
		LocationRule locationRule = null;
		
		String locationRuleStr = sp.getString("locationRule", "");
		if(!StringUtil.isNull(locationRuleStr))
		{
			@SuppressWarnings("unchecked")
			Map<String, Object> objects = (Map<String, Object>) JsonCore
					.getObject(locationRuleStr);
			locationRule = new LocationRule();
	
			locationRule.setRuleName((String) objects.get("ruleName"));
			locationRule.setRuleStartTime((String) objects.get("ruleStartTime"));
			locationRule.setRuleEndTime((String) objects.get("ruleEndTime"));
			locationRule.setNote((String) objects.get("note"));
			locationRule.setWeekPurchase((List) objects.get("weekPurchase"));
			locationRule.setExceptionRule((List) objects
							.get("exceptionRule"));
		}
		
		
		// The overlay happens only when today lies in the rule's date range. An exception entry
		// for today takes priority; the weekday schedule is applied only when no exception entry
		// matched.
		if(locationRule!=null && todayIsValid(locationRule)) {
			if(!exceptionRuleIsValid(locationRule)) {
				WeekPurchaseRuleIsValid(locationRule);
			}
		}
		return locationRule;
		
	}
	
	/**
	 * @getMenuSeq
	 */
	public String getMenuSeq() {
		return sp.getString("menuSeqs", "");
	}
	
	/**
	 * @getNoticeRemindNum
	 */
	public int getNoticeRemindNum() {
		return sp.getInt("noticeRemindNum", 0);
	}
	
	/**
	 * @getTaskRemindNum
	 */
	public int getTaskRemindNum() {
		return sp.getInt("taskRemindNum", 0);
	}
	
	/**
	 * @resetActiveRemindNum(reset 0)
	 */
	public void resetActiveRemindNum() {
		// Reset writes 0 rather than removing the key; getters read either case as 0.
		Editor editor = sp.edit();
		editor.putInt("activeRemindNum", 0);
		editor.commit();
	}
	
	/**
	 * @resetAttendanceNum(reset 0)
	 */
	public void resetAttendanceNum() {
		Editor editor = sp.edit();
		editor.putInt("AttendanceNum", 0);
		editor.commit();
	}
	
	/**
	 * @resetCustRemindNum(reset 0)
	 */
	public void resetCustRemindNum() {
		Editor editor = sp.edit();
		editor.putInt("custRemindNum", 0);
		editor.commit();
	}
	
	/**
	 * @resetInfoCollectRemindNum(reset 0)
	 */
	public void resetInfoCollectRemindNum() {
		Editor editor = sp.edit();
		editor.putInt("InfoCollectRemindNum", 0);
		editor.commit();
	}
	
	/**
	 * @resetNoticeRemindNum(reset 0)
	 */
	public void resetNoticeRemindNum() {
		Editor editor = sp.edit();
		editor.putInt("noticeRemindNum", 0);
		editor.commit();
	}
	
	/**
	 * @resetTaskRemindNum(reset 0)
	 */
	public void resetTaskRemindNum() {
		Editor editor = sp.edit();
		editor.putInt("taskRemindNum", 0);
		editor.commit();
	}
	
	/**
	 * @setAppStartupTime
	 */
	public void setAppStartupTime() {
		Editor editor = sp.edit();
		// Stores the current time, formatted with "-" and ":" separators by DateUtil.
		editor.putString("appStartupTime",
				DateUtil.getFullDateTimeString("-", ":"));
		editor.commit();
	}
	
	/**
	 * @setAttendanceRule
	 */
	public void setAttendanceRule(AttendanceRule rule) {
		Editor editor = sp.edit();
		// A null rule stores "", which getAttendanceRules reads back as null.
		if(rule == null)
		{
			editor.putString("attendanceRule", "").commit();
		}
		else
		{
			String attendanceRule = JsonCore.bean2Json(rule);
			Log.e(AppConfig.LOG_TAG, "AttendanceRule:"+attendanceRule);
			editor.putString("attendanceRule", JsonCore.bean2Json(rule)).commit();
		}
		
		
	}
	
	/**
	 * @setAuthInfo
	 */
	public void setAuthInfo(String xCtid, String xSecret, String xMsisdn,
			boolean xAuthentication) {
		Editor editor = sp.edit();
		// Fields are joined with commas and the boolean becomes "true" or "false". For example,
		// ("a","b","c",true) is stored as "a,b,c,true".
		editor.putString("authInfo", xCtid + "," + xSecret + "," + xMsisdn
				+ "," + xAuthentication);
		editor.commit();
	}
	
	/**
	 * @setCycles
	 */
	public void setCycles(List<Cycle> cycles) {
		Editor editor = sp.edit();
		// A null or empty list stores "", so getCycles later returns null.
		if(cycles == null || cycles.size() == 0)
		{
			editor.putString("cycles", "").commit();
		}
		else
		{
			String cyclesToString = JsonCore.bean2Json(cycles);
			Log.e(AppConfig.LOG_TAG, "Cycles:"+cyclesToString);
			editor.putString("cycles", cyclesToString).commit();
		}
		
	}
	
	
	public void setInstallation(boolean isInstallation) {
		Editor editor = sp.edit();
		editor.putBoolean("installation", isInstallation);
		editor.commit();
	}
	
	/**
	 * @setLastLocationInfo
	 */
	public void setLastLocationInfo(String longitude,String latitude,String locTime) {
		Editor editor = sp.edit();
		// Builds the same JSON shape as the default in getLastLocationInfo, so both are parsed the
		// same way.
		editor.putString("lastLocationInfoStr", "{\"longitude\": \""+longitude+"\",\"latitude\": \""+latitude+"\", \"locTime\": \""+locTime+"\"}");
		editor.commit();
	}
	
	/**
	 * @setLocationDelayTime
	 */
	public String setLocationDelayTime() {
		// The stored timestamp is also returned, so the caller does not need to read it back.
		String fullTime = DateUtil.getFullDateTimeString("-", ":");
		Editor editor = sp.edit();
		editor.putString("locationDelayTime", fullTime);
		editor.commit();
		return fullTime;
	}
	
	/**
	 * @setLocationPermissions
	 */
	public void setLocationPermissions(int locationPermissions) {
		Editor editor = sp.edit();
		editor.putInt("locationPermissions", locationPermissions);
		editor.commit();
	}
	
	/**
	 * @setLocationRule
	 */
	public void setLocationRule(LocationRule rule) {
		Editor editor = sp.edit();
		if(rule == null)
		{
			// A null rule stores an empty string in place of a rule.
			editor.putString("locationRule", "").commit();
		}
		else
		{
			String locationRule = JsonCore.bean2Json(rule);
			Log.e(AppConfig.LOG_TAG, "LocationRule:"+locationRule);
			editor.putString("locationRule", locationRule).commit();
		}
		
	}
	
	/**
	 * Binds the store to PREFERENCES_NAME and PREFERENCES_VERSION and supplies the seeding hooks.
	 */
	public class PrefHelper extends PerferencesHelper {

		/**
		 * @param context
		 * @param name
		 * @param version
		 */
		public PrefHelper(Context context, String name, int version) {
			super(context, name, version);
		}

		public PrefHelper(Context context) {
			this(context, PreferencesMan.PREFERENCES_NAME,
					PreferencesMan.PREFERENCES_VERSION);
		}

		@Override
		public void onCreate(SharedPreferences pref) {
			// Seeds the installation flag as true and five cycles with someday 2 to 6, matching
			// what deleteAll writes.
			Editor editor = pref.edit();
			
			/**
			 # 默认工作日历，周一至周五为工作日
			 cycles	[{"someday":"2","dayStartTime":"0900","dayEndTime":"1900"},
			 {"someday":"3","dayStartTime":"0900","dayEndTime":"1900"},
			 {"someday":"4","dayStartTime":"0900","dayEndTime":"1900"},
			 {"someday":"5","dayStartTime":"0900","dayEndTime":"1900"},
			 {"someday":"6","dayStartTime":"0900","dayEndTime":"1900"}]
			*/
			editor.putBoolean("installation", true).commit();
			
			List<Cycle> cycles = new ArrayList<WorkCalendar.Cycle>();
			WorkCalendar workCalendar = new WorkCalendar();
			Cycle cycle = null;
			for(int i = 2; i<7; i++)
			{
				cycle = workCalendar.new Cycle();
				cycle.setSomeday(""+i);
				cycle.setDayStartTime("0900");
				cycle.setDayEndTime("1900");
				cycles.add(cycle);
			}
			if(cycles.size() == 0)
			{
				editor.putString("cycles", "").commit();
			}
			else
			{
				String cyclesToString = JsonCore.bean2Json(cycles);
				Log.e(AppConfig.LOG_TAG, "Cycles:"+cyclesToString);
				editor.putString("cycles", cyclesToString).commit();
			}
		}

		@Override
		public void onUpgrade(SharedPreferences pref, int oldVersion,
				int newVersion) {
			// Ignores both version numbers and reruns onCreate, overwriting the installation flag
			// and cycles with the defaults.
			onCreate(pref);
		}

	}
	
	/**
	 * Inclusive string comparison of today's date against the rule's start and end. It orders
	 * dates correctly only when both bounds use the same form as DateUtil.getDateString("-"); a
	 * null bound yields false.
	 */
	private boolean todayIsValid(LocationRule locationRule) {
		String dateString = DateUtil.getDateString("-");

		return (locationRule.getRuleStartTime() != null
				&& locationRule.getRuleEndTime() != null
				&&dateString
				.compareTo(locationRule.getRuleStartTime()) >= 0 && dateString
				.compareTo(locationRule.getRuleEndTime()) <= 0);		
	}
	/**
	 * The first non-null entry whose trimmed "weekday" equals DateUtil.getLocalWeekDay() supplies
	 * the day times and interval. An entry lacking the "weekday" key throws a NullPointerException
	 * from toString().
	 */
	private boolean WeekPurchaseRuleIsValid(LocationRule locationRule) {
	
		String weekDay = DateUtil.getLocalWeekDay();
		String temp = null;
		Object[] infos = locationRule.getWeekPurchase();
		if(infos!=null)
		{
			for (int i = 0; i < infos.length; i++) {
				@SuppressWarnings("unchecked")
				Map<String, String> weekInfo =  (Map<String, String>) infos[i];
				if(weekInfo != null)
				{
					temp = weekInfo.get("weekday").toString().trim();
					if (weekDay.compareTo(temp) == 0) {
						locationRule.setDayStartTime(weekInfo.get("dayStartTime"));
						locationRule.setDayEndTime(weekInfo.get("dayEndTime"));
						locationRule.setInteval(weekInfo.get("interval"));
						return true;
					}
				}
				
			}
		}
		
		
		return false;
	}
	
	/**
	 * Finds the first entry whose trimmed exceptionTime equals today's date string. Only
	 * exceptionType "1" overlays times and interval, but any match returns true, so
	 * getLocationRule then skips the weekday schedule.
	 */
	private boolean exceptionRuleIsValid(LocationRule locationRule) {
		String dateString = DateUtil.getDateString("-");
		String temp = null;
		Object[] infos = locationRule.getExceptionRule();
		if(infos != null)
		{
			for (int i = 0; i < infos.length; i++) {
				@SuppressWarnings("unchecked")
				Map<String, String> exDateInfo = (Map<String, String>) infos[i];
				if (exDateInfo != null) {
					// 当前异常时间与日期等同
					temp = exDateInfo.get("exceptionTime").toString().trim();
					if (dateString.compareTo(temp) == 0) {
						// A type other than "1" leaves the rule's day times untouched for today.
						String isValid = exDateInfo.get("exceptionType").toString().trim();
						if("1".equals(isValid))
						{
							locationRule.setDayStartTime(exDateInfo.get("dayStartTime"));
							locationRule.setDayEndTime(exDateInfo.get("dayEndTime"));
							locationRule.setInteval(exDateInfo.get("interval"));
						}
						return true;
					}
				}
			}
		}
		
		return false;
	}
}
