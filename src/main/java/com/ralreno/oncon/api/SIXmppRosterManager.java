/*
 * Exposes roster operations to callers; listener registration and single-user presence lookup are
 * handed to the shared RosterData singleton, so listeners added here are held there.
 */
package com.ralreno.oncon.api;

import com.ralreno.oncon.api.core.im.data.RosterData;

import java.util.ArrayList;

public class SIXmppRosterManager {

    public void addRosterListener(SIXmppRosterListener listener) {
        RosterData.getInstance().addRosterListener(listener);
    }

    public void addRoster(String account) {

    }

    public ArrayList<SIXmppPresence> getRoster() {
        return null;
    }

    /**
     * Builds a new SIXmppPresence on each call from the status RosterData keeps for that username;
     * nothing is cached in this class.
     */
    public SIXmppPresence getRosterByUsername(String username) {
        return new SIXmppPresence(username, RosterData.getInstance().getStatus(username));
    }

    public ArrayList<SIXmppPresence> getRosterByStatus(int status) {
        return null;
    }

    public void removeRoster(String account) {

    }

    public void removeRosterListener(SIXmppRosterListener listener) {
        RosterData.getInstance().removeRosterListener(listener);
    }
}
