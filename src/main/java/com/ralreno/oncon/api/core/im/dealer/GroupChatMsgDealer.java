/*
 * Processes incoming group chat stanzas. It separates echoes of this user's own messages, which
 * may confirm a recall or delivery, from server feedback bodies, duplicates already stored, and
 * new messages.
 */
package com.ralreno.oncon.api.core.im.dealer;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;
import com.ralreno.oncon.api.core.im.manager.MsgSender;

import org.jivesoftware.smack.packet.Message;

/**
 * 消息处理类
 */
public class GroupChatMsgDealer extends ChatMsgDealer
{
	
	public GroupChatMsgDealer()
	{
		
	}
	
	public void handleGroupMessage(Message mMessage)
	{
		String username = ConnectionManager.getInstance().getUsername();
		// The part of From before "@" is the thread key for every lookup and update below.
		String from = mMessage.getFrom().toString().split("@")[0];
		
		if (mMessage.getType() == Message.Type.groupchat) {
			SIXmppMessage message = OnconIMMessage.createSIXmppMessageBySmackMessage(mMessage, SIXmppMessage.SourceType.RECEIVE_MESSAGE, true);
			
			// If the stanza cannot be converted, it is only given feedback.
			if (message == null) {
				sendFeedbackMessage(mMessage);
				return;
			}
			
			// A message from the logged-in user is an echo of something this account sent.
			if (message.from.equals(username)) {
				// A pending recall with this stanza id completes the recall and stops here.
				if (MsgSender.getInstance().repealMessageHashMap.containsKey(mMessage.getStanzaId())) {
					MsgSender.getInstance().repealSuccess(from, mMessage);
					sendReadMessage(from, message.id, true);
					return;
				}
				// An echo of a stored message only confirms arrival, updating the send time when
				// the stanza carries a non-zero one.
				if (IMDataDB.getInstance().queryMessageOfThreadById(from, message.id) != null) {
					long sendTime = OnconIMMessage.getMessageSendTime(mMessage);
					if (sendTime != 0) {
						message.time = sendTime;
						IMDataDB.getInstance().updateMessageSendTime(from, mMessage.getStanzaId(), message.time);
					}
					sendReadMessage(from, message.id, true);		
					arrivedSuccess(from, mMessage);
					return;
				}
				//把数据回传过来的数据标识为 调整为 发送消息
				message.sourceType = SIXmppMessage.SourceType.SEND_MESSAGE;
				message.status = SIXmppMessage.SendStatus.STATUS_NULL;
				handleMessage(mMessage, message, true, false);
				sendReadMessage(from, message.id, true);
			}
			// 是反馈的消息直接返回
			String body = OnconIMMessage.getMsgBody(mMessage);
			if (body.trim().equals("server_feedback_msg@@@ralreno-oncon@@@v1.0")) {
				return;
			}
			if (body.trim().equals("server_feedback_client_msg@@@ralreno-oncon@@@v1.0")) {
				return;
			}
			// A message already stored is given feedback again instead of being handled twice.
			if (IMDataDB.getInstance().queryMessageOfThreadById(from, message.id) !=  null) {
				
				sendFeedbackMessage(mMessage);
				return;
			}
			handleMessage(mMessage, message, true, true);		
		}
	}

}
