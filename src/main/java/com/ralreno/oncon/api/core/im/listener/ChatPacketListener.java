/*
 * Queues each received chat stanza for p2p handling and wakes or starts the p2p ManageThread.
 */
package com.ralreno.oncon.api.core.im.listener;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

/**
* 
*  消息包监听
*/
public class ChatPacketListener extends MsgPacketListener{

	/**
	 * Upper bound on concurrent p2p worker threads.
	 */
	public int  size = 20;
	
	@Override
	public void processStanza(Stanza packet)
			throws SmackException.NotConnectedException, InterruptedException, SmackException.NotLoggedInException {
		super.processStanza(packet);
		// The packet is queued before process so the woken or new manager thread finds it.
		messages.add((Message) packet);
		process(size,ManageThread.Type.p2p);
	}
	
}
