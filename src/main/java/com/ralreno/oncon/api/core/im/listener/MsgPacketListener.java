/*
 * Base listener for message stanzas. It records the receive time in a static field, logs the
 * stanza id and reports status 0 to ConnectionManager. Subclasses append each packet to the
 * messages queue and call process. process starts one ManageThread over that queue if none exists
 * or the last one terminated; otherwise it interrupts the running one to wake it.
 */
package com.ralreno.oncon.api.core.im.listener;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

/**
* 
*   消息包监听
*/
public class MsgPacketListener implements StanzaListener{
	public static final String TAG="MsgPacketListener";
	
	/**
	 * The manager thread receives this list by reference, so packets appended here are seen by its
	 * workers.
	 */
	public List<Message> messages = Collections.synchronizedList(new LinkedList<Message>());
	/**
	 * Static, so every listener instance updates the same timestamp.
	 */
	public static long lastRecvMsgTime=0;
	public ManageThread thread = null;
	

	/**
	 * @param size 单类线程处理数量的上限
	 */
	public void process(int size,ManageThread.Type type){
		try {
			// size and type take effect only when a new thread is created; a running thread keeps
			// the values it was started with.
			if(thread==null||thread.getState()==Thread.State.TERMINATED){
				thread = new ManageThread(messages,type);
				thread.size = size;
				thread.start();
			}else{
				try {
					thread.interrupt();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			Log.e(e);
		}
	}
	
	@Override
	public void processStanza(Stanza packet) throws SmackException.NotConnectedException, InterruptedException, SmackException.NotLoggedInException {
		lastRecvMsgTime = System.currentTimeMillis();
		
		Log.e(TAG,"processStanza:"+packet.getStanzaId());
		ConnectionManager.getInstance().notifyStatusChanged(0);
	}
	
	/**
	 * Only signals the supervisor loop; the next process call after it terminates creates a fresh
	 * manager.
	 */
	public void stop(){
		if(thread!=null){
			thread.stopThread = true;
		}
	}

}
