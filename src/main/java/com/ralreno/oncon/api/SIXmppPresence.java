package com.ralreno.oncon.api;

/**
 * 好友在线状态
 */
public class SIXmppPresence {

    public enum Status {
        ONLINE, OFFLINE
    }

    public String username;
    public Status status;

    public SIXmppPresence(String username, Status status) {
        this.username = username;
        this.status = status;
    }
}
