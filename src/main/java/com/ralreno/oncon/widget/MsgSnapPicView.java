/*
 * Shows a snap picture message as one of two fixed placeholder drawables, chosen by whether the
 * file at msg.imagePath exists; the picture itself is never loaded here.
 */
package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;

import unnamed.FileUtils;
import unnamed.MessageView;

/**
 * 闪照图片消息体
 * 
 */
public class MsgSnapPicView extends ImageView implements MessageView {

	public MsgSnapPicView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MsgSnapPicView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MsgSnapPicView(Context context) {
		super(context);
	}

	@Override
	public void setMessage(SIXmppMessage msg) {
		// snap_display is shown while the file exists, and snap_hide once it is gone.
		if (FileUtils.fileExists(msg.imagePath)) {
			setImageResource(R.drawable.snap_display);
		} else {
			setImageResource(R.drawable.snap_hide);
		}
	}
}
