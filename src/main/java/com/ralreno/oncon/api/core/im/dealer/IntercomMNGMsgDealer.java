package com.ralreno.oncon.api.core.im.dealer;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.manager.IntercomManager;

import org.jivesoftware.smack.packet.Message;

/**
* 
*   对讲管理消息处理器: the invitation is stored in the sender's thread, listeners hear of the
*   new intercom, and the intercom list is read again from the server.
*/
public class IntercomMNGMsgDealer extends BaseMsgDealer {

	public void handleMessage(SIXmppMessage message, Message xmppMessage) {
		setNewMsgFlag(message);
		handleReceivedMessage(message.from, message.from, message, xmppMessage, true, SIXmppThreadInfo.Type.P2P, false);
		SIXmppThreadInfo thread = new SIXmppThreadInfo();
		thread.username = message.from;
		thread.nickname = message.from;
		thread.type = SIXmppThreadInfo.Type.P2P;
		IntercomManager.notifyNewIntercom(thread, message);
		IntercomManager.getInstance().synIntercoms();
	}
}
