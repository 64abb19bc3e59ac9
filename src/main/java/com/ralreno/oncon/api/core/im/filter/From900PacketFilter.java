/*
 * Smack filter that accepts only chat-type message stanzas sent from the encoded "900@" plus
 * domain address.
 */
package com.ralreno.oncon.api.core.im.filter;

import com.ralreno.oncon.api.SIXmppAccout;

import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromMatchesFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;

import unnamed.ChatException;
import unnamed.StringEncoder;

/**
* 
*   来自900账号的消息包
*/
public class From900PacketFilter extends AndFilter{
	
	public From900PacketFilter() throws ChatException {
		// The true flag ignores the sender's resource part, so any resource of that account
		// passes.
		super(MessageTypeFilter.CHAT,new FromMatchesFilter(StringEncoder.encode("900@"+SIXmppAccout.domain),true));
	}
}
