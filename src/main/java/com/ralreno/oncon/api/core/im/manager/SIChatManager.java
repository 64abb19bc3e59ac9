/*
 * Caches XMPP chat objects by bare id: one-to-one Chats in mChats and group MultiUserChats in
 * mGroupChats, building full JIDs from SIXmppAccout's domains. setChatManager and
 * setMultiChatManager must run before the create methods can return anything but null. clear
 * empties both caches and leaves the managers set.
 */
package com.ralreno.oncon.api.core.im.manager;

import com.ralreno.oncon.api.SIXmppAccout;

import java.util.HashMap;

import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;

import unnamed.ChatException;
import unnamed.StringEncoder;

public class SIChatManager {

	public static SIChatManager instance = null;
	public static final Object obj = new Object();

	public HashMap<String, Chat> mChats = null;
	public HashMap<String, MultiUserChat> mGroupChats = null;
	public ChatManager mChatManager = null;
	public MultiUserChatManager multiUserChatManager = null;

	public SIChatManager() {
		mChats = new HashMap<String, Chat>();
		mGroupChats = new HashMap<String, MultiUserChat>();
	}

	public static SIChatManager getInstance() {
		if (instance == null) {
			synchronized (obj) {
				if (instance == null) {
					instance = new SIChatManager();
				}
			}
		}
		return instance;
	}

	public void clear() {
		if (mChats != null)
			mChats.clear();
		if (mGroupChats != null)
			mGroupChats.clear();
	}

	/**
	 * Synchronized on the instance so that two threads asking for the same jid get one cached
	 * Chat. A failed creation is logged and returns null without being cached, so the next call
	 * tries again.
	 */
	public synchronized Chat createChat(String jid) {
		if (mChats.containsKey(jid))
			return mChats.get(jid);
		
		if(mChatManager == null)
			return null;
		try {
			Chat chat = mChatManager.createChat(StringEncoder.toJid(jid + "@" + SIXmppAccout.domain), null);
			mChats.put(jid, chat);
			return chat;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * Builds the MultiUserChat on each call without caching it; getGroupChatWithAdd is the path
	 * that stores the result.
	 */
	public MultiUserChat createGroupChat(String jid) {
		try {
			
			if (multiUserChatManager != null) {
				return multiUserChatManager
						.getMultiUserChat(StringEncoder.toJid(jid
								+ "@" + SIXmppAccout.conferenceDomain));
			}else{
				return null;
			}
		} catch (ChatException e) {
			e.printStackTrace();
		}
		return null;
	}

	public MultiUserChat getGroupChat(String jid) {
		if (mGroupChats.containsKey(jid))
			return mGroupChats.get(jid);
		else
			return null;
	}
	
	/**
	 * Checks again under the static obj lock so that concurrent callers for a new jid share one
	 * instance; createChat locks the instance instead, a different lock.
	 */
	public MultiUserChat getGroupChatWithAdd(String jid) {
		if (mGroupChats.containsKey(jid))
			return mGroupChats.get(jid);
		else{
			synchronized (obj) {
				if (mGroupChats.containsKey(jid))
					return mGroupChats.get(jid);
				else {
					MultiUserChat c = createGroupChat(jid);
					mGroupChats.put(jid, c);
					return c;
				}
			}
		}
	}

	/**
	 * Keeps the first chat stored for a jid; later puts for the same jid are ignored.
	 */
	public void putGroupChat(String jid,MultiUserChat chat){
		if (mGroupChats.containsKey(jid))
			return;
		else
			mGroupChats.put(jid,chat);
	}
	
	public void setChatManager(ChatManager manager) {
		mChatManager = manager;
	}
	
	public void setMultiChatManager(MultiUserChatManager manager) {
	    multiUserChatManager = manager;
	}
	

}
