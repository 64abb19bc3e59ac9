/*
 * Carries one day's attendance data as public string fields: rule settings, the current location,
 * and the sign-in and sign-out results with their coordinates, times and descriptions. Status
 * codes are the string constants declared at the top, and clone gives a copy whose fields can be
 * changed without touching the original.
 */
package com.ralreno.onloc.entry;

import com.ralreno.core.util.Log;

import unnamed.AppConfig;

public class Attendance implements Cloneable {
    //考勤是否成功标识
    public static final String SIGN_IN="1";//签入
    public static final String SIGN_OUT="2";//签出
    public static final String SIGN_OVER="3";//正常
    public static final String SIGN_OUT_EARLY="4";//签出迟到早退
    public static final String SIGN_NOT_IN="5";//未签入
    public static final String SIGN_NOT_OUT="6";//未签出

    // 考勤成功
    public static final String SIGN_IN_SUCCESS="1";//签入成功
    public static final String SIGN_IN_LATE="3";//签入迟到成功
    public static final String SIGN_OUT_SUCCESS="2";//签出成功

    /**
     * Radius and coordinates are kept as strings; nothing in this class parses them, so a
     * non-numeric value is stored without complaint and only fails where a caller converts it.
     */
    public String radius;//考勤范围
    public String day;//考勤哪一天
    public String longitude;//当前时间定位的经纬度信息-经度
    public String latitude;//当前时间定位的经纬度信息-纬度
    /**
     * content, isHoliday, rowid, signFlag and signType carry no list of allowed values here; they
     * are set and read back exactly as given.
     */
    public String content;
    public String isHoliday;
    public String rowid;
    public String signFlag;
    public String signType;
    public String attenLocation;//考勤的签入签出考勤范围地址信息
    public String attenRuleLocation;  //规则范围地址
    /**
     * Rule times and actual sign times are all strings in whatever format the producer wrote;
     * nothing here compares them, so lateness has to be read from the status fields rather than
     * worked out in this class.
     */
    public String attenRuleSigninTime;// 规则签入时间
    public String attenRuleSignoutTime;// 规则签出时间
    public String attenRulelonlats;
    public String attenSigninDesc; // 签到成功描述信息
    public String attenSigninLatitude; // 签到纬度
    public String attenSigninLongitude; // 签到经度
    public String attenSigninStatus; // 签到状态 签到:1, 签到并迟到:3,
    public String attenSigninStatusDesc; // 签到状态描述信息
    public String attenSigninTime; // 签到时间
    public String attenSignoutDesc; // 签出成功描述信息
    public String attenSignoutLatitude; // 签出纬度
    public String attenSignoutLongitude; // 签出经度
    /**
     * The sign-in value "3" matches SIGN_IN_LATE, and the sign-out values "6", "2" and "4" match
     * SIGN_NOT_OUT, SIGN_OUT and SIGN_OUT_EARLY above.
     */
    public String attenSignoutStatus; // 签出状态: 未签出:6, 签出:2, 签出并晚退:4,
    public String attenSignoutStatusDesc; // 签出状态描述信息
    public String attenSignoutTime; // 签出时间

    public String getAttenLocation() {
        return attenLocation;
    }

    public String getAttenRuleLocation() {
        return attenRuleLocation;
    }

    public String getAttenRuleSigninTime() {
        return attenRuleSigninTime;
    }

    public String getAttenRuleSignoutTime() {
        return attenRuleSignoutTime;
    }

    public String getAttenRulelonlats() {
        return attenRulelonlats;
    }

    public String getAttenSigninDesc() {
        return attenSigninDesc;
    }

    public String getAttenSigninLatitude() {
        return attenSigninLatitude;
    }

    public String getAttenSigninLongitude() {
        return attenSigninLongitude;
    }

    public String getAttenSigninStatus() {
        return attenSigninStatus;
    }

    public String getAttenSigninStatusDesc() {
        return attenSigninStatusDesc;
    }

    public String getAttenSigninTime() {
        return attenSigninTime;
    }

    public String getAttenSignoutDesc() {
        return attenSignoutDesc;
    }

    public String getAttenSignoutLatitude() {
        return attenSignoutLatitude;
    }

    public String getAttenSignoutLongitude() {
        return attenSignoutLongitude;
    }

    public String getAttenSignoutStatus() {
        return attenSignoutStatus;
    }

    public String getAttenSignoutStatusDesc() {
        return attenSignoutStatusDesc;
    }

    public String getAttenSignoutTime() {
        return attenSignoutTime;
    }

    public String getContent() {
        return content;
    }

    public String getDay() {
        return day;
    }

    public String getIsHoliday() {
        return isHoliday;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getRadius() {
        return radius;
    }

    public String getRowid() {
        return rowid;
    }

    public String getSignFlag() {
        return signFlag;
    }

    public String getSignType() {
        return signType;
    }

    public void setAttenLocation(String attenLocation) {
        this.attenLocation = attenLocation;
    }

    public void setAttenRuleLocation(String attenRuleLocation) {
        this.attenRuleLocation = attenRuleLocation;
    }

    public void setAttenRuleSigninTime(String attenRuleSigninTime) {
        this.attenRuleSigninTime = attenRuleSigninTime;
    }

    public void setAttenRuleSignoutTime(String attenRuleSignoutTime) {
        this.attenRuleSignoutTime = attenRuleSignoutTime;
    }

    public void setAttenRulelonlats(String attenRulelonlats) {
        this.attenRulelonlats = attenRulelonlats;
    }

    public void setAttenSigninDesc(String attenSigninDesc) {
        this.attenSigninDesc = attenSigninDesc;
    }

    public void setAttenSigninLatitude(String attenSigninLatitude) {
        this.attenSigninLatitude = attenSigninLatitude;
    }

    public void setAttenSigninLongitude(String attenSigninLongitude) {
        this.attenSigninLongitude = attenSigninLongitude;
    }

    public void setAttenSigninStatus(String attenSigninStatus) {
        this.attenSigninStatus = attenSigninStatus;
    }

    public void setAttenSigninStatusDesc(String attenSigninStatusDesc) {
        this.attenSigninStatusDesc = attenSigninStatusDesc;
    }

    public void setAttenSigninTime(String attenSigninTime) {
        this.attenSigninTime = attenSigninTime;
    }

    public void setAttenSignoutDesc(String attenSignoutDesc) {
        this.attenSignoutDesc = attenSignoutDesc;
    }

    public void setAttenSignoutLatitude(String attenSignoutLatitude) {
        this.attenSignoutLatitude = attenSignoutLatitude;
    }

    public void setAttenSignoutLongitude(String attenSignoutLongitude) {
        this.attenSignoutLongitude = attenSignoutLongitude;
    }

    public void setAttenSignoutStatus(String attenSignoutStatus) {
        this.attenSignoutStatus = attenSignoutStatus;
    }

    public void setAttenSignoutStatusDesc(String attenSignoutStatusDesc) {
        this.attenSignoutStatusDesc = attenSignoutStatusDesc;
    }

    public void setAttenSignoutTime(String attenSignoutTime) {
        this.attenSignoutTime = attenSignoutTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setIsHoliday(String isHoliday) {
        this.isHoliday = isHoliday;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public void setRowid(String rowid) {
        this.rowid = rowid;
    }

    public void setSignFlag(String signFlag) {
        this.signFlag = signFlag;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    /**
     * Object.clone copies every field reference, and since all fields are immutable Strings,
     * setting a field on the copy never changes the original. Because the class implements
     * Cloneable, super.clone does not throw here; the catch only logs, and null would be returned
     * if it ever did, so callers cast the result and may check it.
     */
    @Override
    public Object clone() {
        Attendance info = null;
        try {
            info = (Attendance) super.clone();
        } catch (CloneNotSupportedException e) {
            Log.e(AppConfig.TAG, e.getMessage(), e);
        }
        return info;
    }
}
