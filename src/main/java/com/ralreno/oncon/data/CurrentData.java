/*
 * Serializable holder for the person a chat screen is with: contact and organisation details as
 * strings, with the chat type defaulting to P2P.
 */
package com.ralreno.oncon.data;

import java.io.Serializable;

import unnamed.ChatSession;

/**
 * 聊天界面成员
 *
 */
public class CurrentData implements Serializable {
    public ChatSession.ChatType mType = ChatSession.ChatType.P2P;
    public String mobile;
    public String name;
    public String empid;
    public String deptid;
    public String email;
    // 所属机构编码
    public String enter_code;
    // 最后登录时间
    public String last_time;
}
