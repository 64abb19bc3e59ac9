package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * One person of the connections (contacts-of-contacts) lists, with what the privacy settings let be shown.
 */
public class ConnectionsInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String rmid;
    public String image;
    public String name;
    public String workinfo;
    public String isoncon;
    public String relationship;
    public String friends;
    public String intermobile;
    public String mobile;
    public String bmobile;
    public String email;
    public String wechat;
    public String qq;
    public String sdp;
    public String smessage;
    public String sfriend;
    public String dp;
}
