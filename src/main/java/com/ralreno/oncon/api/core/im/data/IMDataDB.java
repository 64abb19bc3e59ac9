package com.ralreno.oncon.api.core.im.data;

import android.content.Context;

import com.ralreno.oncon.api.ChatNodisturb;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppP2PInfo;
import com.ralreno.oncon.api.SIXmppThreadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The IM database of the signed-in user: one IMDataDBHelper per account, opened by init and
 * shared by the managers. Queries that need "my id" take it from the account given to init.
 */
public class IMDataDB {

    private static IMDataDB instance;

    private IMDataDBHelper helper;

    private String username;

    public static synchronized IMDataDB getInstance() {
        if (instance == null) {
            instance = new IMDataDB();
        }
        return instance;
    }

    /** Opens the account's database; an already open one for the same account is kept. */
    public synchronized void init(Context context, String username) {
        if (helper != null && username != null && username.equals(this.username)) {
            return;
        }
        close();
        this.username = username;
        helper = new IMDataDBHelper(context, username);
    }

    public synchronized void close() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    public IMDataDBHelper getHelper() {
        return helper;
    }

    public boolean insertMessage(String threadId, String nickname, SIXmppMessage message, SIXmppThreadInfo.Type threadType) {
        return helper.insertMessage(threadId, nickname, message, threadType);
    }

    public void updateMessage(String threadId, SIXmppMessage message) {
        helper.updateMessage(threadId, message);
    }

    public SIXmppMessage queryMessageOfThreadById(String to, String msgId) {
        return helper.queryMessageOfThreadById(to, msgId, username);
    }

    public ArrayList<SIXmppMessage> queryAllMessageOfThread(String threadId, int number) {
        return helper.queryAllMessageOfThread(threadId, number, username);
    }

    public ArrayList<SIXmppMessage> qryMsgByWord(String to, SIXmppThreadInfo.Type type, String myid, String key, List<String> fromIds, String startTime, String endTime) {
        return helper.qryMsgByWord(to, type, myid, key, fromIds, startTime, endTime);
    }

    public ArrayList<SIXmppThreadInfo> queryAllThreads() {
        return helper.queryAllThreads();
    }

    public SIXmppMessage repealMessage(String threadId, String msgId, long repealtime) {
        return helper.repealMessage(threadId, msgId, repealtime);
    }

    public void updateMessageStatusSended(String to, String msgId) {
        helper.updateMessageStatusSended(to, msgId);
    }

    public void updateMessageStatusError(String to, String msgId) {
        helper.updateMessageStatusError(to, msgId);
    }

    public void updateMessageStatusArrived(String to, String msgId) {
        helper.updateMessageStatusArrived(to, msgId);
    }

    public void updateMessageStatusReaded(String to, String msgId) {
        helper.updateMessageStatusReaded(to, msgId);
    }

    public void updateMessageStatusUnReaded(String to, SIXmppMessage message, SIXmppThreadInfo.Type type) {
        helper.updateMessageStatusUnReaded(to, message, type);
    }

    public List<SIXmppMessage> updateSendMsgArrived(String threadId, String time) {
        return helper.updateSendMsgArrived(threadId, time);
    }

    public List<SIXmppMessage> updateSendMsgReaded(String threadId, String time) {
        return helper.updateSendMsgReaded(threadId, time);
    }

    public ArrayList<SIXmppMessage> updateRecvMsgView(String from, String time) {
        return helper.updateRecvMsgView(from, time);
    }

    public void updateMessageSendTime(String to, String msgId, long timestamp) {
        helper.updateMessageSendTime(to, msgId, timestamp);
    }

    public void updateMessageReadids(String threadId, String packetId, String readIds) {
        helper.updateMessageReadids(threadId, packetId, readIds);
    }

    public void updateMessageContent(String to, String msgId, String content) {
        helper.updateMessageContent(to, msgId, content);
    }

    public void updateMessageUrgeStatus(String threadId, String msgId, SIXmppMessage.UrgeStatus status) {
        helper.updateMessageUrgeStatus(threadId, msgId, status);
    }

    public void updateMessageClicked(String threadId, String packetId) {
        helper.updateMessageClicked(threadId, packetId);
    }

    public void clearSendingMsg() {
        helper.clearSendingMsg();
    }

    public SIXmppGroupInfo getGroupById(String id) {
        return helper.getGroupById(id);
    }

    public ArrayList<SIXmppGroupInfo> group_queryAll() {
        return helper.group_queryAll();
    }

    public void group_insertGroup(SIXmppGroupInfo group) {
        helper.group_insertGroup(group);
    }

    public void insertGroups(List<SIXmppGroupInfo> groups) {
        helper.insertGroups(groups);
    }

    public void insertOrUpdateGroupBaseInfo(SIXmppGroupInfo group) {
        helper.insertOrUpdateGroupBaseInfo(group);
    }

    public void group_deleteGroup(String groupId) {
        helper.group_deleteGroup(groupId);
    }

    public int group_setNickname(String groupId, String nickname) {
        return helper.group_setNickname(groupId, nickname);
    }

    public void group_kickMember(String groupId, String cid) {
        helper.group_kickMember(groupId, cid);
    }

    /** True when the group's row was changed. */
    public boolean groupSetMoreAttributes(String id, String column, String value) {
        return helper.groupSetMoreAttributes(id, column, value) > 0;
    }

    public SIXmppP2PInfo p2p_query(String id) {
        return helper.p2p_query(id);
    }

    public ArrayList<SIXmppP2PInfo> p2p_query_all() {
        return helper.p2p_query_all();
    }

    /** True when the setting was stored. */
    public boolean p2p_setAttributes(String id, String column, String value) {
        return helper.p2p_setAttributes(id, column, value) == 0;
    }

    public List<ChatNodisturb> findChatNodisturb() {
        return helper.findChatNodisturb();
    }

    public void setChatNodisturb(List<ChatNodisturb> list) {
        helper.setChatNodisturb(list);
    }

    public void setChatNodisturb(ChatNodisturb chatNodisturb) {
        helper.setChatNodisturb(chatNodisturb);
    }
}
