/*
 * Keeps a per-group cache of SIXmppGroupChat objects and passes the rest of its work to two
 * singletons. Listener registration goes to ListenerManager. Subject changes, member queries,
 * group search and group list sync go to GroupManager. The synchronized methods serialize on this
 * manager instance, so only one query, search or sync started through the same manager runs at a
 * time.
 */
package com.ralreno.oncon.api;

import com.ralreno.oncon.api.core.im.manager.GroupManager;
import com.ralreno.oncon.api.core.im.manager.ListenerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Xmpp群管理接口
 */

public class SIXmppGroupChatManager {

    /**
     * Chat objects keyed by group id. createChat fills this map, and getChats returns the same
     * live map, so entries that callers add or remove change what later createChat calls find.
     */
    public HashMap<String, SIXmppGroupChat> mChats = new HashMap<String, SIXmppGroupChat>();


    /**
     * 增加群监听器
     */
    public void addGroupManagerListener(SIXmppGroupManagerListener listener) {
        ListenerManager.getInstance().addGroupManagerListener(listener);
    }

    /**
     * 改群名称
     * @param group
     * @return
     */
    public boolean changeGroupSubject(SIXmppGroupInfo group) {
        return GroupManager.getInstance().changeGroupSubject(group);
    }


    /**
     * 获取或创建群会话
     */
    public SIXmppGroupChat createChat(String groupId) {
        SIXmppGroupChat chat;
        // Reuses the cached chat when the id is already a key, so repeated calls with the same
        // group id return the same SIXmppGroupChat instance. A null id is also accepted, because
        // HashMap allows a null key.
        if (mChats.containsKey(groupId)) {
            chat = mChats.get(groupId);
        } else {
            chat = new SIXmppGroupChat(groupId);
            mChats.put(groupId, chat);
        }
        return chat;
    }

    /**
     * 获取群会话列表
     * @return
     */
    public HashMap<String, SIXmppGroupChat> getChats() {
        return mChats;
    }

    /**
     * 获取群监听器
     * @return
     */
    public ArrayList<SIXmppGroupManagerListener> getGroupManagerListener() {
        return ListenerManager.getInstance().getGroupManagerListener();
    }


    /**
     * 获取群成员信息列表
     * @param room
     */
    public synchronized void chatroom_members_query(String room) {
        GroupManager.getInstance().chatroom_members_query(room);
    }

    /**
     * 搜索群,
     * @param keyword   模糊搜索关键词
     */
    public synchronized List<SIXmppGroupInfo> group_search(String keyword, int fragcount, int count) {
        return GroupManager.getInstance().group_search(keyword, fragcount, count);
    }

    /**
     * 删除群监听接口
     */
    public void removeGroupManagerListener(SIXmppGroupManagerListener listener) {
        ListenerManager.getInstance().removeGroupManagerListener(listener);
    }

    /**
     * 同步我的群列表
     */
    public synchronized void synGroups() {
            GroupManager.getInstance().synGroups();
    }

}
