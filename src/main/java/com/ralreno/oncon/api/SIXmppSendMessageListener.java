package com.ralreno.oncon.api;

import java.util.List;

/**
 * Implementations receive sending status updates for either one message or a batch of messages.
 */
public interface SIXmppSendMessageListener {

    /**
     * 消息状态变化触发此方法
     * @param message
     * @param messageId
     * @param status
     */
    void statusChanged(SIXmppMessage message, String messageId, String status);

    /**
     * 消息状态变化触发此方法
     * @param messages
     */
    void statusChanged(List<SIXmppMessage> messages);
}
