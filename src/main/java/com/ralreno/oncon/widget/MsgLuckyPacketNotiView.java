package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralreno.oncon.api.SIXmppMessage;

import unnamed.ChatMessageUtils2;
import unnamed.ImDataManager;
import unnamed.MessageView;

/**
 * The centred notice line of a lucky packet message (received, expired, entered): the same text
 * the thread list shows as the message's summary, worded for a group or a 1:1 chat.
 */
public class MsgLuckyPacketNotiView extends TextView implements MessageView {

	public boolean isGroupChat;

	public MsgLuckyPacketNotiView(Context context) {
		super(context);
	}

	public MsgLuckyPacketNotiView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setMessage(SIXmppMessage message) {
		setText(ChatMessageUtils2.getMessageSummary(message,
				ImDataManager.getInstance().getContactNameResolver(), isGroupChat));
	}
}
