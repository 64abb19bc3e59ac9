package com.ralreno.oncon.api;

/**
 * 头像更新回调
 */
public interface SIXmppRosterHeadUpdateListener {
    void rosterHeadUpdate(String username, String headInfo);
}
