/*
 * Queues each received group chat stanza for group handling and wakes or starts the group
 * ManageThread.
 */
package com.ralreno.oncon.api.core.im.listener;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

/**
* 
*  消息包监听
*/
public class GroupChatPacketListener extends MsgPacketListener{

	/**
	 * Upper bound on concurrent group worker threads, twice the p2p limit.
	 */
	public int  size = 40;
	
	@Override
	public void processStanza(Stanza packet)
			throws SmackException.NotConnectedException, InterruptedException, SmackException.NotLoggedInException {
		super.processStanza(packet);
		// The packet is queued before process so the woken or new manager thread finds it.
		messages.add((Message) packet);
		process(size,ManageThread.Type.group);
	}
}
