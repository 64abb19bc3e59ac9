package com.ralreno.oncon.api;

import java.util.ArrayList;

/**
 * 会话信息
 */
public class SIXmppThreadInfo {

    /** 会话类型. The ordinal is stored as the thread type in the IM database. */
    public enum Type {
        P2P, GROUP, BATCH, ALL
    }

    public String username;// 会话ID
    public String nickname;
    public int newmsgcount;
    public int atStatus;
    public Type type;
    public int intercomCount;// 对讲人数
    public ArrayList<String> intercomMembers = new ArrayList<String>();
}
