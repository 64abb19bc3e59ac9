/*
 * Queues each management stanza and wakes or starts the mng ManageThread, whose workers route it
 * by body prefix.
 */
package com.ralreno.oncon.api.core.im.listener;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

/**
* 
*   管理类消息包监听
*/
public class ManageMsgDealListener extends MsgPacketListener{
	
	/**
	 * Upper bound on concurrent management worker threads.
	 */
	public int  size = 20;

	@Override
	public void processStanza(Stanza packet)
			throws SmackException.NotConnectedException, InterruptedException, SmackException.NotLoggedInException {
		super.processStanza(packet);
		// The packet is queued before process so the woken or new manager thread finds it.
		messages.add((Message) packet);
		process(size,ManageThread.Type.mng);
	}
}
