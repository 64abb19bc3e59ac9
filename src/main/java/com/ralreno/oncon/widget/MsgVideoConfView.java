package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;

import unnamed.MessageView;

/**
 * A video-conference text message (it starts with the conference label): the text with the
 * conference mark before it.
 */
public class MsgVideoConfView extends TextView implements MessageView {

	public MsgVideoConfView(Context context) {
		super(context);
	}

	public MsgVideoConfView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setMessage(SIXmppMessage message) {
		int icon = message.sourceType == SIXmppMessage.SourceType.RECEIVE_MESSAGE
				? R.drawable.conf_video_l : R.drawable.conf_video_r;
		setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
		setText(message.textContent);
	}
}
