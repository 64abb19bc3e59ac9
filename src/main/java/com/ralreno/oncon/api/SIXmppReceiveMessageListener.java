package com.ralreno.oncon.api;

import java.util.ArrayList;

/**
 * 收消息回调
 */
public interface SIXmppReceiveMessageListener {
    void receiveMessage(String username, SIXmppMessage message);

    void viewMessage(String username, ArrayList<SIXmppMessage> messages);
}
