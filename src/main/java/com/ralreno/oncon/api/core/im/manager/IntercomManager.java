/*
 * Keeps a local list of intercom threads in step with the server and tells registered listeners
 * about intercom changes. synIntercoms runs initIntercomInfosFromServer on a background thread.
 * That method queries the current user's list through the NetInterface set by init; when the
 * result differs, it replaces the local list and calls notifyInitIntercom. The other static notify
 * methods pass further events to the listeners held by ListenerManager. The instance is a lazily
 * created singleton.
 */
package com.ralreno.oncon.api.core.im.manager;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.SIXmppIntercomManageListener;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.data.Constants;
import com.ralreno.oncon.api.core.im.network.NetInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IntercomManager extends BaseManager {


    /**
     * Extra attempts made after a failed query, but only when initIntercomInfosFromServer is
     * called with isError true.
     */
    public static final int RETRY_TIMES = 3;// 失败重复请求次数
    public static IntercomManager instance;
    public static final Object obj = new Object();
    /**
     * Retries used in the current run; set back to 0 on success or after the last retry.
     */
    public int initIntercomInfosFromServerTimes = 0;
    /**
     * Last list accepted from the server; each new result is compared with it and, if different,
     * replaces it whole.
     */
    public ArrayList<SIXmppThreadInfo> intercomThreadInfos = new ArrayList<SIXmppThreadInfo>();
    /**
     * Kept so synIntercoms can tell whether a sync thread is still running.
     */
    public Thread initThread = null;

    public static IntercomManager getInstance() {

        if (instance == null) {
            synchronized (obj) {
                if (instance == null) {
                    instance = new IntercomManager();
                }
            }
        }
        return instance;
    }

    /**
     * The listener list is copied first so a listener that registers or unregisters during its
     * callback does not change the list being walked. Null entries are skipped. An exception from
     * one listener is swallowed and ends the loop, so later listeners are not called.
     */
    public static void notifyDestoryIntercom(SIXmppThreadInfo sti) {
        ArrayList<SIXmppIntercomManageListener> l = ListenerManager.getInstance().getIntercomManageListeners();
        if (l != null) {
            try {
                ArrayList<SIXmppIntercomManageListener> new_l = new ArrayList<SIXmppIntercomManageListener>();
                new_l.addAll(l);
                for (SIXmppIntercomManageListener l_sendMessageListener : new_l) {
                    if (l_sendMessageListener != null) {
                        l_sendMessageListener.destoryIntercom(sti);
                    }
                }

            } catch (Exception e) {
            }
        }
    }

    /**
     * Same pattern; called by initIntercomInfosFromServer only after the server list has replaced
     * the local one.
     */
    public static void notifyInitIntercom(List<SIXmppThreadInfo> adi) {

        ArrayList<SIXmppIntercomManageListener> l = ListenerManager.getInstance().getIntercomManageListeners();
        if (l != null) {
            try {
                ArrayList<SIXmppIntercomManageListener> new_l = new ArrayList<SIXmppIntercomManageListener>();
                new_l.addAll(l);
                for (SIXmppIntercomManageListener l_sendMessageListener : new_l) {
                    if (l_sendMessageListener != null) {
                        l_sendMessageListener.initIntercom(adi);
                    }
                }

            } catch (Exception e) {
            }
        }
    }

    public static void notifyNewIntercom(SIXmppThreadInfo ati, SIXmppMessage msg) {
        ArrayList<SIXmppIntercomManageListener> l = ListenerManager.getInstance().getIntercomManageListeners();
        if (l != null) {
            try {
                ArrayList<SIXmppIntercomManageListener> new_l = new ArrayList<SIXmppIntercomManageListener>();
                new_l.addAll(l);
                for (SIXmppIntercomManageListener l_sendMessageListener : new_l) {
                    if (l_sendMessageListener != null) {
                        l_sendMessageListener.newIntercom(ati, msg);
                    }
                }

            } catch (Exception e) {
            }
        }
    }

    public static void notifyUpdIntercomMems(SIXmppThreadInfo sti) {

        ArrayList<SIXmppIntercomManageListener> l = ListenerManager.getInstance().getIntercomManageListeners();
        if (l != null) {
            try {
                ArrayList<SIXmppIntercomManageListener> new_l = new ArrayList<SIXmppIntercomManageListener>();
                new_l.addAll(l);
                for (SIXmppIntercomManageListener l_sendMessageListener : new_l) {
                    if (l_sendMessageListener != null) {
                        l_sendMessageListener.updIntercomMems(sti);
                    }
                }

            } catch (Exception e) {
            }
        }
    }

    /**
     * Compares by username in three checks and replaces the local list when any check finds a
     * difference; only then are listeners told. If both lists are empty no check applies, so
     * nothing changes and nothing is announced.
     */
    public synchronized void initIntercomInfosFromServer(boolean isError) {
        try {
            ArrayList<SIXmppThreadInfo> adi = new ArrayList<SIXmppThreadInfo>();
            // talk_query fills the empty adi with the server's list; if init was never called,
            // mNetInterface is null and the catch below logs it.
            NetInterface.STATUS status = mNetInterface.talk_query(ConnectionManager.getInstance().getUsername(), adi);
            if (status == NetInterface.STATUS.SUCCESS) {
                initIntercomInfosFromServerTimes = 0;
                boolean flag = false;
                // Example: local [a, b] and server [a, b, c] differ in size, so the server list is
                // taken at once.
                if (intercomThreadInfos.size() != adi.size()) {// 第一种情况:adi.size()
                    // 与intercomThreadInfos.size()
                    // 不相等，直接:全部替换
                    this.intercomThreadInfos.clear();
                    this.intercomThreadInfos.addAll(adi);
                    flag = true;
                } else if (intercomThreadInfos.size() > 0) {
                    // 第二种情况:本地intercomThreadInfos中有一个username在服务器下发的列表中不存在
                    for (SIXmppThreadInfo ai : intercomThreadInfos) {// 本地
                        // Example: local [a, b], server [a, c]: b is not among the server names,
                        // so the list is replaced and the loop stops.
                        boolean isNeedReInit = true;
                        for (SIXmppThreadInfo ati : adi) {// 服务器
                            if (ai.username.equals(ati.username)) {
                                isNeedReInit = false;
                                break;
                            }
                        }
                        if (isNeedReInit) {
                            this.intercomThreadInfos.clear();
                            this.intercomThreadInfos.addAll(adi);
                            flag = true;
                            break;
                        }
                    }
                    // Needed for duplicates: local [a, a] and server [a, b] pass the check above,
                    // since every local name is on the server. But b is missing locally, so the
                    // list is replaced here.
                    if (!flag) {
                        // 第三种情况:服务器下发的列表中有一个username在本地intercomThreadInfos中不存在
                        for (SIXmppThreadInfo ati : adi) {// 服务器
                            boolean isNeedReInit = true;
                            for (SIXmppThreadInfo ai : intercomThreadInfos) {// 本地
                                if (ai.username.equals(ati.username)) {
                                    isNeedReInit = false;
                                    break;
                                }
                            }
                            if (isNeedReInit) {
                                this.intercomThreadInfos.clear();
                                this.intercomThreadInfos.addAll(adi);
                                flag = true;
                                break;
                            }
                        }
                    }
                }

                if (flag) {
                    notifyInitIntercom(adi);
                }
            } else {
                // With isError false, as synIntercoms passes, a failure gets no retry. With true
                // it waits 5 seconds and calls itself again, up to RETRY_TIMES times, so at most 4
                // queries, holding this object's lock throughout.
                if (isError) {
                    Thread.sleep(5 * 1000);
                    if (initIntercomInfosFromServerTimes < RETRY_TIMES) {
                        initIntercomInfosFromServerTimes++;
                        initIntercomInfosFromServer(isError);
                    } else {
                        initIntercomInfosFromServerTimes = 0;
                    }
                }
            }
        } catch (Exception e) {
            com.ralreno.core.util.Log.e(Constants.LOG_TAG, e.getMessage(), e);
        }
    }

    /**
     * Starts a sync thread only when there is none or the last one has finished, so calls made
     * during a running sync do nothing.
     */
    public synchronized void synIntercoms() {
        try {
            if (initThread == null || initThread.getState() == Thread.State.TERMINATED) {
                initThread = new Thread() {
                    @Override
                    public void run() {
                        IntercomManager.this.initIntercomInfosFromServer(false);
                    }
                };
                initThread.start();
            } else {
                if (!initThread.isAlive()) {
                    initThread.start();
                }
            }
        } catch (Exception e) {
            com.ralreno.core.util.Log.e(Constants.LOG_TAG, e.getMessage(), e);
        }
    }
}
