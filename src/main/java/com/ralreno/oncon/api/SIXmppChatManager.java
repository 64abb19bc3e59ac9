/*
 * Keeps one SIXmppChat per full JID, so repeated createChat calls for the same JID return the same
 * object. Listener add and remove calls are forwarded to the ListenerManager singleton. Those
 * listeners are therefore global and not tied to this manager. The map is a plain HashMap with no
 * locking, and getChats hands out that same map.
 */
package com.ralreno.oncon.api;

import com.ralreno.oncon.api.core.im.manager.ListenerManager;

import java.util.HashMap;

public class SIXmppChatManager {

    public HashMap<String, SIXmppChat> mChats;

    public SIXmppChatManager() {
        mChats = new HashMap<>();
    }

    /**
     * Get-or-create: the first call for a JID builds and stores the chat, and later calls return
     * that stored instance.
     */
    public SIXmppChat createChat(String fullJid) {
        if (mChats.containsKey(fullJid)) {
            return mChats.get(fullJid);
        } else {
            SIXmppChat chat = new SIXmppChat(fullJid);
            mChats.put(fullJid, chat);
            return chat;
        }
    }

    public void addReceivedMessageListener(SIXmppReceiveMessageListener listener) {
        ListenerManager.getInstance().addReceiverMessageListener(listener);
    }

    public void removeReceivedMessageListener(SIXmppReceiveMessageListener listener) {
        ListenerManager.getInstance().removeReceiverMessageListener(listener);
    }

    public void addSendMessageListener(SIXmppSendMessageListener listener) {
        ListenerManager.getInstance().addSendMessageListener(listener);
    }

    public void removeSendMessageListener(SIXmppSendMessageListener listener) {
        ListenerManager.getInstance().removeSendMessageListener(listener);
    }

    public HashMap<String, SIXmppChat> getChats() {
        return mChats;
    }

}
