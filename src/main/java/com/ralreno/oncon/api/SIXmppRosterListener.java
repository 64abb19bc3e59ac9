package com.ralreno.oncon.api;

/**
 * 好友状态改变监听
 */
public interface SIXmppRosterListener {
    void presenceChanged(SIXmppPresence presence);
}
