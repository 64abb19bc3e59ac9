/*
 * Renders a conference call message by inflating a left layout for received messages or a right
 * layout for sent ones. It then fills the icon and status text through ChatMessageUtils.
 * setMessage removes the old children first, so a reused view does not stack layouts.
 */
package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;

import unnamed.CallActionType;
import unnamed.ChatMessageUtils;
import unnamed.MessageView;

/**
 * 多人会议消息体
 * 
 */
public class MsgSIPCallView extends LinearLayout implements MessageView {

	public ImageView callTypeIcon;
	public TextView callDescView;

	public MsgSIPCallView(Context context) {
		super(context);
	}

	public MsgSIPCallView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MsgSIPCallView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setMessage(SIXmppMessage msg) {
		// Any exception from parsing, inflating or binding is caught and dropped, so a malformed
		// message leaves the view partly or fully empty instead of crashing the list.
		try {
			removeAllViews();
			CallActionType call = new CallActionType();
			call.parseCallString(msg.textContent);
			if (SIXmppMessage.SourceType.RECEIVE_MESSAGE == msg.sourceType) {
				LayoutInflater.from(getContext()).inflate(
						R.layout.message_sipcall_left, this);
			} else {
				LayoutInflater.from(getContext()).inflate(
						R.layout.message_sipcall_right, this);
			}
			// Children are looked up again after each inflate because removeAllViews discarded the
			// previous ones.
			callTypeIcon = (ImageView) this.findViewById(R.id.calltype);
			callDescView = (TextView) this.findViewById(R.id.calldesc);
			callTypeIcon.setImageResource(ChatMessageUtils.getConfIcon(msg));
			callDescView.setText(ChatMessageUtils.getConfStatusText(msg));
		} catch (Exception e) {
		}
	}

}
