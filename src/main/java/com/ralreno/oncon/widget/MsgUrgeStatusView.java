/*
 * Urge status line under a one-to-one message that shows the urge, urged or urge-arrived text and
 * opens the urge screen on tap. setMessage stores the message and receiver name, then
 * updateVisibility hides the line for draft, error, null and unurged read messages and otherwise
 * sets the text through updateUrgeText. A tap acts only while the plain urge text is shown, so
 * urged or arrived messages ignore clicks.
 */
package com.ralreno.oncon.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.app.im.ui.MsgUrgeActivity;

import java.util.ArrayList;

/**
 * 消息体下面的加急状态文字显示类
 * 
 */
public class MsgUrgeStatusView extends LinearLayout implements View.OnClickListener {

	public TextView urgeText;
	public SIXmppMessage message;
	public String receiverName;
	public int position;

	public MsgUrgeStatusView(Context context) {
		super(context);
		initView();
	}

	public MsgUrgeStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@TargetApi(11)
	public MsgUrgeStatusView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.message_urgestatus,
				this);
		setOnClickListener(this);
		urgeText = (TextView) this.findViewById(R.id.memo);
	}

	public void setMessage(SIXmppMessage msg, String receiverName) {
		this.message = msg;
		this.receiverName = receiverName;
		updateVisibility();
	}

	private void updateVisibility() {
		switch (message.status) {
		case STATUS_SENT:
			this.setVisibility(View.VISIBLE);
			updateUrgeText();
			break;
		case STATUS_DRAFT:
			this.setVisibility(View.GONE);
			break;
		case STATUS_ARRIVED:
			this.setVisibility(View.VISIBLE);
			updateUrgeText();
			break;
		case STATUS_ERROR:
			this.setVisibility(View.GONE);
			break;
		case STATUS_READED:
			if (message.urgestatus == SIXmppMessage.UrgeStatus.UNURGE) {
				this.setVisibility(View.GONE);
			} else {
				this.setVisibility(View.VISIBLE);
				updateUrgeText();
			}
			break;
		case STATUS_NULL:
			this.setVisibility(View.GONE);
			break;
		// Statuses not listed keep whatever visibility the reused view had before.
		default:
			break;
		}
	}

	private void updateUrgeText() {
		// An urge state not listed leaves the previous text, and that text also decides how
		// onClick behaves.
		switch (message.urgestatus) {
		case UNURGE:
			urgeText.setText(R.string.urge);
			break;
		case URGE:
			urgeText.setText(R.string.urged);
			break;
		case URGE_ARRIVED:
			urgeText.setText(R.string.urge_arrived);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {

		// The check uses the displayed text, not message.urgestatus, so click behaviour follows
		// whatever updateUrgeText last set.
		if (getResources().getString(R.string.urge).equals(urgeText.getText())) {
			Intent intent = new Intent(getContext(), MsgUrgeActivity.class);
			// Passes one receiver as a pair of the message's to address and the receiver name,
			// with isGroup false and the whole message as msg.
			ArrayList<String[]> receivers = new ArrayList<String[]>();
			receivers.add(new String[] { message.to, receiverName });
			intent.putExtra("receiver", receivers);
			intent.putExtra("isGroup", false);
			intent.putExtra("msg", message);
			getContext().startActivity(intent);
		}
	}

	public void setPosition(int i) {
		this.position = i;
	}

}
