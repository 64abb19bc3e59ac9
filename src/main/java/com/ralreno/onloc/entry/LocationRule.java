/*
 * Holds one location-collection rule: a name, a validity window, a collection interval, a daily
 * collection window, a note, two lists held as Object arrays, and the raw rule-list JSON text.
 * parseFromJsonStr fills only the name, the window start and end, the note and the two lists from
 * one JSON object. The interval, the daily window and locationRuleStr keep whatever they held
 * before. The two array fields can be set from an array, which is stored by reference, or from a
 * List, which is converted with toArray.
 */
package com.ralreno.onloc.entry;

/**
 * 位置管理规则
 */
public class LocationRule {
    /**
     * 规则名称
     */
    public String ruleName;
    /**
     * 开始时间
     */
    public String ruleStartTime;
    /**
     * 结束时间
     */
    public String ruleEndTime;
    /**
     * 采集时间间隔
     */
    public String inteval;
    /**
     * 一天之内的采集开始时间
     */
    public String dayStartTime;
    /**
     * 一天之内采集的结束时间
     */
    public String dayEndTime;
    /**
     * 规则描述
     */
    public String note;
    /**
     * Both arrays start null, and the List overloads below keep a null argument as null.
     */
    public Object[] weekPurchase = null;
    public Object[] exceptionRule = null;

    public String getDayEndTime() {
        return dayEndTime;
    }

    public String getDayStartTime() {
        return dayStartTime;
    }

    public Object[] getExceptionRule() {
        return exceptionRule;
    }

    public String getInteval() {
        return inteval;
    }

    public String getNote() {
        return note;
    }

    public String getRuleEndTime() {
        return ruleEndTime;
    }

    public String getRuleName() {
        return ruleName;
    }

    public String getRuleStartTime() {
        return ruleStartTime;
    }

    public Object[] getWeekPurchase() {
        return weekPurchase;
    }

    public void setDayEndTime(String dayEndTime) {
        this.dayEndTime = dayEndTime;
    }

    public void setDayStartTime(String dayStartTime) {
        this.dayStartTime = dayStartTime;
    }

    public void setExceptionRule(Object[] exceptionRule) {
        this.exceptionRule = exceptionRule;
    }

    public void setInteval(String inteval) {
        this.inteval = inteval;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setRuleEndTime(String ruleEndTime) {
        this.ruleEndTime = ruleEndTime;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public void setRuleStartTime(String ruleStartTime) {
        this.ruleStartTime = ruleStartTime;
    }

    public void setWeekPurchase(Object[] weekPurchase) {
        this.weekPurchase = weekPurchase;
    }

    /**
     * The List is copied into a new Object[] by toArray, so later changes to the list do not reach
     * this rule.
     */
    public void setWeekPurchase(java.util.List weekPurchase) {
        this.weekPurchase = weekPurchase == null ? null : weekPurchase.toArray();
    }

    public void setExceptionRule(java.util.List exceptionRule) {
        this.exceptionRule = exceptionRule == null ? null : exceptionRule.toArray();
    }

    /** The rule list as received from the server (a JSON array), kept as text. */
    public String locationRuleStr;

    public void setLocationRuleStr(String locationRuleStr) {
        this.locationRuleStr = locationRuleStr;
    }

    /** Fills the fields from one rule's JSON object text, as PreferencesMan reads a stored rule. */
    public void parseFromJsonStr(String json) {
        // The parsed value is cast to Map. Any key missing from the JSON reads as null below,
        // which leaves the matching field null.
        java.util.Map m = (java.util.Map) com.ralreno.onloc.common.util.JsonCore.getObject(json);
        // Each String or List cast throws ClassCastException if the JSON holds another type under
        // that key, for example a number for ruleName.
        setRuleName((String) m.get("ruleName"));
        setRuleStartTime((String) m.get("ruleStartTime"));
        setRuleEndTime((String) m.get("ruleEndTime"));
        setNote((String) m.get("note"));
        // Because of the List cast, the compiler picks the List overloads, so a null from a
        // missing key goes through their null check.
        setWeekPurchase((java.util.List) m.get("weekPurchase"));
        setExceptionRule((java.util.List) m.get("exceptionRule"));
    }
}
