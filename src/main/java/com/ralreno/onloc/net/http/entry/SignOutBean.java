package com.ralreno.onloc.net.http.entry;

/**
 * 签到签退结果
 */
public class SignOutBean {

    public String errorType;
    public String outDistance;
}
