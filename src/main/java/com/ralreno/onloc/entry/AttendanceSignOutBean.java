package com.ralreno.onloc.entry;

/**
 * 签到签退规则
 */
public class AttendanceSignOutBean {

    public String ruleId;
    public String ruleName;
    public String needPic;
    public String todayIsAttendance;
    public java.util.List<AttendanceSignOutRuleTime> ruleTimeList;
}
