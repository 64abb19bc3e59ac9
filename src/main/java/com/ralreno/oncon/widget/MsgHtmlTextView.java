package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;

import unnamed.ClickHandlerFactory;
import unnamed.MessageView;

/**
 * A card of a structured (html / web page) message: title, picture and text. The message's
 * content fills it (ClickHandlerFactory); iconView and summaryView are the picture and text
 * under the names some contents use.
 */
public class MsgHtmlTextView extends LinearLayout implements MessageView {

	public TextView titleView;
	public ImageView imageView;
	public ImageView iconView;
	public TextView contentView;
	public TextView summaryView;
	public LinearLayout rootLayout;

	public MsgHtmlTextView(Context context) {
		super(context);
		initViews();
	}

	public MsgHtmlTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.message_htmltext, this);
		rootLayout = (LinearLayout) findViewById(R.id.rootLL);
		titleView = (TextView) findViewById(R.id.title);
		imageView = (ImageView) findViewById(R.id.icon);
		iconView = imageView;
		contentView = (TextView) findViewById(R.id.content);
		summaryView = contentView;
	}

	@Override
	public void setMessage(SIXmppMessage message) {
		ClickHandlerFactory.create(message).bind(this);
	}

	/** The card's background in a message record. */
	public void setRecordBG(int colorRes) {
		rootLayout.setBackgroundColor(getResources().getColor(colorRes));
	}
}
