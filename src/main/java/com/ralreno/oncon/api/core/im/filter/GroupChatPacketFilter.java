package com.ralreno.oncon.api.core.im.filter;

import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.MessageWithSubjectFilter;
import org.jivesoftware.smack.filter.NotFilter;

/**
* 
*   群消息包过滤器，主题变更包由群主题监听处理
*/
public class GroupChatPacketFilter extends AndFilter {

	public GroupChatPacketFilter() {
		super(MessageTypeFilter.GROUPCHAT, new NotFilter(MessageWithSubjectFilter.INSTANCE));
	}
}
