package com.ralreno.oncon.app.im.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The small pop over a chat list that counts messages arriving while older ones are read (or
 * the unread ones above the screen); a tap jumps to them and hides it.
 */
public class IMMessageMsgPop extends TextView implements View.OnClickListener {

	public IMMessageListView listView;
	public int newCount;
	public int unreadCount;

	public IMMessageMsgPop(Context context) {
		super(context);
		init();
	}

	public IMMessageMsgPop(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOnClickListener(this);
		setVisibility(View.GONE);
	}

	public void setListView(IMMessageListView listView) {
		this.listView = listView;
	}

	public void addNewMessage() {
		newCount++;
		unreadCount = 0;
		setText(String.valueOf(newCount));
		setVisibility(View.VISIBLE);
	}

	public void showUnread(int count) {
		unreadCount = count;
		setText(String.valueOf(count));
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		newCount = 0;
		unreadCount = 0;
		setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (listView != null && listView.messages != null) {
			if (unreadCount > 0) {
				listView.setSelection(Math.max(0, listView.messages.size() - unreadCount));
			} else {
				listView.scrollToBottom();
			}
		}
		hide();
	}
}
