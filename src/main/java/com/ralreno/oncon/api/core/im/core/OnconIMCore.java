/*
 * Central entry point of the IM layer: a lazily created singleton that binds the managers to an
 * Android context, runs background work on two executor pools, and forwards login, logout,
 * heartbeat and send calls to ConnectionManager, MsgSender and MsgManager. mContext is set only by
 * init, which also loads IMConfig and initialises each manager, so init has to run before login or
 * any send. login, startHeartBeat and wakeupHeartBeat open the per-user IMDataDB before handing
 * off. logout shuts both pools down, clears listeners and unregisters the block-state receiver,
 * and execBThread and execFThread build a new pool when the old one rejects work. Resend threads
 * are tracked per message id in sendErrThreads so termSendErrThread can stop them.
 */
package com.ralreno.oncon.api.core.im.core;

import android.content.Context;
import android.content.IntentFilter;

import com.ralreno.oncon.api.SIXmppAccout;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.data.Constants;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.listener.IMLoginListener;
import com.ralreno.oncon.api.core.im.listener.IMLogoutListener;
import com.ralreno.oncon.api.core.im.manager.ChatSettingManager;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;
import com.ralreno.oncon.api.core.im.manager.GroupManager;
import com.ralreno.oncon.api.core.im.manager.IntercomManager;
import com.ralreno.oncon.api.core.im.manager.ListenerManager;
import com.ralreno.oncon.api.core.im.manager.MsgManager;
import com.ralreno.oncon.api.core.im.manager.MsgSender;
import com.ralreno.oncon.api.core.im.receiver.AppBlockStateChangedReceiver;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * IM核心类
 */
public class OnconIMCore {

    /**
     * Lock object for the double-checked creation in getInstance.
     */
    public static final Object obj = new Object();
    public static OnconIMCore instance;
    /**
     * Maps a message id to the thread started by execSendErrThread. It is a synchronized map
     * because entries are added, looked up and removed from different callers. A repeated id
     * replaces the earlier entry without interrupting that earlier thread.
     */
    public Map<String, Thread> sendErrThreads = Collections.synchronizedMap(new HashMap<String, Thread>());
    public final static int POOL_CAPACITY = 10;// 线程池initialPoolSize
    public Context mContext = null;
    public AppBlockStateChangedReceiver appBlockStateChangedReceiver;
    public boolean hasInit = false;
    /**
     * Fixed pool of POOL_CAPACITY threads, so with 10 tasks running an 11th waits in the queue
     * until one finishes. execBThread reassigns it after a rejection.
     */
    public ExecutorService threadPoolB = Executors.newFixedThreadPool(POOL_CAPACITY);// 固定大小
    /**
     * Cached pool that starts a new thread whenever none is idle, so tasks here do not wait in a
     * queue.
     */
    public ExecutorService threadPoolF = Executors.newCachedThreadPool();// 变化大小

    public static OnconIMCore getInstance() {

        if (instance == null) {
            synchronized (OnconIMCore.obj) {
                if (instance == null) {
                    instance = new OnconIMCore();
                }
            }
        }

        return instance;
    }

    /**
     * Drops only the context reference. Pools, receiver, managers and hasInit are left as they
     * are, so hasInit() still reports true afterwards.
     */
    public void clear() {
        mContext = null;
    }

    /**
     * Submits to the fixed pool. Once the pool has been shut down, as logout does, it rejects the
     * task; the pool is then replaced by a new fixed pool and the task is submitted there, so work
     * queued after a logout still runs. The returned Future is discarded, so an exception thrown
     * by the task is held in it and not seen here.
     */
    public void execBThread(Runnable runnable) {

        try {
            threadPoolB.submit(runnable);
        } catch (RejectedExecutionException e) {
            threadPoolB.shutdownNow();
            threadPoolB = Executors.newFixedThreadPool(POOL_CAPACITY); // 固定大小
            threadPoolB.submit(runnable);
        }
    }

    /**
     * Same replace-on-rejection handling as execBThread, applied to the cached pool.
     */
    public void execFThread(Runnable runnable) {

        try {
            threadPoolF.submit(runnable);
        } catch (RejectedExecutionException e) {
            threadPoolF.shutdownNow();
            threadPoolF = Executors.newCachedThreadPool(); // 变化大小
            threadPoolF.submit(runnable);
        }
    }

    /**
     * Uses a dedicated thread per message id rather than a pool. The thread is put in the map
     * before start, so a runnable that removes its own entry when it ends cannot run before the
     * entry exists. The entry stays until removeSendErrThread, or termSendErrThread, takes it out.
     */
    public void execSendErrThread(String messageId, Runnable runnable) {
        try {
            Thread t = new Thread(runnable);
            sendErrThreads.put(messageId, t);
            t.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public Context getContext() {
        return mContext;
    }

    public boolean hasInit() {
        return hasInit;
    }

    /**
     * IMConfig is loaded before any manager is initialised, and hasInit becomes true only at the
     * end, so an exception from any step leaves it false. A second call creates and registers a
     * new receiver and overwrites the field that held the first.
     */
    public void init(Context context) {

        mContext = context;

        IMConfig.getInstance().loadConfig(mContext);

        Constants.LOG_TAG = mContext.getPackageName();
        ConnectionManager.getInstance().init(mContext);
        MsgManager.getInstance().init(mContext);
        MsgSender.getInstance().init(mContext);
        GroupManager.getInstance().init(mContext);
        IntercomManager.getInstance().init(mContext);
        UserNetInfo.getInstance().init(mContext);
        ChatSettingManager.getInstance().init(mContext);
        // 监听应用屏蔽状态变化
        appBlockStateChangedReceiver = new AppBlockStateChangedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.app.action.APP_BLOCK_STATE_CHANGED");
        // logout is the only place in this class that unregisters this receiver.
        mContext.registerReceiver(appBlockStateChangedReceiver, filter);
        hasInit = true;
    }

    /**
     * Depends on init having run, because IMDataDB.init receives mContext, which only init sets.
     */
    public void login(SIXmppAccout account, IMLoginListener listener) {
        IMDataDB.getInstance().init(mContext, account.getUsername());
        ConnectionManager.getInstance().login(account, listener);
    }

    /**
     * Shorthand that always passes true as reconnect to the four-argument logout.
     */
    public void logout(final boolean logoutIm, final boolean clearThird, final IMLogoutListener listener) {
        logout(true, logoutIm, clearThird, listener);
    }

    public SIXmppMessage sendAudioMessage(String receiver, String audioFilePath,
                                          SIXmppThreadInfo.Type chatType) {

        return MsgSender.getInstance().sendAudioMessage(receiver, audioFilePath, chatType);
    }

    public SIXmppMessage sendDynExpMessage(String receiver, String expressionId, String expressionContent,
                                           SIXmppThreadInfo.Type chatType) {

        // MsgSender takes chatType before expressionContent, which is the reverse of this method's
        // parameter order.
        return MsgSender.getInstance().sendDynExpMessage(receiver, expressionId, chatType, expressionContent);
    }

    public SIXmppMessage sendFileMessage(String receiver, String filePath,
                                         SIXmppThreadInfo.Type chatType) {

        return MsgSender.getInstance().sendFileMessage(receiver, filePath, chatType);
    }

    public SIXmppMessage sendImageMessage(String receiver, String imagePath, boolean isOriginalPicture,
                                          SIXmppThreadInfo.Type chatType) {

        return MsgSender.getInstance().sendImageMessage(receiver, imagePath, isOriginalPicture, chatType);
    }

    public SIXmppMessage sendImageTextMessage(String receiver, String title, String description, String imageUrl, String extra, String url,
                                              String extend, SIXmppThreadInfo.Type chatType) {

        return MsgSender.getInstance().sendImageTextMessage(receiver, title, description, imageUrl, extra, url, extend, chatType);
    }

    public SIXmppMessage sendLinkMessage(final String receiver, final SIXmppMessage.LinkMsgType type, final String title, final String desc,
                                         final String imgUrl, final String treatyurl, final String extra, final String ext, final String linkType,
                                         final SIXmppThreadInfo.Type chatType) {

        return MsgSender.getInstance().sendLinkMessage(receiver, type, title, desc, imgUrl, treatyurl, extra, ext, linkType, chatType);
    }

    public SIXmppMessage sendLocMessage(String receiver, String latitude, String longitude, String address,
                                        String locationStaticMapLocalPath, String locationStaticMapUrl,
                                        String separator, SIXmppThreadInfo.Type chatType) {

        return MsgSender.getInstance().sendLocMessage(receiver, latitude, longitude, address, locationStaticMapLocalPath,
                locationStaticMapUrl, separator, chatType);
    }

    public SIXmppMessage sendLocMessageNoDB(String receiver, String latitude, String longitude, String address,
                                            String locationStaticMapLocalPath, SIXmppThreadInfo.Type chatType) {

        return MsgSender.getInstance().sendLocMessageNoDB(receiver, latitude, longitude, address,
                locationStaticMapLocalPath, chatType);
    }

    public SIXmppMessage sendMusicMessage(final String receiver, final String title, final String description, final String locationUrl,
                                          final String dataUrl, final String extra, final String extend, final SIXmppThreadInfo.Type chatType) {

        return MsgSender.getInstance().sendMusicMessage(receiver, title, description, locationUrl, dataUrl, extra, extend, chatType);
    }

    public SIXmppMessage sendPublicAccountNameCardMessage(final String receiver, final String id, final String title, final SIXmppThreadInfo.Type chatType) {

        return MsgSender.getInstance().sendPublicAccountNameCardMessage(receiver, id, title, chatType);
    }

    public SIXmppMessage sendSnapPicMessage(String receiver, String imagePath, int timeInt,
                                            SIXmppThreadInfo.Type chatType) {

        return MsgSender.getInstance().sendSnapPicMessage(receiver, imagePath, timeInt, chatType);
    }

    public SIXmppMessage sendTalkPicMessage(String receiver, String imagePath, String expressionStr,
                                            SIXmppThreadInfo.Type chatType) {

        return MsgSender.getInstance().sendTalkPicMessage(receiver, imagePath, expressionStr, chatType);
    }

    /**
     * This method and sendTextMessageNoDB differ only in the final flag passed to MsgSender: true
     * here, false in the NoDB variant.
     */
    public SIXmppMessage sendTextMessage(String receiver, String content, SIXmppThreadInfo.Type chatType) {

        return MsgSender.getInstance().sendTextMessage(receiver, content, chatType, true);
    }

    public SIXmppMessage sendTextMessageNoDB(String receiver, String content, SIXmppThreadInfo.Type chatType) {

        return MsgSender.getInstance().sendTextMessage(receiver, content, chatType, false);
    }

    public SIXmppMessage sendVideoMessage(String receiver, String videoFilePath, String extra,
                                          SIXmppThreadInfo.Type chatType) {

        return MsgSender.getInstance().sendVideoMessage(receiver, videoFilePath, extra, chatType);
    }

    public void startHeartBeat(SIXmppAccout account) {
        IMDataDB.getInstance().init(mContext, account.getUsername());
        ConnectionManager.getInstance().startHeartBeat(account);
    }

    public void syncMsg(SIXmppMessage message, SIXmppThreadInfo.Type chatType, boolean isSyncLocation) {

        MsgManager.getInstance().syncMsg(message, chatType, isSyncLocation);
    }

    /**
     * Interrupts and removes the tracked thread only when one exists and is not already flagged as
     * interrupted. An id whose thread is already interrupted keeps its map entry, and an unknown
     * id does nothing. The status is used only in the printed trace.
     */
    public void termSendErrThread(final String messageId, final SIXmppMessage.SendStatus status) {

        try {
            Thread thread = sendErrThreads.get(messageId);
            System.out.println(messageId + "  send err thread interrupted 1 status:" + status);
            if (thread != null && !thread.isInterrupted()) {
                System.out.println(messageId + "  send err thread interrupted 2 status:" + status);
                thread.interrupt();
                removeSendErrThread(messageId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Here the account only selects the per-user database; ConnectionManager.wakeupHeartBeat is
     * called without it.
     */
    public void wakeupHeartBeat(SIXmppAccout account) {
        IMDataDB.getInstance().init(mContext, account.getUsername());
        ConnectionManager.getInstance().wakeupHeartBeat();
    }

    /**
     * shutdownNow interrupts running tasks and discards queued ones. After that, later execBThread
     * or execFThread calls meet a rejection and build fresh pools. Any exception from shutting
     * down or from clearing listeners is swallowed, so the connection logout still runs.
     */
    public void logout(final boolean reconnect, final boolean logoutIm, final boolean clearThird, final IMLogoutListener listener) {

        try {
            threadPoolB.shutdownNow();
            threadPoolF.shutdownNow();

            ListenerManager.getInstance().clear();
        } catch (Exception e) {
        }

        ConnectionManager.getInstance().logout(reconnect, listener);
        // Third-party state is cleared only when logoutIm is set, and clearThird is passed on
        // unchanged.
        if (logoutIm) {
            ThirdIMCore.clear(mContext, clearThird);
        }
        // mContext is null after clear(), and the receiver is null before init and once
        // unregistered (a later logout of the same run skips it), so both are checked.
        if (appBlockStateChangedReceiver != null && mContext != null) {
            mContext.unregisterReceiver(appBlockStateChangedReceiver);
            appBlockStateChangedReceiver = null;
        }
    }

    public void removeSendErrThread(String messageId) {
        sendErrThreads.remove(messageId);
    }
}
