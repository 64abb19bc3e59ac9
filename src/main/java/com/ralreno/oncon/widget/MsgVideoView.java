package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;

import unnamed.ImageLoader;
import unnamed.MessageView;

/**
 * A video message: its thumbnail with a play mark; the loading mark shows while the video is
 * fetched (the click listeners turn it on and off).
 */
public class MsgVideoView extends FrameLayout implements MessageView {

	public ImageView thumbView;
	public ImageView loadingView;

	public MsgVideoView(Context context) {
		super(context);
		initViews();
	}

	public MsgVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.message_video, this);
		thumbView = (ImageView) findViewById(R.id.video_thumb);
		loadingView = (ImageView) findViewById(R.id.video_loading);
	}

	@Override
	public void setMessage(SIXmppMessage message) {
		loadingView.setVisibility(View.GONE);
		thumbView.setVisibility(View.VISIBLE);
		ImageLoader.loadImage(message.thumbnailFileId, message.thumbnailPath, R.drawable.file_post, thumbView);
	}
}
