/*
 * Keeps one list per kind of messaging callback so other managers can find whom to notify. Callers
 * register and remove listeners through the add and remove methods. Code that fires events reads
 * the lists through the getters, as IntercomManager does. The getters hand out the live lists, so
 * anything iterating them must copy first if callbacks may register or unregister. A single shared
 * instance is created lazily by getInstance.
 */
package com.ralreno.oncon.api.core.im.manager;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.SIXmppConnectionListener;
import com.ralreno.oncon.api.SIXmppGroupManagerListener;
import com.ralreno.oncon.api.SIXmppIntercomManageListener;
import com.ralreno.oncon.api.SIXmppLuckyPacketListener;
import com.ralreno.oncon.api.SIXmppReceiveMessageListener;
import com.ralreno.oncon.api.SIXmppRosterHeadUpdateListener;
import com.ralreno.oncon.api.SIXmppSendMessageListener;

import java.util.ArrayList;

public class ListenerManager {
    /**
     * Log tag for the registration, read and clear messages below.
     */
    public static final String TAG = "ListenerManager";
    public static ListenerManager instance;
    public static final Object obj = new Object();

    /**
     * Built on the first call; the second null check inside the lock on obj keeps two racing
     * callers from creating two instances.
     */
    public static ListenerManager getInstance() {

        if (instance == null) {
            synchronized (obj) {
                if (instance == null) {
                    instance = new ListenerManager();
                }
            }
        }

        return instance;
    }

    // 连接接口
    public ArrayList<SIXmppConnectionListener> mConnectionListeners = null;
    // 群组管理接口
    public ArrayList<SIXmppGroupManagerListener> mGroupManagerListeners = new ArrayList<SIXmppGroupManagerListener>();
    // 信息接收接口
    public ArrayList<SIXmppReceiveMessageListener> mReceiveMessageListeners = new ArrayList<SIXmppReceiveMessageListener>();
    // 信息发送接口
    public ArrayList<SIXmppSendMessageListener> mSendMessageListeners = new ArrayList<SIXmppSendMessageListener>();
    // 红包接口
    public ArrayList<SIXmppLuckyPacketListener> mLuckyPacketListeners;
    // 头像更新回调
    public ArrayList<SIXmppRosterHeadUpdateListener> mRosterHeadUpdateListeners = new ArrayList<SIXmppRosterHeadUpdateListener>();
    // 对讲机管理接口
    public ArrayList<SIXmppIntercomManageListener> mIntercomManageListeners = new ArrayList<SIXmppIntercomManageListener>();

    /**
     * The connection and lucky-packet lists are built here, while the others are built at their
     * declarations; either way all seven lists exist once construction finishes.
     */
    public ListenerManager() {
        mConnectionListeners = new ArrayList<SIXmppConnectionListener>();
        mLuckyPacketListeners = new ArrayList<SIXmppLuckyPacketListener>();
    }

    /**
     * Unlike the null-checked adders, this one adds whatever it is given, null included, and a
     * listener added twice is stored twice.
     */
    public void addConnectionListener(SIXmppConnectionListener connectionListener) {
        mConnectionListeners.add(connectionListener);
    }

    /**
     * Ignores a null listener, so this list holds only real listeners when filled through this
     * method; duplicates are still allowed.
     */
    public void addGroupManagerListener(SIXmppGroupManagerListener groupManagerListener) {
        if (mGroupManagerListeners != null) {
            if (groupManagerListener != null) {
                mGroupManagerListeners.add(groupManagerListener);
            }
        }
    }

    public void addIntercomManageListener(SIXmppIntercomManageListener intercomManageListener) {
        if (mIntercomManageListeners != null) {
            if (intercomManageListener != null) {
                mIntercomManageListeners.add(intercomManageListener);
            }
        }
    }

    public void addLuckyPacketListener(SIXmppLuckyPacketListener luckyPacketListener) {
        if (mLuckyPacketListeners != null) {
            if (luckyPacketListener != null) {
                mLuckyPacketListeners.add(luckyPacketListener);
            }
        }
    }

    /**
     * Logs every registration at error level, then adds without a null check.
     */
    public void addReceiverMessageListener(SIXmppReceiveMessageListener receiveMessageListener) {
        Log.e(TAG, "addReceiverMessageListener:" + receiveMessageListener);
        mReceiveMessageListeners.add(receiveMessageListener);
    }

    public void addRosterHeadUpdateListener(SIXmppRosterHeadUpdateListener rosterHeadUpdateListener) {
        if (mRosterHeadUpdateListeners != null) {
            if (rosterHeadUpdateListener != null) {
                mRosterHeadUpdateListeners.add(rosterHeadUpdateListener);
            }
        }
    }

    public void addSendMessageListener(SIXmppSendMessageListener sendMessageListener) {
        mSendMessageListeners.add(sendMessageListener);
    }

    /**
     * Empties every list in place; the list objects stay the same, so a reference returned earlier
     * by a getter now sees an empty list.
     */
    public void clear() {
        Log.e(TAG, "clear");
        mGroupManagerListeners.clear();
        mReceiveMessageListeners.clear();
        mSendMessageListeners.clear();
        mRosterHeadUpdateListeners.clear();
        mIntercomManageListeners.clear();
        mConnectionListeners.clear();
        mLuckyPacketListeners.clear();
    }

    public ArrayList<SIXmppGroupManagerListener> getGroupManagerListener() {
        return mGroupManagerListeners;
    }

    /**
     * Returns the live list; IntercomManager copies it before each notify loop.
     */
    public ArrayList<SIXmppIntercomManageListener> getIntercomManageListeners() {
        return mIntercomManageListeners;
    }

    public ArrayList<SIXmppLuckyPacketListener> getLuckyPacketListener() {
        return mLuckyPacketListeners;
    }

    public ArrayList<SIXmppRosterHeadUpdateListener> getRosterHeadUpdateListeners() {
        return mRosterHeadUpdateListeners;
    }

    public ArrayList<SIXmppConnectionListener> getmConnectionListeners() {
        return mConnectionListeners;
    }

    /**
     * Logs the whole list on every read.
     */
    public ArrayList<SIXmppReceiveMessageListener> getmReceiveMessageListeners() {
        Log.e(TAG, "getmReceiveMessageListeners:" + mReceiveMessageListeners);
        return mReceiveMessageListeners;
    }

    public ArrayList<SIXmppSendMessageListener> getmSendMessageListeners() {
        return mSendMessageListeners;
    }

    /**
     * ArrayList.remove drops only the first equal entry, so a listener added twice must be removed
     * twice.
     */
    public void removeConnectionListener(SIXmppConnectionListener connectionListener) {
        mConnectionListeners.remove(connectionListener);
    }

    /**
     * A null listener is ignored rather than searched for.
     */
    public void removeGroupManagerListener(SIXmppGroupManagerListener groupManagerListener) {
        if (mGroupManagerListeners != null) {
            if (groupManagerListener != null) {
                mGroupManagerListeners.remove(groupManagerListener);
            }
        }
    }

    public void removeIntercomManageListener(SIXmppIntercomManageListener intercomManageListener) {
        if (mIntercomManageListeners != null) {
            if (intercomManageListener != null) {
                mIntercomManageListeners.remove(intercomManageListener);
            }
        }
    }

    public void removeLuckyPacketListener(SIXmppLuckyPacketListener luckyPacketListener) {
        if (mLuckyPacketListeners != null) {
            if (luckyPacketListener != null) {
                mLuckyPacketListeners.remove(luckyPacketListener);
            }
        }
    }

    public void removeReceiverMessageListener(SIXmppReceiveMessageListener receiveMessageListener) {
        Log.e(TAG, "removeReceiverMessageListener:" + receiveMessageListener);
        mReceiveMessageListeners.remove(receiveMessageListener);
    }

    public void removeRosterHeadUpdateListener(SIXmppRosterHeadUpdateListener rosterHeadUpdateListener) {
        if (mRosterHeadUpdateListeners != null) {
            if (rosterHeadUpdateListener != null) {
                mRosterHeadUpdateListeners.remove(rosterHeadUpdateListener);
            }
        }
    }

    public void removeSendMessageListener(SIXmppSendMessageListener sendMessageListener) {
        mSendMessageListeners.remove(sendMessageListener);
    }

    /**
     * Swaps in a new list and drops every listener registered before. Anyone holding the old list
     * from the getter keeps the old one. A null here makes later add, remove and clear calls on
     * this list throw.
     */
    public void setmReceiveMessageListeners(ArrayList<SIXmppReceiveMessageListener> mReceiveMessageListeners) {
        this.mReceiveMessageListeners = mReceiveMessageListeners;
    }


}
