/*
 * Holds one attendance query result row as public string fields with plain getters and setters:
 * rule and schedule names, the day window, the sign time, type and status, a location description
 * and the isArea flag.
 */
package com.ralreno.onloc.entry;

public class AttendanceResultSearch {
    /**
     * Every time value here is a string stored as received; no format is checked and the day start
     * and end are never compared.
     */
    public String addTime;
    public String dayEndTime;
    public String dayStartTime;
    public String isArea;
    public String locationDescription;
    public String ruleName;
    public String scheduleName;
    /**
     * signStatus and isArea pass through untouched; no mapping to the Attendance constants happens
     * in this class.
     */
    public String signStatus;
    public String signTime;
    public String signType;//签入 签出

    /**
     * The empty constructor leaves every field null; callers fill the fields afterwards, either
     * directly or through the setters.
     */
    public AttendanceResultSearch() {
    }

    public String getAddTime() {
        return addTime;
    }

    public String getDayEndTime() {
        return dayEndTime;
    }

    public String getDayStartTime() {
        return dayStartTime;
    }

    public String getIsArea() {
        return isArea;
    }

    public String getLocationDescription() {
        return locationDescription;
    }

    public String getRuleName() {
        return ruleName;
    }

    public String getScheduleName() {
        return scheduleName;
    }

    public String getSignStatus() {
        return signStatus;
    }

    public String getSignTime() {
        return signTime;
    }

    public String getSignType() {
        return signType;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setDayEndTime(String dayEndTime) {
        this.dayEndTime = dayEndTime;
    }

    public void setDayStartTime(String dayStartTime) {
        this.dayStartTime = dayStartTime;
    }

    public void setIsArea(String isArea) {
        this.isArea = isArea;
    }

    public void setLocationDescription(String locationDescription) {
        this.locationDescription = locationDescription;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public void setScheduleName(String scheduleName) {
        this.scheduleName = scheduleName;
    }

    public void setSignStatus(String signStatus) {
        this.signStatus = signStatus;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }
}
