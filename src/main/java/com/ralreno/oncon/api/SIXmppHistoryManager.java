package com.ralreno.oncon.api;

import android.content.Context;

import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.data.IMDataDBHelper;

import java.util.ArrayList;

/**
 * 历史消息管理: reads and prunes the stored threads and messages of one account.
 */
public class SIXmppHistoryManager {

    private Context mContext;

    private String mUsername;

    public SIXmppHistoryManager(Context context, String username) {
        mContext = context;
        mUsername = username;
    }

    private IMDataDBHelper db() {
        IMDataDB imDataDB = IMDataDB.getInstance();
        if (imDataDB.getHelper() == null) {
            imDataDB.init(mContext, mUsername);
        }
        return imDataDB.getHelper();
    }

    public SIXmppGroupInfo getGroupById(String id) {
        return db().getGroupById(id);
    }

    public ArrayList<SIXmppGroupInfo> getContactGroup() {
        return db().getContactGroup();
    }

    public ArrayList<SIXmppGroupInfo> getAllGroupInfos() {
        return db().group_queryAll();
    }

    public void insertGroupInfo(SIXmppGroupInfo group) {
        db().group_insertGroup(group);
    }

    public SIXmppMessage getLatestMsgById(String threadId) {
        return db().getLatestMsgById(threadId, mUsername);
    }

    public SIXmppMessage getMessageById(String threadId, String msgId) {
        return db().queryMessageOfThreadById(threadId, msgId, mUsername);
    }

    public ArrayList<SIXmppMessage> getMsgByLimit(String threadId, int offset, int limit, String order) {
        return db().queryMsgByLimit(threadId, mUsername, offset, limit, order);
    }

    public ArrayList<SIXmppMessage> queryAllImageMsgOfThread(String threadId) {
        return db().queryAllImageMsgOfThread(threadId, mUsername);
    }

    public ArrayList<SIXmppMessage> queryAllUnreadLuckyPacketMsgOfThread(String threadId) {
        return db().queryAllUnreadLuckyPacketMsgOfThread(threadId, mUsername);
    }

    /** Threads from index start; a negative count means all the rest. */
    public ArrayList<SIXmppThreadInfo> getUsernames(int start, int count) {
        ArrayList<SIXmppThreadInfo> all = db().queryAllThreads();
        if (all == null || start >= all.size()) {
            return new ArrayList<SIXmppThreadInfo>();
        }
        int end = count < 0 ? all.size() : Math.min(all.size(), start + count);
        return new ArrayList<SIXmppThreadInfo>(all.subList(start, end));
    }

    public int queryAllThreadsMessageCount() {
        return db().queryAllThreadsMessageCount();
    }

    public int getMsgCount(String threadId) {
        return db().queryMsgCount(threadId);
    }

    public void deleteMessageById(String threadId, String msgId) {
        db().deleteMessage(threadId, msgId);
    }

    public void deleteAllMessageByUsername(String threadId) {
        db().deleteThread(threadId);
    }

    public void deleteAllMessage() {
        db().deleteAllThreads();
    }

    public void deleteAllThreadsExceptMsgs() {
        db().deleteAllThreadsExceptMsgs();
    }

    public ArrayList<String> deleteAllThreadsMessageByTime(String date) {
        return db().deleteAllThreadsMessageByTime(date);
    }

    public void updateMessageThumbnailPath(String threadId, String msgId, String path) {
        db().updateMessageThumbnailPath(threadId, msgId, path);
    }

    public void updateAtStatus(String threadId, int atState) {
        db().updateThreadAtStatus(threadId, atState);
    }
}
