package com.ralreno.oncon.api.core.im.manager;

import com.ralreno.oncon.api.SIXmppRosterHeadUpdateListener;

import java.util.ArrayList;

/**
 * 好友资料: tells the head-update listeners that a contact's head picture changed.
 */
public class RosterManager {

    public static void notifyRosterHeadUpdate(String username, String headInfo) {
        ArrayList<SIXmppRosterHeadUpdateListener> listeners =
                new ArrayList<SIXmppRosterHeadUpdateListener>(ListenerManager.getInstance().getRosterHeadUpdateListeners());
        for (SIXmppRosterHeadUpdateListener listener : listeners) {
            listener.rosterHeadUpdate(username, headInfo);
        }
    }
}
