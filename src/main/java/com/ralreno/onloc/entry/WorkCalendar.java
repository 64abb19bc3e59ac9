/*
 * Describes a work calendar as two lists: `Cycle` entries for recurring days with start and end
 * times, and `Exception` entries for specific dates marked as holiday or working day with the
 * `WORK_TYPE_*` codes. Both are plain holders with public fields and accessors. Neither does any
 * date logic or checking.
 */
package com.ralreno.onloc.entry;

import java.util.List;

public class WorkCalendar {

	/**节假日*/
	public final static String WORK_TYPE_HOLIDAY = "1";
	/**工作日*/
	public final static String WORK_TYPE_WORKINGDAY = "2";
	
	
	public List<Cycle> cycleList;
	/**
	 * Inside this class the simple name `Exception` means the inner class below, not
	 * `java.lang.Exception`, so a catch clause written here would need the full name.
	 */
	public List<Exception> exceptionList;
	
	public List<Cycle> getCycleList() {
		return cycleList;
	}
	
	public List<Exception> getExceptionList() {
		return exceptionList;
	}
	
	public void setCycleList(List<Cycle> cycleList) {
		this.cycleList = cycleList;
	}
	
	public void setExceptionList(List<Exception> exceptionList) {
		this.exceptionList = exceptionList;
	}
	
	/**
	 * Inner (non-static) class, so every instance needs an enclosing `WorkCalendar`, for example
	 * `calendar.new Cycle()`.
	 */
	public class Cycle{
		/**
		 * Day identifier and times are unparsed strings; their format is left to producers and
		 * consumers.
		 */
		public String someday;
		public String dayStartTime;
		public String dayEndTime;
		
		
		public String getDayEndTime() {
			return dayEndTime;
		}
		public String getDayStartTime() {
			return dayStartTime;
		}
		public String getSomeday() {
			return someday;
		}
		public void setDayEndTime(String dayEndTime) {
			this.dayEndTime = dayEndTime;
		}
		public void setDayStartTime(String dayStartTime) {
			this.dayStartTime = dayStartTime;
		}
		public void setSomeday(String someday) {
			this.someday = someday;
		}
	}
	
	/**
	 * Also a non-static inner class that needs an enclosing `WorkCalendar` to be created.
	 */
	public class Exception{
		public String holiday;
		public String dayStartTime;
		public String dayEndTime;
		/**
		 * Meant to hold `WORK_TYPE_HOLIDAY` ("1") or `WORK_TYPE_WORKINGDAY` ("2"); any string is
		 * accepted.
		 */
		public String workType;
		
		public String getDayEndTime() {
			return dayEndTime;
		}
		public String getDayStartTime() {
			return dayStartTime;
		}
		public String getHoliday() {
			return holiday;
		}
		public String getWorkType() {
			return workType;
		}
		public void setDayEndTime(String dayEndTime) {
			this.dayEndTime = dayEndTime;
		}
		public void setDayStartTime(String dayStartTime) {
			this.dayStartTime = dayStartTime;
		}
		public void setHoliday(String holiday) {
			this.holiday = holiday;
		}
		public void setWorkType(String workType) {
			this.workType = workType;
		}
	}
	
	
}
