/*
 * Keeps each contact's presence status keyed by user name, shared through a lazily created
 * instance. setStatus and clearAllStatus update the map and then call every registered listener
 * with a new SIXmppPresence for each affected user. Users with no entry read as OFFLINE. A query
 * string may join several names with semicolons, and it reads as ONLINE if any one of those names
 * is ONLINE.
 */
package com.ralreno.oncon.api.core.im.data;

import com.ralreno.oncon.api.SIXmppPresence;
import com.ralreno.oncon.api.SIXmppRosterListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 保存所有好友列表的状态
 */
public class RosterData {

    public static RosterData instance = null;

    /**
     * Synchronized so concurrent first calls create only one instance through this method.
     */
    public static synchronized RosterData getInstance() {
        if (instance == null) {
            instance = new RosterData();
        }
        return instance;
    }

    // key:userName value:状态
    public HashMap<String, SIXmppPresence.Status> mDatas = null;
    public ArrayList<SIXmppRosterListener> mRosterListeners = new ArrayList<SIXmppRosterListener>();

    public RosterData() {
        mDatas = new HashMap<String, SIXmppPresence.Status>();
    }

    private SIXmppPresence.Status getSingleStatus(String userName) {
        if (this.mDatas.containsKey(userName)) {
            return this.mDatas.get(userName);
        } else {
            return SIXmppPresence.Status.OFFLINE;
        }
    }

    /**
     * userNames中包含多个用分号分隔的用户
     */
    public SIXmppPresence.Status getStatus(String userNames) {
        if (userNames == null) {
            return SIXmppPresence.Status.OFFLINE;
        }
        // Example: "a;b" where only b is ONLINE returns ONLINE at b. Any status other than ONLINE
        // never ends the loop, so the result is OFFLINE.
        String[] un = userNames.split(";");
        for (String u : un) {
            if (SIXmppPresence.Status.ONLINE == getSingleStatus(u)) {
                return SIXmppPresence.Status.ONLINE;
            }
        }
        return SIXmppPresence.Status.OFFLINE;
    }

    public void setStatus(String userName, SIXmppPresence.Status status) {
        // Listeners are notified even when the stored status is unchanged.
        mDatas.put(userName, status);
        for (SIXmppRosterListener rosterListener : mRosterListeners) {
            rosterListener.presenceChanged(new SIXmppPresence(userName, status));
        }
    }

    /**
     * 添加好友状态改变监听
     */
    public void addRosterListener(SIXmppRosterListener listener) {
        this.mRosterListeners.add(listener);
    }

    /**
     * 移除好友状态改变监听
     */
    public void removeRosterListener(SIXmppRosterListener listener) {
        this.mRosterListeners.remove(listener);
    }

    /**
     * 将所有联系人的状态全部更新为离线状态
     */
    public void clearAllStatus() {
        Iterator<Map.Entry<String, SIXmppPresence.Status>> i = mDatas.entrySet()
                .iterator();
        while (i.hasNext()) {
            Map.Entry<String, SIXmppPresence.Status> e = i.next();
            // Entries that are already OFFLINE are skipped, so listeners hear only about real
            // changes.
            if (e.getValue() != SIXmppPresence.Status.OFFLINE) {
                // Replacing the value of an existing key is not a structural change, so the
                // entry-set iterator stays valid.
                mDatas.put(e.getKey(), SIXmppPresence.Status.OFFLINE);
                Iterator<SIXmppRosterListener> j = mRosterListeners.iterator();
                while (j.hasNext()) {
                    j.next().presenceChanged(
                            new SIXmppPresence(e.getKey(),
                                    SIXmppPresence.Status.OFFLINE));
                }
            }
        }
    }

    /**
     * Returns an iterator over the live map, not a copy, so removing through it changes the stored
     * statuses.
     */
    public Iterator<Map.Entry<String, SIXmppPresence.Status>> getDatasIterator() {
        return mDatas.entrySet().iterator();
    }

    public Iterator<SIXmppRosterListener> getRosterListenerIterator() {
        return mRosterListeners.iterator();
    }
}
