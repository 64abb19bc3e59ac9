/*
 * Describes one attendance rule as public string fields with getters and setters: its identifiers,
 * address, coordinate list, radius, schedule and several time values. Nothing is parsed or
 * checked, so every value keeps the exact text it was given, and an unset field stays null.
 */
package com.ralreno.onloc.entry;

public class AttendanceRule {
    public String ruleId;
    public String ruleName;
    public String address;
    /**
     * isOverDay is a string flag, not a boolean; callers compare its text, and a rule that never
     * had it set leaves it null.
     */
    public String isOverDay;
    /**
     * Three start and end pairs are held apart, rule start and end, day start and end, and sign-in
     * and sign-out time, plus a single signTime; no ordering is enforced within any pair, so an
     * end earlier than its start is stored as given.
     */
    public String ruleStartTime;
    public String ruleEndTime;
    public String scheduleName;
    public String scheduleId;
    public String signoutTime;
    public String signinTime;
    public String dayEndTime;
    public String dayStartTime;
    /**
     * lonlats keeps all its coordinates in one string and radius is also text; converting them to
     * numbers is left to the caller, and a value that does not parse fails only there.
     */
    public String lonlats;
    public String radius;
    public String signTime;
    public String note;

    public AttendanceRule() {
    }

    public String getAddress() {
        return address;
    }

    public String getDayEndTime() {
        return dayEndTime;
    }

    public String getDayStartTime() {
        return dayStartTime;
    }

    public String getIsOverDay() {
        return isOverDay;
    }

    public String getLonlats() {
        return lonlats;
    }

    public String getNote() {
        return note;
    }

    public String getRadius() {
        return radius;
    }

    public String getRuleEndTime() {
        return ruleEndTime;
    }

    public String getRuleId() {
        return ruleId;
    }

    public String getRuleName() {
        return ruleName;
    }

    public String getRuleStartTime() {
        return ruleStartTime;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public String getScheduleName() {
        return scheduleName;
    }

    public String getSignTime() {
        return signTime;
    }

    public String getSigninTime() {
        return signinTime;
    }

    public String getSignoutTime() {
        return signoutTime;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDayEndTime(String dayEndTime) {
        this.dayEndTime = dayEndTime;
    }

    public void setDayStartTime(String dayStartTime) {
        this.dayStartTime = dayStartTime;
    }

    public void setIsOverDay(String isOverDay) {
        this.isOverDay = isOverDay;
    }

    public void setLonlats(String lonlats) {
        this.lonlats = lonlats;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public void setRuleEndTime(String ruleEndTime) {
        this.ruleEndTime = ruleEndTime;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public void setRuleStartTime(String ruleStartTime) {
        this.ruleStartTime = ruleStartTime;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public void setScheduleName(String scheduleName) {
        this.scheduleName = scheduleName;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public void setSigninTime(String signinTime) {
        this.signinTime = signinTime;
    }

    public void setSignoutTime(String signoutTime) {
        this.signoutTime = signoutTime;
    }
}
