package com.ralreno.onloc.entry;

/**
 * 签到签退规则的一个时间段
 */
public class AttendanceSignOutRuleTime {

    public String ruleId;
    public String timeId;
    public String signType;
    public String signStatus;
    public String start_time;
    public String end_time;
    public String longitude;
    public String latitude;
    public String picUrl;
    public String reason;
}
