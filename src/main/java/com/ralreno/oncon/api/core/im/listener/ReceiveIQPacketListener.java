/*
 * Answers server pings. After the base class records the arrival time and reports status, it casts
 * the stanza to a Smack Ping and sends the matching pong through ConnectionManager.
 */
package com.ralreno.oncon.api.core.im.listener;

import com.ralreno.oncon.api.core.im.manager.ConnectionManager;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.ping.packet.Ping;

/**
* 
*   服务端发过来的IQ包，包括PING包
*/
public class ReceiveIQPacketListener extends IQPacketListener {

	private void handlePingIQ(Ping ping){
		// getPong builds the result IQ for this ping, addressed back to its sender with the same
		// stanza id.
		IQ pong = ping.getPong();
		ConnectionManager.getInstance().sendPacket(pong);
	}
	
	@Override
	public void processStanza(Stanza packet) throws SmackException.NotConnectedException, InterruptedException, SmackException.NotLoggedInException {
		super.processStanza(packet);
		// Precondition: only Ping stanzas reach this listener; any other IQ would throw
		// ClassCastException here.
		handlePingIQ((Ping) packet);
	}

}
