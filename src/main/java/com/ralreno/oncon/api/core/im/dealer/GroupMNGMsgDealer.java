/*
 * Handles group-management and group-subject messages received over XMPP. The body of a management
 * message is parsed into key/value fields. Invites and agreements add members through
 * handleJoinGroupMessage. A kick either makes the local user leave and delete the group, or drops
 * each other listed member. Local records in IMDataDB and GroupManager notifications are updated
 * first, and then the message itself goes to the inherited handleReceivedMessage whichever branch
 * ran.
 */
package com.ralreno.oncon.api.core.im.dealer;

import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;
import com.ralreno.oncon.api.core.im.manager.GroupManager;
import com.ralreno.oncon.api.core.im.manager.SIChatManager;
import com.ralreno.oncon.api.core.im.network.NetInterface;

import java.util.ArrayList;
import java.util.HashMap;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;

import org.jxmpp.jid.parts.Resourcepart;

public class GroupMNGMsgDealer extends BaseMsgDealer {

	public void handleGroupMNGMsg(Message message) {
		String msgBody = message.getBody().trim();
		SIXmppMessage smsg = OnconIMMessage.createSIXmppMessageBySmackMessage(message, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
		HashMap<String,String> hashMap=OnconIMMessage.parseExtMsg(msgBody);
		// Only the part of roomJID before '@' is kept, so "room1@host" gives groupId "room1".
		String groupId=hashMap.get("roomJID").split("@")[0];
		String members=hashMap.get("memberJID");
		String opttype=hashMap.get("opt");
		String operator=hashMap.get("userJID");
		// The third-party ids default to empty strings, so handleJoinGroupMessage can compare them
		// with equals without a null check.
		String thdappid="";
		String thdroomid="";
		if (hashMap.containsKey("thdappid")) {
			thdappid=hashMap.get("thdappid");
		}
		if (hashMap.containsKey("thdroomid")) {
			thdroomid=hashMap.get("thdroomid");
		}
		boolean isNeedNotify=false;
		try {
			// memberJID can carry several users joined by "&&": "a&&b" gives two ids, and a single
			// user gives a one-element array.
			String[] userIds=members.split("&&");
			// invite and agree match case-insensitively, while kick must match exactly.
			if(opttype.equalsIgnoreCase("invite") || opttype.equalsIgnoreCase("agree")){
				isNeedNotify=true;
				handleJoinGroupMessage(groupId, operator, userIds, thdappid, thdroomid);
			}else if (opttype.equals("kick")) {
				String groupName="";
				SIXmppGroupInfo group = IMDataDB.getInstance().getGroupById(groupId);
				if (group!=null) {
					groupName= group.name;
				}
				// The group name is appended as a |||groupname= field before any deletion below,
				// so it is still available when the message is stored.
				smsg.textContent=smsg.textContent+"|||groupname="+groupName;
				for (String string : userIds) {
					// If the local user is among the kicked ids, the room is left and its record
					// deleted. Every other id is removed one by one and sets isNeedNotify.
					if(string.equals(ConnectionManager.getInstance().getUsername())){
						MultiUserChat mChat = SIChatManager.getInstance().getGroupChatWithAdd(groupId);
						mChat.leave();
		    			// 更新界面
						GroupManager.notifyLeaveGroup(groupId, groupName);
						IMDataDB.getInstance().group_deleteGroup(groupId);
					}else {
						isNeedNotify=true;
						GroupManager.notifyRemoveMember(groupId, string);
						IMDataDB.getInstance().group_kickMember(groupId, string);
					}
				}
			}
		} catch (Exception e) {
			Log.e(e);
		}
		// This runs even if the try block threw, so the management message is always recorded.
		// isNeedNotify is true only for joins or for kicks of other users.
		handleReceivedMessage(groupId, groupId, smsg, message, isNeedNotify, SIXmppThreadInfo.Type.GROUP, true);
	}

	/**
	 * Only the room part of the sender JID is used as the room id for the subject update.
	 */
	public void handleGroupSubjectMsg(Message message){
		String subject = message.getSubject();
		String roomId = message.getFrom().toString().split("@")[0];
	
			// 更新界面
		GroupManager.getInstance().updateSubject(roomId, subject);
	}

	/**
	 * Builds or updates the stored group for a join. The local user becomes owner if they are the
	 * operator, otherwise a member, and every listed user is added as a member. isCreate stays
	 * true when the group is already stored. For a group not yet stored, the room subject becomes
	 * its name and the room is joined at the end.
	 */
	public void handleJoinGroupMessage(String groupId, String username, String[] freinds, String thdappid, String thdroom_id) {
		MultiUserChat mChat = SIChatManager.getInstance().getGroupChatWithAdd(groupId);
		boolean isCreate = true;
		SIXmppGroupInfo threadInfo = IMDataDB.getInstance().getGroupById(groupId);
		if(threadInfo == null) {
			threadInfo = new SIXmppGroupInfo();
			threadInfo.groupid = groupId;
			threadInfo.name = TextUtils.isEmpty(mChat.getSubject())? "":mChat.getSubject();
			isCreate = false;
		}
		boolean isNewGroup=false;
		// The operator comparison ignores case.
		if (ConnectionManager.getInstance().getUsername().equalsIgnoreCase(username)) {
			if(!threadInfo.owners.contains(username))
				threadInfo.addOwner(username);
		}else {
			threadInfo.addMember(ConnectionManager.getInstance().getUsername());
		}
		// A change in either third-party id sets isNewGroup, so the join is announced as a new
		// group rather than as added members.
		if (!thdappid.equals(threadInfo.thdappid)) {
			threadInfo.thdappid=thdappid;
			isNewGroup=true;
		}
		if (!thdroom_id.equals(threadInfo.thdroomid)) {
			threadInfo.thdroomid=thdroom_id;
			isNewGroup=true;
		}
		ArrayList<String> joinFriends=new ArrayList<String>();
		if(freinds != null && freinds.length > 0) {
			for(String f : freinds) {
				threadInfo.addMember(f);
				joinFriends.add(f);
			}
		}

		// The member query runs on the same threadInfo object before group_insertGroup saves it.
		new NetInterface().chatroom_members_query2(threadInfo.groupid, threadInfo, 0, 0, "0");

		IMDataDB.getInstance().group_insertGroup(threadInfo);
		// The join is announced as a new group if a third-party id changed or the group was not
		// stored before. Otherwise only joinFriends are announced as joined members.
		if (isNewGroup) {
			GroupManager.notifyJoinNewGroup(threadInfo);
		}else if(isCreate){
			GroupManager.notifyJoinMember(threadInfo.groupid, joinFriends);
		}else {
			GroupManager.notifyJoinNewGroup(threadInfo);
		}
		if(!isCreate) {
			try {
				// Joins under the nickname from getIMNameInGroup. NoSuchMethodError is logged at
				// info level and any other Throwable as an error, so a failed join never
				// propagates.
				mChat.join(Resourcepart.from(ConnectionManager.getInstance().getIMNameInGroup()));
			} catch (NoSuchMethodError e) {
				Log.i(e);
			} catch (Throwable t) {
				Log.e(t);
			}
		}
	}

}
