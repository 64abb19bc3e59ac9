/*
 * Converts each received message, reports it to listeners only when its content type is TYPE_175,
 * and sends feedback for it.
 */
package com.ralreno.oncon.api.core.im.dealer;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.api.core.im.manager.MsgManager;

import org.jivesoftware.smack.packet.Message;

/**
* 
*   以000打头的消息处理器
*/
public class ZZZMsgDealer extends BaseMsgDealer{
	
	/** 消息处理
	 */
	public void handleMsg(Message message) {
		SIXmppMessage sixMessage = OnconIMMessage.createSIXmppMessageBySmackMessage(message,SIXmppMessage.SourceType.RECEIVE_MESSAGE);
		//仅TYPE_175类型的消息上报给上层
		if (SIXmppMessage.ContentType.TYPE_175 == sixMessage.contentType) {
			MsgManager.notifyReceiveMessage(sixMessage.from, sixMessage);
		}
		// This runs after the type check, so every message gets feedback, whether it was reported
		// or not.
		sendFeedbackMessage(message);
	}
}
