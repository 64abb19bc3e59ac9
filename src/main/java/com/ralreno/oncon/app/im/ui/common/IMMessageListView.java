package com.ralreno.oncon.app.im.ui.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.data.IMDataDB;

import java.util.ArrayList;
import java.util.List;

import unnamed.MessageListAdapter;

/**
 * The message list of a chat screen. initChat fills the screen's shared list with the thread's
 * stored messages (newest PAGE_SIZE, oldest first); the screen and its input bar add to the same
 * list and call refreshMessages. Scrolling to the top loads the next older page.
 */
public class IMMessageListView extends ListView implements AbsListView.OnScrollListener {

	public static final int PAGE_SIZE = 20;

	public String threadId;
	public List<SIXmppMessage> messages;
	public IMMessageMsgPop newMsgPop;
	public int unreadMsgCount;
	/** How many stored messages have been asked for so far. */
	public int loadedCount;
	public boolean noMoreHistory;
	public Handler handler = new Handler(Looper.getMainLooper());

	public IMMessageListView(Context context) {
		super(context);
		setOnScrollListener(this);
	}

	public IMMessageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	/**
	 * Binds the list to a thread. When the shared list is empty, it is filled with the newest
	 * stored messages of the thread.
	 */
	public void initChat(String threadId, List<SIXmppMessage> messages) {
		this.threadId = threadId;
		this.messages = messages;
		if (messages.isEmpty()) {
			loadedCount = PAGE_SIZE;
			ArrayList<SIXmppMessage> stored = IMDataDB.getInstance().queryAllMessageOfThread(threadId, loadedCount);
			if (stored != null) {
				messages.addAll(stored);
				noMoreHistory = stored.size() < loadedCount;
			}
		}
	}

	public MessageListAdapter getMessageAdapter() {
		ListAdapter adapter = getAdapter();
		return adapter instanceof MessageListAdapter ? (MessageListAdapter) adapter : null;
	}

	/** Redraws the rows from the shared list. */
	public void refreshMessages() {
		MessageListAdapter adapter = getMessageAdapter();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void scrollToBottom() {
		if (messages != null && messages.size() > 0) {
			setSelection(messages.size() - 1);
		}
	}

	/** Scrolls after the pending refresh has laid the rows out. */
	public void scrollToBottomDelayed() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollToBottom();
			}
		}, 100);
	}

	public boolean isAtBottom() {
		return messages == null || getLastVisiblePosition() >= messages.size() - 1;
	}

	/**
	 * A message of this chat arrived: when the user reads older messages it is counted on the
	 * new-message pop, otherwise the list follows it to the bottom.
	 */
	public void onMessageReceived(String chatId, SIXmppMessage message) {
		if (threadId == null || !threadId.equals(chatId)) {
			return;
		}
		if (!isAtBottom() && newMsgPop != null) {
			newMsgPop.addNewMessage();
		} else {
			scrollToBottomDelayed();
		}
	}

	public void setNewMsgPop(IMMessageMsgPop pop) {
		this.newMsgPop = pop;
		if (pop != null) {
			pop.setListView(this);
		}
	}

	/** Unread messages counted before the chat opened; shown on the pop when above the screen. */
	public void setUnreadMsgCount(int count) {
		this.unreadMsgCount = count;
		if (newMsgPop != null && messages != null && count > getChildCount() && count > 0) {
			newMsgPop.showUnread(count);
		}
	}

	/** Loads stored messages back to the one with msgId and shows it highlighted. */
	public void loadHistory(String msgId) {
		if (threadId == null || msgId == null) {
			return;
		}
		int position = indexOf(msgId);
		while (position < 0 && !noMoreHistory) {
			loadOlder();
			position = indexOf(msgId);
		}
		if (position >= 0) {
			MessageListAdapter adapter = getMessageAdapter();
			if (adapter != null) {
				adapter.highlightMessageId = msgId;
			}
			refreshMessages();
			setSelection(position);
		}
	}

	private int indexOf(String msgId) {
		for (int i = 0; i < messages.size(); i++) {
			SIXmppMessage m = messages.get(i);
			if (m != null && msgId.equalsIgnoreCase(m.id)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Puts the next PAGE_SIZE older stored messages in front of the list. Returns how many were added.
	 */
	public int loadOlder() {
		if (noMoreHistory) {
			return 0;
		}
		loadedCount += PAGE_SIZE;
		ArrayList<SIXmppMessage> stored = IMDataDB.getInstance().queryAllMessageOfThread(threadId, loadedCount);
		if (stored == null) {
			noMoreHistory = true;
			return 0;
		}
		noMoreHistory = stored.size() < loadedCount;
		ArrayList<SIXmppMessage> older = new ArrayList<SIXmppMessage>();
		for (SIXmppMessage m : stored) {
			if (m != null && indexOf(m.id) < 0) {
				older.add(m);
			}
		}
		messages.addAll(0, older);
		return older.size();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getFirstVisiblePosition() == 0 && messages != null) {
			int added = loadOlder();
			if (added > 0) {
				refreshMessages();
				setSelection(added);
			}
		}
		if (isAtBottom() && newMsgPop != null) {
			newMsgPop.hide();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/** Stops the pending scrolls and lets go of the pop when the screen closes. */
	public void unregisterMessageListener() {
		handler.removeCallbacksAndMessages(null);
		if (newMsgPop != null) {
			newMsgPop.setListView(null);
			newMsgPop = null;
		}
	}
}
