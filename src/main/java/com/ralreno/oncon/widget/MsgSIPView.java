/*
 * Shows a voice-call message as two avatars with a type icon and a text. Every constructor
 * inflates the layout once, and setMessage only rebinds it. For a received message the sender goes
 * on the from side and the account's bound phone number on the to side; for a sent message the two
 * are swapped. The missed-call icon and text are used only when the message text equals
 * ChatMessageUtils.missedSipMsgInfo exactly.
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
import com.ralreno.oncon.data.AccountData;

import unnamed.ChatMessageUtils;
import unnamed.MessageView;

/**
 * 语音通话消息体
 * 
 */
public class MsgSIPView extends LinearLayout implements MessageView {

	public ImageView typeIcon;
	public TextView messageText;
	public HeadImageView fromAvatar;
	public HeadImageView toAvatar;

	public MsgSIPView(Context context) {
		super(context);
		initViews();
	}

	public MsgSIPView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public MsgSIPView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	/**
	 * Must run in every constructor, because setMessage uses these four fields without checking
	 * them.
	 */
	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.message_sip, this);
		messageText = (TextView) this.findViewById(R.id.message_sip_msg);
		fromAvatar = (HeadImageView) this.findViewById(R.id.message_sip_from);
		typeIcon = (ImageView) this.findViewById(R.id.message_sip_type);
		toAvatar = (HeadImageView) this.findViewById(R.id.message_sip_to);
	}

	@Override
	public void setMessage(SIXmppMessage msg) {
		if (msg.sourceType == SIXmppMessage.SourceType.RECEIVE_MESSAGE) {
			fromAvatar.setMobile(msg.from);
			toAvatar.setMobile(AccountData.getInstance().getBindphonenumber());
		} else {
			fromAvatar.setMobile(AccountData.getInstance().getBindphonenumber());
			toAvatar.setMobile(msg.from);
		}

		// equals is called on the constant, so a null textContent falls into the normal-call
		// branch instead of throwing.
		if (ChatMessageUtils.missedSipMsgInfo.equals(msg.textContent)) {
			// 未接语音
			typeIcon.setImageResource(R.drawable.ic_im_missed_sip);
			messageText.setText(R.string.missed_sip_msg_info);
		} else {
			typeIcon.setImageResource(R.drawable.ic_im_sip);
			messageText.setText(R.string.sip_msg_info);
		}
	}

}
