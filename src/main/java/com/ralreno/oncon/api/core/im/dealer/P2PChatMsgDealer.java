/*
 * Routes incoming one-to-one messages by their trimmed body. Fixed server feedback markers
 * complete a send or a recall, or record a delivery or read receipt. Two extension types are only
 * acknowledged. Everything else is converted, deduplicated by id and passed to the inherited
 * handleMessage. The thread id is the sender's user part, or the recipient's when the message came
 * from the local user's own account.
 */
package com.ralreno.oncon.api.core.im.dealer;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;
import com.ralreno.oncon.api.core.im.manager.MsgSender;

import org.jivesoftware.smack.packet.Message;

public class P2PChatMsgDealer extends ChatMsgDealer {
	
	/**
	 * 处理点到点消息
	 */
	public void handleP2PMessage(Message message) {
		String username=ConnectionManager.getInstance().getUsername();
		// This is the user part before '@' of the sender, so "alice@host/res" gives "alice".
		String thread = message.getFrom().toString().split("@")[0]; // 生成threadId
		String msgId = message.getStanzaId();
		String msgBody = OnconIMMessage.getMsgBody(message);
		if (msgBody.trim().equals("server_feedback_msg@@@ralreno-oncon@@@v1.0")) {
			// A server feedback whose stanza id is in repealMessageHashMap confirms a recall;
			// otherwise it confirms a normal send.
			if (MsgSender.getInstance().repealMessageHashMap.containsKey(msgId)) {
				MsgSender.getInstance().repealSuccess(thread, message);
			}else {
				MsgSender.getInstance().sendSuccess(thread, message);
			}
		} else if (msgBody.trim().equals("server_feedback_client_msg@@@ralreno-oncon@@@v1.0")) {
			// The plain client feedback marks the message as arrived, and the variant with
			// |||subtype=1 marks it as read. Each body must match exactly after trimming.
			arrivedSuccess(thread, message);
		} else if (msgBody.trim().equals("server_feedback_client_msg@@@ralreno-oncon@@@v1.0|||subtype=1")) {
			readed(thread, message);
		} else if (msgBody.trim().equals("m1_feedback_msg@@@sitech-oncon@@@v1.0|||subtype=1")
				|| msgBody.trim().equals("m1_feedback_msg@@@ralreno-oncon@@@v1.0")) {
			// 不处理反馈消息
		} else if (msgBody.trim().startsWith("m1_extend_msg@@@sitech-oncon@@@v1.0|||type=37")) {
			// 只回复反馈
			sendFeedbackMessage(message);
			return;
		} else if (msgBody.trim().startsWith("m1_extend_msg@@@sitech-oncon@@@v1.0|||type=43")) {
			// 只回复反馈
			sendFeedbackMessage(message);
			return;
		}else {
			
			boolean isfeedback = true;
			SIXmppMessage smsg = OnconIMMessage.createSIXmppMessageBySmackMessage(message, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
			// A message from the local user's own account is stored as sent with status sent,
			// filed under the recipient's thread, and gets no feedback.
			if (smsg.from.equals(username)) {
				isfeedback = false;
				smsg.sourceType=SIXmppMessage.SourceType.SEND_MESSAGE;
				smsg.status=SIXmppMessage.SendStatus.STATUS_SENT;
				thread = message.getTo().toString().split("@")[0];
			}
			// A message already stored under this thread and id is not processed again, but a
			// feedback is still sent for it.
			SIXmppMessage msg=IMDataDB.getInstance().queryMessageOfThreadById(thread, smsg.id);
			if (msg==null) {
				handleMessage(message, smsg, false, isfeedback);
			}else {
				sendFeedbackMessage(message);
			}
		}
	}
	
}
