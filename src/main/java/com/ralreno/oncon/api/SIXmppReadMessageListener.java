package com.ralreno.oncon.api;

/**
 * 群消息已读状态回调
 */
public interface SIXmppReadMessageListener {
    void readMessage(String groupId, SIXmppMessage message);
}
