/*
 * Puts one entry point over the IM core singletons: connecting, listeners, message sending and
 * heartbeat. The constructor starts OnconIMCore with the context and creates the chat, group chat
 * and roster managers. login and the three-argument logout each run on a new thread, while every
 * other method calls ConnectionManager, ListenerManager, MsgSender or MsgManager directly on the
 * caller's thread. setDomain and setHostPort write the static fields of SIXmppAccout, so those
 * settings are shared by every account.
 */
package com.ralreno.oncon.api;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.oncon.api.core.im.core.OnconIMCore;
import com.ralreno.oncon.api.core.im.listener.IMLoginListener;
import com.ralreno.oncon.api.core.im.listener.IMLogoutListener;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;
import com.ralreno.oncon.api.core.im.manager.ListenerManager;
import com.ralreno.oncon.api.core.im.manager.MsgManager;
import com.ralreno.oncon.api.core.im.manager.MsgSender;

import java.util.List;

//主要负责与服务器的连接管理
public class SIXmppConnection {
    public Context mContext = null;
    public SIXmppChatManager mChatManager;
    public SIXmppGroupChatManager mGroupChatManager;
    public SIXmppRosterManager mRosterManager;

    public SIXmppConnection(Context context) {
        mContext = context;
        // Runs OnconIMCore.init on each construction, before the managers are created.
        OnconIMCore.getInstance().init(context);
        mChatManager = new SIXmppChatManager();
        mGroupChatManager = new SIXmppGroupChatManager();
        mRosterManager = new SIXmppRosterManager();
    }

    /*设置连接xmpp 服务器域名*/
    public void setDomain(String imDomain, String groupImDoMain) {
        // Both values are stored exactly as given; conferenceDomain is not derived from imDomain
        // here.
        SIXmppAccout.domain = imDomain;
        SIXmppAccout.conferenceDomain = groupImDoMain;
    }

    /*设置连接xmpp 服务器域名，端口*/
    public void setHostPort(String host, int port) {
        SIXmppAccout.host = host;
        SIXmppAccout.port = port;
    }

    /* 登录*/
    public void login(final SIXmppAccout accout) {
        login(accout, null);
    }

    /* 登录*/
    public void login(final SIXmppAccout accout, final IMLoginListener listener) {
        // Each call starts a new thread, so the caller is not blocked; the result comes only
        // through the listener, if one is given.
        new Thread() {
            @Override
            public void run() {
                // If the username or password is null, nothing is sent and the listener is never
                // called.
                if (accout.getUsername() != null && accout.getPassword() != null) {
                    OnconIMCore.getInstance().login(accout, listener);
                }
            }
        }.start();
    }

    /*登出*/
    public void logout(boolean isCloseThird, boolean ifReportToken) {
        // Unlike the three-argument overload, this one runs on the caller's thread and passes no
        // listener.
        OnconIMCore.getInstance().logout(isCloseThird, ifReportToken, null);
    }

    /*登出*/
    public void logout(final boolean isCloseThird, final boolean ifReportToken, final IMLogoutListener logoutListener) {
        // Runs on a new thread; completion is reported only through logoutListener.
        new Thread() {
            @Override
            public void run() {
                OnconIMCore.getInstance().logout(isCloseThird, ifReportToken, logoutListener);
            }
        }.start();
    }

    /*获得连接状态*/
    public int getConnectionStatus() {
        return ConnectionManager.getInstance().getConnectionStatus();
    }

    /*添加接受消息监听器，获取消息实时响应*/
    public void addReceivedMessageListener(SIXmppReceiveMessageListener listener) {
        ListenerManager.getInstance().addReceiverMessageListener(listener);
    }

    /*删除接受消息监听器*/
    public void removeReceivedMessageListener(SIXmppReceiveMessageListener listener) {
        ListenerManager.getInstance().removeReceiverMessageListener(listener);
    }

    /*添加发送消息监听器，获取消息发送回调*/
    public void addSendMessageListener(SIXmppSendMessageListener listener) {
        ListenerManager.getInstance().addSendMessageListener(listener);
    }

    /*删除发送消息监听器*/
    public void removeSendMessageListener(SIXmppSendMessageListener listener) {
        ListenerManager.getInstance().removeSendMessageListener(listener);
    }

    public void addConnectionListener(SIXmppConnectionListener listener) {
        ListenerManager.getInstance().addConnectionListener(listener);
    }

    public void removeConnectionListener(SIXmppConnectionListener listener) {
        ListenerManager.getInstance().removeConnectionListener(listener);
    }

    public void addRosterHeadUpdateListener(SIXmppRosterHeadUpdateListener listener) {
        ListenerManager.getInstance().addRosterHeadUpdateListener(listener);
    }

    public void removeRosterHeadUpdateListener(SIXmppRosterHeadUpdateListener listener) {
        ListenerManager.getInstance().removeRosterHeadUpdateListener(listener);
    }

    public void addIntercomManageListener(SIXmppIntercomManageListener listener) {
        ListenerManager.getInstance().addIntercomManageListener(listener);
    }

    public void removeIntercomManageListener(SIXmppIntercomManageListener listener) {
        ListenerManager.getInstance().removeIntercomManageListener(listener);
    }

    /*发送消息*/
    public void sendBatchMsg(SIXmppMessage m) {
        // Both sendBatchMsg overloads go through MsgSender.m1_contact_p2p_send; this one sends a
        // message the caller has already built.
        MsgSender.getInstance().m1_contact_p2p_send(m);
    }

    /*发送消息*/
    public SIXmppMessage sendBatchMsg(String fromjid, String tojid,
                                      SIXmppMessage.ContentType contentType) {
        // This overload has MsgSender build the message from the two JIDs and the content type,
        // and returns it.
        return MsgSender.getInstance().m1_contact_p2p_send(fromjid, tojid, contentType);
    }

    public void sendReadMessage(String from, String to, boolean isGroup) {
        MsgSender.getInstance().sendReadMessage(from, to, isGroup);
    }

    public void repealMessage(String fromJid, String toJid, boolean isGroup) {
        MsgSender.getInstance().repealMessage(fromJid, toJid, isGroup);
    }

    public void getMessageReadids(String tojid, SIXmppMessage message, SIXmppReadMessageListener listener) {
        MsgManager.getInstance().getMessageReadids(tojid, message, listener);
    }

    /*开始保活心跳*/
    public void startHeartBeat(SIXmppAccout accout) {
        OnconIMCore.getInstance().startHeartBeat(accout);
    }

    /**
     * If ConnectionManager has no username yet (null or empty), a full heartbeat start is done
     * instead of a wake-up.
     */
    public void wakeupHeartBeat(SIXmppAccout accout) {
        if (TextUtils.isEmpty(ConnectionManager.getInstance().getUsername())) {
            startHeartBeat(accout);
        } else {
            OnconIMCore.getInstance().wakeupHeartBeat(accout);
        }
    }

    /*获取chatManager*/
    public SIXmppChatManager getChatManager() {
        return mChatManager;
    }

    /** Reads the group's members from the server and stores them. */
    public void chatroom_members_query(String groupId) {
        mGroupChatManager.chatroom_members_query(groupId);
    }

    public SIXmppChat createChat(String jid) {
        // Goes through the chat manager's cache, so the same JID always returns the same
        // SIXmppChat.
        return mChatManager.createChat(jid);
    }

    public SIXmppGroupChatManager getGroupChatManager() {
        return mGroupChatManager;
    }

    public SIXmppRosterManager getRosterManager() {
        return mRosterManager;
    }

    public List<SIXmppReceiveMessageListener> getReceiveMessageListener() {
        return ListenerManager.getInstance().getmReceiveMessageListeners();
    }

    public List<SIXmppConnectionListener> getConnectionListeners() {
        return ListenerManager.getInstance().getmConnectionListeners();
    }

    public List<SIXmppIntercomManageListener> getIntercomManageListeners() {
        return ListenerManager.getInstance().getIntercomManageListeners();
    }

    /**
     * Reads the last connection error code kept by ConnectionManager.
     */
    public int getmConnectionErrorCode() {
        return ConnectionManager.getInstance().getConnectionErrorCode();
    }
}
