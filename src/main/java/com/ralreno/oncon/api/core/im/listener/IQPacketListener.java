/*
 * Records the arrival time of each IQ stanza it receives in a static field shared by all
 * instances. It also logs the stanza id and reports status 0 to the ConnectionManager singleton.
 */
package com.ralreno.oncon.api.core.im.listener;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Stanza;

/**
* 
*   IQ包监听
*/
public class IQPacketListener implements StanzaListener{
	
	/**
	 * Milliseconds since the epoch of the latest IQ stanza; stays 0 until one arrives.
	 */
	public static long receivePingTime = 0l;
	
	@Override
	public void processStanza(Stanza packet) throws SmackException.NotConnectedException, InterruptedException, SmackException.NotLoggedInException {
		//记录PING心跳收到PING包的时间
		receivePingTime = System.currentTimeMillis();
		
		Log.d("IQPacketListener.stanza:"+packet.getStanzaId());
		ConnectionManager.getInstance().notifyStatusChanged(0);
	}

}
