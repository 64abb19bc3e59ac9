package com.ralreno.oncon.api;

import java.util.HashMap;

public class SIXmppChatManager {

    public HashMap<String, SIXmppChat> mChats;

    public SIXmppChatManager() {
        mChats = new HashMap<>();
    }

    /**
     * Returns one chat per full JID, creating it the first time. The map has no locking, so calls
     * are expected on one thread.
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

    public HashMap<String, SIXmppChat> getChats() {
        return mChats;
    }

}
