package com.ralreno.oncon.api.core.im.filter;

public class GroupChatPacketFilter {
}
