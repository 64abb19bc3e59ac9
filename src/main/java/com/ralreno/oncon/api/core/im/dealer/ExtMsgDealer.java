/*
 * Routes incoming extension messages by the "type" entry, and sometimes "subtype", of the parsed
 * body. Each case goes to roster head updates, group join, dissolve or role changes, read
 * receipts, urge status, a sub-dealer, or MsgManager listeners. handleMsg and handleMsgNoFeedback
 * share the same dispatch. handleMsg also calls sendFeedbackMessage on most branches, while
 * handleMsgNoFeedback never does. dealExtMsg23 is static and serves both for type 23 read
 * receipts. The three sub-dealer fields live as long as this instance and are shared by both entry
 * points.
 */
package com.ralreno.oncon.api.core.im.dealer;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;
import com.ralreno.oncon.api.core.im.manager.GroupManager;
import com.ralreno.oncon.api.core.im.manager.MsgManager;
import com.ralreno.oncon.api.core.im.manager.RosterManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.packet.Message;

/**
 * 消息处理类
 */
public class ExtMsgDealer extends BaseMsgDealer
{
	/**
	 * Created once per ExtMsgDealer and reused for every type 22 message that either entry point
	 * receives.
	 */
	public VideoConfMNGMsgDealer mVideoConfMNGMsgDealer = new VideoConfMNGMsgDealer();
	/**
	 * Created once per ExtMsgDealer and reused for every type 6 message from either entry point.
	 */
	public IntercomMNGMsgDealer mIntercomMNGMsgDealer = new IntercomMNGMsgDealer();
	/**
	 * Created once per ExtMsgDealer and reused for type 1001 messages whose subtype is 8 to 12.
	 */
	public LuckyPacketMsgDealer mLuckyPacketMsgDealer = new LuckyPacketMsgDealer();
	
	public ExtMsgDealer()
	{
		
	}
	
	/**
	 * Dispatches one stanza and usually calls sendFeedbackMessage after handling it. Types 9, 22
	 * and 1001 never send feedback here, and type 32 sends it only for subtypes 1 to 3.
	 */
	public void handleMsg(Message mMessage)
	{
		// The body is trimmed before parsing, and every branch below reads its keys from this map.
		HashMap<String, String> dataHashMap = OnconIMMessage.parseExtMsg(mMessage.getBody().trim());
		
		// A body whose parsed map has no "type" key is not processed; it only gets feedback in the
		// final else.
		if (dataHashMap.get("type") != null) {
			if ("0".equals(dataHashMap.get("type"))) {
				try {

					// Entries are split on "&&" and each entry on "#". For example
					// "alice@host#h1&&bob#h2" gives notifyRosterHeadUpdate("alice","h1") and then
					// ("bob","h2").
					String[] mobileInfos = dataHashMap.get("mobile").split("&&");
					for (String mobileInfo : mobileInfos) {
						String[] strings = mobileInfo.split("#");
						// Anything from "@" onward is dropped, so full addresses and bare names
						// reach the roster update in the same form.
						if (strings[0].indexOf("@") > -1) {
							RosterManager.notifyRosterHeadUpdate(strings[0].split("@")[0], strings[1]);
						} else {
							RosterManager.notifyRosterHeadUpdate(strings[0], strings[1]);
						}
					}
					
				} catch (Exception e) {
					// A missing "mobile" key, or an entry with no "#", throws here and ends the
					// loop after logging. Entries before it are already notified, and feedback is
					// still sent below because the call sits outside the try.
					Log.e(e);
				}
				
				sendFeedbackMessage(mMessage);
			} else if ("6".equals(dataHashMap.get("type"))) {
				// The converted message and the raw stanza both go to the intercom sub-dealer.
				SIXmppMessage message = OnconIMMessage.createSIXmppMessageBySmackMessage(mMessage, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
				
				mIntercomMNGMsgDealer.handleMessage(message, mMessage);
				
				sendFeedbackMessage(mMessage);
			} else if ("9".equals(dataHashMap.get("type"))) {				
				// Only subtypes 1, 2 and 3 are handled; any other subtype of type 9 does nothing
				// and sends no feedback.
				if ("1".equals(dataHashMap.get("subtype"))
						|| "2".equals(dataHashMap.get("subtype")) 
						|| "3".equals(dataHashMap.get("subtype"))) {
					SIXmppMessage message = OnconIMMessage.createSIXmppMessageBySmackMessage(mMessage, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
					
					setNewMsgFlag(message);
					
					// The sender is used as both thread ids and the thread is P2P. The last
					// argument is true here but false in handleMsgNoFeedback.
					String threadId = message.from;
					handleReceivedMessage(threadId, threadId, message, mMessage, true, SIXmppThreadInfo.Type.P2P,true);
				}
			} else if ("10".equals(dataHashMap.get("type"))) {				
				SIXmppMessage message = OnconIMMessage.createSIXmppMessageBySmackMessage(mMessage, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
				
				// Types 10 and 21 only build the message and notify listeners under the sender's
				// thread; nothing is stored directly here.
				MsgManager.notifyReceiveMessage(message.from, message);
				
				sendFeedbackMessage(mMessage);
			} else if ("15".equals(dataHashMap.get("type"))) {				
				if ("1".equals(dataHashMap.get("subtype"))) {					
					// A new GroupMNGMsgDealer is made for each join message, unlike the
					// sub-dealers held in fields.
					GroupMNGMsgDealer dealer = new GroupMNGMsgDealer();
					String groupId = dataHashMap.get("groupId");
					// The logged-in user is passed as the joining user, so the join is applied for
					// this account.
					String username = ConnectionManager.getInstance().getUsername();
					// Missing thdappid or thdroomid keys become empty strings instead of null.
					String thdappid = dataHashMap.containsKey("thdappid") ? dataHashMap.get("thdappid") : "";
					String thdroomid = dataHashMap.containsKey("thdroomid") ? dataHashMap.get("thdroomid") : "";
					// The join is handled before the message is passed to handleReceivedMessage,
					// so the group setup happens first.
					dealer.handleJoinGroupMessage(groupId, username, null, thdappid,thdroomid);
					
					SIXmppMessage message = OnconIMMessage.createSIXmppMessageBySmackMessage(mMessage, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
					// The groupId is used for both thread arguments and the thread type is GROUP.
					handleReceivedMessage(dataHashMap.get("groupId"), dataHashMap.get("groupId"), message, mMessage, true, SIXmppThreadInfo.Type.GROUP,false);				
				} else if ("2".equals(dataHashMap.get("subtype"))) {				
					// 获取群名称
					String groupname = "";
					// The name is read before destroyGroup2 runs, so the lookup sees the group as
					// it was before dissolution. If no group is found the name stays empty.
					SIXmppGroupInfo groupInfo = IMDataDB.getInstance().getGroupById(dataHashMap.get("groupId"));
					if (groupInfo != null) {
						groupname = groupInfo.name;
					}
					
					// 改消息，变为群被解散，删除群
					GroupManager.getInstance().destroyGroup2(dataHashMap.get("groupId"));
					
					SIXmppMessage message = OnconIMMessage.createSIXmppMessageBySmackMessage(mMessage, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
					// Appends the group name to the text. For example a text "X" and group "Team"
					// becomes "X|||groupname=Team"; with no group found it becomes
					// "X|||groupname=".
					message.textContent += "|||groupname=" + groupname;
					
					// The fifth argument is false for a dissolved group, while subtypes 1 and 3
					// pass true.
					handleReceivedMessage(dataHashMap.get("groupId"), dataHashMap.get("groupId"), message, mMessage, false, SIXmppThreadInfo.Type.GROUP,false);
				} else if ("3".equals(dataHashMap.get("subtype"))) {				
					// The role compare ignores case, so "Owner" and "OWNER" both match. Any other
					// role changes nothing, but the message is still handled.
					if ("owner".equalsIgnoreCase(dataHashMap.get("role"))) {
						GroupManager.getInstance().setOwner(dataHashMap.get("groupId"), dataHashMap.get("userjid"));
					} else if ("member".equalsIgnoreCase(dataHashMap.get("role"))) {
						GroupManager.getInstance().setMember(dataHashMap.get("groupId"), dataHashMap.get("userjid"));
					}
					
					SIXmppMessage message = OnconIMMessage.createSIXmppMessageBySmackMessage(mMessage, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
					handleReceivedMessage(dataHashMap.get("groupId"), dataHashMap.get("groupId"), message, mMessage, true, SIXmppThreadInfo.Type.GROUP,false);
				}
				
				// Feedback is sent for every type 15 message, including subtypes other than 1 to 3
				// that did nothing.
				sendFeedbackMessage(mMessage);
			} else if ("21".equals(dataHashMap.get("type"))) {
				SIXmppMessage message = OnconIMMessage.createSIXmppMessageBySmackMessage(mMessage, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
				
				MsgManager.notifyReceiveMessage(message.from, message);
				
				sendFeedbackMessage(mMessage);
			} else if ("22".equals(dataHashMap.get("type"))) {
				// The sub-dealer receives the raw stanza and the parsed map; no feedback is sent
				// from this branch.
				mVideoConfMNGMsgDealer.handleVideoConfMessage(mMessage, dataHashMap);
			} else if ("23".equals(dataHashMap.get("type"))) {	
				dealExtMsg23(dataHashMap);
				
				sendFeedbackMessage(mMessage);
			} else if ("25".equals(dataHashMap.get("type"))) {
				// The database call is given the operator and optime from the body; listeners are
				// told only when at least one message changed.
				List<SIXmppMessage> messages = IMDataDB.getInstance().updateSendMsgReaded(dataHashMap.get("operator"), dataHashMap.get("optime"));
				
				if (messages.size() > 0) {
					MsgManager.notifyStatusChanged(messages);
				}
				
				sendFeedbackMessage(mMessage);
			} else if ("31".equals(dataHashMap.get("type"))) {
				// Without an "operator" key the sender's name comes from the stanza's From
				// address. For example "bob@server/res" gives "bob". A missing msgid becomes an
				// empty string.
				String from = dataHashMap.containsKey("operator") ? dataHashMap.get("operator") : mMessage.getFrom().toString().split("@")[0];
				String msgId = dataHashMap.containsKey("msgid") ? dataHashMap.get("msgid") : "";
				
				SIXmppMessage message = IMDataDB.getInstance().queryMessageOfThreadById(from, msgId);
                // A message already marked URGE_ARRIVED is skipped, so repeats of this notice
                // cause no second write or notification.
                if (message != null && message.urgestatus != SIXmppMessage.UrgeStatus.URGE_ARRIVED) {
                    // The in-memory copy is updated before the database write and notification, so
                    // listeners receive the new status.
                    message.urgestatus = SIXmppMessage.UrgeStatus.URGE_ARRIVED;
                
                    IMDataDB.getInstance().updateMessageUrgeStatus(from, msgId, SIXmppMessage.UrgeStatus.URGE_ARRIVED);
                    MsgManager.notifyStatusChanged(message);
                }
                
                sendFeedbackMessage(mMessage);
			} else if ("32".equals(dataHashMap.get("type"))) {				
				// 系统公告消息类型
				if ("1".equals(dataHashMap.get("subtype"))
						|| "2".equals(dataHashMap.get("subtype"))
						|| "3".equals(dataHashMap.get("subtype"))) {
					SIXmppMessage message = OnconIMMessage.createSIXmppMessageBySmackMessage(mMessage, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
					// Feedback is sent only inside this check, so type 32 messages with other
					// subtypes get none.
					MsgManager.notifyReceiveMessage(message.from, message);
					sendFeedbackMessage(mMessage);
				}
			}else if ("34".equals(dataHashMap.get("type"))) {
				// Types 34 to 71 below all do the same thing: build the message, notify listeners
				// under the sender, then send feedback.
				SIXmppMessage message = OnconIMMessage.createSIXmppMessageBySmackMessage(mMessage, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
				MsgManager.notifyReceiveMessage(message.from, message);
				sendFeedbackMessage(mMessage);
			}else if ("35".equals(dataHashMap.get("type"))) {
				SIXmppMessage message = OnconIMMessage.createSIXmppMessageBySmackMessage(mMessage, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
				MsgManager.notifyReceiveMessage(message.from, message);
				sendFeedbackMessage(mMessage);
			} else if ("36".equals(dataHashMap.get("type"))) {
				SIXmppMessage message = OnconIMMessage.createSIXmppMessageBySmackMessage(mMessage, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
				MsgManager.notifyReceiveMessage(message.from, message);
				sendFeedbackMessage(mMessage);
			} else if ("38".equals(dataHashMap.get("type"))) {
				SIXmppMessage message = OnconIMMessage.createSIXmppMessageBySmackMessage(mMessage, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
				MsgManager.notifyReceiveMessage(message.from, message);
				sendFeedbackMessage(mMessage);
			} else if ("39".equals(dataHashMap.get("type"))) {
				SIXmppMessage message = OnconIMMessage.createSIXmppMessageBySmackMessage(mMessage, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
				MsgManager.notifyReceiveMessage(message.from, message);
				sendFeedbackMessage(mMessage);
			} else if ("40".equals(dataHashMap.get("type"))) {
				SIXmppMessage message = OnconIMMessage.createSIXmppMessageBySmackMessage(mMessage, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
				MsgManager.notifyReceiveMessage(message.from, message);
				sendFeedbackMessage(mMessage);
			} else if ("41".equals(dataHashMap.get("type"))) {
				SIXmppMessage message = OnconIMMessage.createSIXmppMessageBySmackMessage(mMessage, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
				MsgManager.notifyReceiveMessage(message.from, message);
				sendFeedbackMessage(mMessage);
			}else if ("44".equals(dataHashMap.get("type"))){
				SIXmppMessage message = OnconIMMessage.createSIXmppMessageBySmackMessage(mMessage, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
				MsgManager.notifyReceiveMessage(message.from, message);
				sendFeedbackMessage(mMessage);
			}else if ("55".equals(dataHashMap.get("type"))){
				SIXmppMessage message = OnconIMMessage.createSIXmppMessageBySmackMessage(mMessage, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
				MsgManager.notifyReceiveMessage(message.from, message);
				sendFeedbackMessage(mMessage);
			}else if ("48".equals(dataHashMap.get("type"))) {
                SIXmppMessage message = OnconIMMessage.createSIXmppMessageBySmackMessage(mMessage, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
				MsgManager.notifyReceiveMessage(message.from, message);
                sendFeedbackMessage(mMessage);
            }else if ("56".equals(dataHashMap.get("type"))) {
                SIXmppMessage message = OnconIMMessage.createSIXmppMessageBySmackMessage(mMessage, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
				MsgManager.notifyReceiveMessage(message.from, message);
                sendFeedbackMessage(mMessage);
            }else if ("60".equals(dataHashMap.get("type"))){
				SIXmppMessage message = OnconIMMessage.createSIXmppMessageBySmackMessage(mMessage, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
				MsgManager.notifyReceiveMessage(message.from, message);
                sendFeedbackMessage(mMessage);
			}else if ("64".equals(dataHashMap.get("type"))){
				SIXmppMessage message = OnconIMMessage.createSIXmppMessageBySmackMessage(mMessage, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
				MsgManager.notifyReceiveMessage(message.from, message);
                sendFeedbackMessage(mMessage);
			}else if("66".equals(dataHashMap.get("type"))){
				SIXmppMessage message = OnconIMMessage.createSIXmppMessageBySmackMessage(mMessage, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
				MsgManager.notifyReceiveMessage(message.from, message);
				sendFeedbackMessage(mMessage);
			}else if("67".equals(dataHashMap.get("type"))){
				SIXmppMessage message = OnconIMMessage.createSIXmppMessageBySmackMessage(mMessage, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
				MsgManager.notifyReceiveMessage(message.from, message);
				sendFeedbackMessage(mMessage);
			}else if("70".equals(dataHashMap.get("type"))){
				SIXmppMessage message = OnconIMMessage.createSIXmppMessageBySmackMessage(mMessage, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
				MsgManager.notifyReceiveMessage(message.from, message);
				sendFeedbackMessage(mMessage);
			}else if("71".equals(dataHashMap.get("type"))){
				SIXmppMessage message = OnconIMMessage.createSIXmppMessageBySmackMessage(mMessage, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
				MsgManager.notifyReceiveMessage(message.from, message);
				sendFeedbackMessage(mMessage);
			}else if("1001".equals(dataHashMap.get("type"))){
				// Only subtypes 8 to 12 go to the lucky packet dealer; type 1001 never sends
				// feedback here, whatever the subtype.
				if("8".equals(dataHashMap.get("subtype"))
						|| "9".equals(dataHashMap.get("subtype"))
						|| "10".equals(dataHashMap.get("subtype"))
						|| "11".equals(dataHashMap.get("subtype"))
						|| "12".equals(dataHashMap.get("subtype"))){
					mLuckyPacketMsgDealer.handleMessage(mMessage, dataHashMap);
				}
			}else {
				// Any type not matched above is not processed and only gets feedback.
				sendFeedbackMessage(mMessage);
			}

		} else {
			sendFeedbackMessage(mMessage);
		}
	}
	
	/**
	 * Same dispatch as handleMsg, but never calls sendFeedbackMessage. Types 66, 67, 70 and 71 are
	 * merged into one branch, and an unknown or missing type does nothing.
	 */
	public void handleMsgNoFeedback(Message mMessage)
	{
		HashMap<String, String> dataHashMap = OnconIMMessage.parseExtMsg(mMessage.getBody().trim());
		
		if (dataHashMap.get("type") != null) {
			if ("0".equals(dataHashMap.get("type"))) {
				try {

					String[] mobileInfos = dataHashMap.get("mobile").split("&&");
					for (String mobileInfo : mobileInfos) {
						String[] strings = mobileInfo.split("#");
						if (strings[0].indexOf("@") > -1) {
							RosterManager.notifyRosterHeadUpdate(strings[0].split("@")[0], strings[1]);
						} else {
							RosterManager.notifyRosterHeadUpdate(strings[0], strings[1]);
						}
					}
					
				} catch (Exception e) {
					// The exception is logged and the remaining entries are skipped, as in
					// handleMsg.
					Log.e(e);
				}
			} else if ("6".equals(dataHashMap.get("type"))) {
				SIXmppMessage message = OnconIMMessage.createSIXmppMessageBySmackMessage(mMessage, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
				
				mIntercomMNGMsgDealer.handleMessage(message, mMessage);
			} else if ("9".equals(dataHashMap.get("type"))) {				
				if ("1".equals(dataHashMap.get("subtype"))
						|| "2".equals(dataHashMap.get("subtype")) 
						|| "3".equals(dataHashMap.get("subtype"))) {
					SIXmppMessage message = OnconIMMessage.createSIXmppMessageBySmackMessage(mMessage, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
					
					setNewMsgFlag(message);
					
					String threadId = message.from;
					// The last argument is false here, where handleMsg passes true for the same
					// type 9 message.
					handleReceivedMessage(threadId, threadId, message, mMessage, true, SIXmppThreadInfo.Type.P2P,false);
				}
			} else if ("10".equals(dataHashMap.get("type"))) {				
				SIXmppMessage message = OnconIMMessage.createSIXmppMessageBySmackMessage(mMessage, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
				
				MsgManager.notifyReceiveMessage(message.from, message);
			} else if ("15".equals(dataHashMap.get("type"))) {				
				if ("1".equals(dataHashMap.get("subtype"))) {					
					GroupMNGMsgDealer dealer = new GroupMNGMsgDealer();
					String groupId = dataHashMap.get("groupId");
					String username = ConnectionManager.getInstance().getUsername();
					String thdappid = dataHashMap.containsKey("thdappid") ? dataHashMap.get("thdappid") : "";
					String thdroomid = dataHashMap.containsKey("thdroomid") ? dataHashMap.get("thdroomid") : "";
					dealer.handleJoinGroupMessage(groupId, username, null, thdappid,thdroomid);
					
					SIXmppMessage message = OnconIMMessage.createSIXmppMessageBySmackMessage(mMessage, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
					handleReceivedMessage(dataHashMap.get("groupId"), dataHashMap.get("groupId"), message, mMessage, true, SIXmppThreadInfo.Type.GROUP,false);				
				} else if ("2".equals(dataHashMap.get("subtype"))) {				
					// 获取群名称
					String groupname = "";
					SIXmppGroupInfo groupInfo = IMDataDB.getInstance().getGroupById(dataHashMap.get("groupId"));
					if (groupInfo != null) {
						groupname = groupInfo.name;
					}
					
					// 改消息，变为群被解散，删除群
					GroupManager.getInstance().destroyGroup2(dataHashMap.get("groupId"));
					
					SIXmppMessage message = OnconIMMessage.createSIXmppMessageBySmackMessage(mMessage, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
					message.textContent += "|||groupname=" + groupname;
					
					handleReceivedMessage(dataHashMap.get("groupId"), dataHashMap.get("groupId"), message, mMessage, false, SIXmppThreadInfo.Type.GROUP,false);
				} else if ("3".equals(dataHashMap.get("subtype"))) {				
					if ("owner".equalsIgnoreCase(dataHashMap.get("role"))) {
						GroupManager.getInstance().setOwner(dataHashMap.get("groupId"), dataHashMap.get("userjid"));
					} else if ("member".equalsIgnoreCase(dataHashMap.get("role"))) {
						GroupManager.getInstance().setMember(dataHashMap.get("groupId"), dataHashMap.get("userjid"));
					}
					
					SIXmppMessage message = OnconIMMessage.createSIXmppMessageBySmackMessage(mMessage, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
					handleReceivedMessage(dataHashMap.get("groupId"), dataHashMap.get("groupId"), message, mMessage, true, SIXmppThreadInfo.Type.GROUP,false);
				}
			} else if ("21".equals(dataHashMap.get("type"))) {
				SIXmppMessage message = OnconIMMessage.createSIXmppMessageBySmackMessage(mMessage, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
				
				MsgManager.notifyReceiveMessage(message.from, message);
			} else if ("22".equals(dataHashMap.get("type"))) {
				mVideoConfMNGMsgDealer.handleVideoConfMessage(mMessage, dataHashMap);
			} else if ("23".equals(dataHashMap.get("type"))) {	
				dealExtMsg23(dataHashMap);
			} else if ("25".equals(dataHashMap.get("type"))) {
				List<SIXmppMessage> messages = IMDataDB.getInstance().updateSendMsgReaded(dataHashMap.get("operator"), dataHashMap.get("optime"));
				
				if (messages.size() > 0) {
					MsgManager.notifyStatusChanged(messages);
				}
			} else if ("31".equals(dataHashMap.get("type"))) {
				// Same fallback as in handleMsg: the operator key first, otherwise the part of
				// From before "@".
				String from = dataHashMap.containsKey("operator") ? dataHashMap.get("operator") : mMessage.getFrom().toString().split("@")[0];
				String msgId = dataHashMap.containsKey("msgid") ? dataHashMap.get("msgid") : "";
				
				SIXmppMessage message = IMDataDB.getInstance().queryMessageOfThreadById(from, msgId);
                if (message != null && message.urgestatus != SIXmppMessage.UrgeStatus.URGE_ARRIVED) {
                    message.urgestatus = SIXmppMessage.UrgeStatus.URGE_ARRIVED;
                
                    IMDataDB.getInstance().updateMessageUrgeStatus(from, msgId, SIXmppMessage.UrgeStatus.URGE_ARRIVED);
                    MsgManager.notifyStatusChanged(message);
                }
			} else if ("32".equals(dataHashMap.get("type"))) {				
				// 系统公告消息类型
				if ("1".equals(dataHashMap.get("subtype"))
						|| "2".equals(dataHashMap.get("subtype"))
						|| "3".equals(dataHashMap.get("subtype"))) {
					SIXmppMessage message = OnconIMMessage.createSIXmppMessageBySmackMessage(mMessage, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
					MsgManager.notifyReceiveMessage(message.from, message);
				}
			}else if ("34".equals(dataHashMap.get("type"))) {
				SIXmppMessage message = OnconIMMessage.createSIXmppMessageBySmackMessage(mMessage, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
				MsgManager.notifyReceiveMessage(message.from, message);
			}else if ("35".equals(dataHashMap.get("type"))) {
				SIXmppMessage message = OnconIMMessage.createSIXmppMessageBySmackMessage(mMessage, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
				MsgManager.notifyReceiveMessage(message.from, message);
			} else if ("36".equals(dataHashMap.get("type"))) {
				SIXmppMessage message = OnconIMMessage.createSIXmppMessageBySmackMessage(mMessage, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
				MsgManager.notifyReceiveMessage(message.from, message);
			} else if ("38".equals(dataHashMap.get("type"))) {
				SIXmppMessage message = OnconIMMessage.createSIXmppMessageBySmackMessage(mMessage, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
				MsgManager.notifyReceiveMessage(message.from, message);
			} else if ("39".equals(dataHashMap.get("type"))) {
				SIXmppMessage message = OnconIMMessage.createSIXmppMessageBySmackMessage(mMessage, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
				MsgManager.notifyReceiveMessage(message.from, message);
			} else if ("40".equals(dataHashMap.get("type"))) {
				SIXmppMessage message = OnconIMMessage.createSIXmppMessageBySmackMessage(mMessage, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
				MsgManager.notifyReceiveMessage(message.from, message);
			} else if ("41".equals(dataHashMap.get("type"))) {
				SIXmppMessage message = OnconIMMessage.createSIXmppMessageBySmackMessage(mMessage, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
				MsgManager.notifyReceiveMessage(message.from, message);
			}else if ("44".equals(dataHashMap.get("type"))){
				SIXmppMessage message = OnconIMMessage.createSIXmppMessageBySmackMessage(mMessage, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
				MsgManager.notifyReceiveMessage(message.from, message);
			}else if ("55".equals(dataHashMap.get("type"))){
				SIXmppMessage message = OnconIMMessage.createSIXmppMessageBySmackMessage(mMessage, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
				MsgManager.notifyReceiveMessage(message.from, message);
			}else if ("48".equals(dataHashMap.get("type"))) {
            	SIXmppMessage message = OnconIMMessage.createSIXmppMessageBySmackMessage(mMessage, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
				MsgManager.notifyReceiveMessage(message.from, message);
            }else if ("56".equals(dataHashMap.get("type"))) {
				SIXmppMessage message = OnconIMMessage.createSIXmppMessageBySmackMessage(mMessage, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
				MsgManager.notifyReceiveMessage(message.from, message);
			}else if ("60".equals(dataHashMap.get("type"))){
				SIXmppMessage message = OnconIMMessage.createSIXmppMessageBySmackMessage(mMessage, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
				MsgManager.notifyReceiveMessage(message.from, message);
			}else if ("64".equals(dataHashMap.get("type"))){
				SIXmppMessage message = OnconIMMessage.createSIXmppMessageBySmackMessage(mMessage, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
				MsgManager.notifyReceiveMessage(message.from, message);
			}else if("66".equals(dataHashMap.get("type")) || "67".equals(dataHashMap.get("type"))
					|| "70".equals(dataHashMap.get("type")) || "71".equals(dataHashMap.get("type"))){
				// Types 66, 67, 70 and 71 share one branch, since each only builds the message and
				// notifies listeners.
				SIXmppMessage message = OnconIMMessage.createSIXmppMessageBySmackMessage(mMessage, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
				MsgManager.notifyReceiveMessage(message.from, message);
			}else if("1001".equals(dataHashMap.get("type"))){
				if("8".equals(dataHashMap.get("subtype"))
						|| "9".equals(dataHashMap.get("subtype"))
						|| "10".equals(dataHashMap.get("subtype"))
						|| "11".equals(dataHashMap.get("subtype"))
						|| "12".equals(dataHashMap.get("subtype"))){
					// Only subtypes 8 to 12 reach the lucky packet dealer; other subtypes are
					// dropped.
					mLuckyPacketMsgDealer.handleMessage(mMessage, dataHashMap);
				}
			}
		}
		
	}

	// 已读回执23
	public static void dealExtMsg23(HashMap<String, String> dataHashMap) {
		// Handles a read receipt: marks received messages in a thread as viewed up to optime and
		// tells listeners which ones changed.
		ArrayList<SIXmppMessage> list = new ArrayList<SIXmppMessage>();
		// Any exception, such as a missing relation_id or one without "#", is caught with no log,
		// so the receipt is dropped silently.
		try {
			// The thread id is the second "#"-separated part of relation_id. For example "a#123#b"
			// gives "123".
			String threadid = dataHashMap.get("relation_id").split("#")[1];
			// 已读回执更新数据库
			list = IMDataDB.getInstance().updateRecvMsgView(threadid,
					dataHashMap.get("optime"));
			// Listeners are notified only when the update changed at least one message.
			if (list.size() > 0) {
				MsgManager.notifyViewMessage(threadid, list);
			}
		} catch (Exception e) {
		}
	}
}
