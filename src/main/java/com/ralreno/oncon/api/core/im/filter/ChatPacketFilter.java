/*
 * Smack filter that accepts chat-type message stanzas whose sender does not match the encoded
 * "900@" plus domain address, the complement of From900PacketFilter among chat messages.
 */
package com.ralreno.oncon.api.core.im.filter;

import com.ralreno.oncon.api.SIXmppAccout;

import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromMatchesFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.NotFilter;

import unnamed.ChatException;
import unnamed.StringEncoder;

/**
* 
*   消息包过滤器，过滤掉来自900账号的消息包
*/
public class ChatPacketFilter extends AndFilter{

	public ChatPacketFilter() throws ChatException {
		// The true flag makes the match ignore the resource part, so every resource of that
		// account is excluded.
		super(MessageTypeFilter.CHAT,new NotFilter(new FromMatchesFilter(StringEncoder.encode("900@"+SIXmppAccout.domain),true)));
	}
	
}
