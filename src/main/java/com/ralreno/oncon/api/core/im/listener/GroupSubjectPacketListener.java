package com.ralreno.oncon.api.core.im.listener;

import com.ralreno.oncon.api.core.im.manager.GroupManager;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

/**
* 
*   群主题变更包监听: the room is the local part of the sender, e.g. "g1@conference.host/nick" gives "g1"
*/
public class GroupSubjectPacketListener implements StanzaListener {

	@Override
	public void processStanza(Stanza packet) throws SmackException.NotConnectedException, InterruptedException, SmackException.NotLoggedInException {
		Message message = (Message) packet;
		String groupid = message.getFrom().toString().split("@")[0];
		GroupManager.getInstance().updateSubject(groupid, message.getSubject());
	}
}
