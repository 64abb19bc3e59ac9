package com.ralreno.oncon.api;

/**
 * 单聊会话设置
 */
public class SIXmppP2PInfo {
    public String onconid;
    public String push = "1";//是否接收推送： 0 --不接收推送， 1 --接收推送
    public String top = "0";//是否置顶 0为不置顶，1为置顶
}
