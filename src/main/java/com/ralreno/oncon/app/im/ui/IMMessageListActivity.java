package com.ralreno.oncon.app.im.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppChat;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppReceiveMessageListener;
import com.ralreno.oncon.api.SIXmppSendMessageListener;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity2;
import com.ralreno.oncon.app.im.ui.common.IMMessageInputBar;
import com.ralreno.oncon.app.im.ui.common.IMMessageListView;
import com.ralreno.oncon.app.im.ui.common.IMMessageMsgPop;
import com.ralreno.oncon.widget.TitleView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AlbumSelectionHolder;
import unnamed.AppConfig;
import unnamed.AppLifecycleManager;
import unnamed.CallDialer;
import unnamed.ChatMessageUtils2;
import unnamed.ChatNotifier;
import unnamed.CameraResultHolder;
import unnamed.ChatSession;
import unnamed.ConfirmDialog;
import unnamed.ContactNameResolver;
import unnamed.DraftManager;
import unnamed.FileUtils;
import unnamed.ImDataManager;
import unnamed.ImManager;
import unnamed.InputBarTouchListener;
import unnamed.MediaItem;
import unnamed.MediaUtil;
import unnamed.MessageListAdapter;
import unnamed.MessageSelectListener;
import unnamed.PathUtils;
import unnamed.PickedImages;
import unnamed.SelectionManager;
import unnamed.StringUtils2;

/**
 * The 1:1 chat screen. "data" carries the other person's id: the screen shows the thread's
 * stored messages, sends what is typed in the input bar to that person, and adds received
 * messages of the thread as they arrive. "key_contactinfo_name" may give the name for the title;
 * "mLaunchMode" with "parseMsg" and the share extras selects a share action on entry, as in the
 * group chat.
 */
public class IMMessageListActivity extends BaseActivity implements SIXmppSendMessageListener,
		SIXmppReceiveMessageListener, MessageSelectListener {

	public static final int REFRESH_MSG_WHAT = 300;
	public static final int ADD_MSG_WHAT = 301;
	public static final String TIMEZONE_ACTION = "android.intent.action.TIMEZONE_CHANGED";

	public ChatSession.ChatType chatType = ChatSession.ChatType.P2P;
	public ContactNameResolver controller;
	public MessageListAdapter adapter;
	public CallDialer sipController;
	public IMMessageListView messageList;
	public TitleView titleView;
	public IMMessageInputBar inputBar;
	public IMMessageMsgPop newMsgPop;
	public LinearLayout copyMoreBar;
	public TextView mForwardBtn;
	public TextView mDeleteBtn;
	public View rootView;

	public String onconId = "";
	public String name = "";
	public int mLaunch = 0;
	public String parseMsg = "";
	public boolean select = false;
	public ChatSession thread;
	public SIXmppChat chat;

	/** Shared with the list view, the adapter and the input bar. */
	public List<SIXmppMessage> messages = Collections.synchronizedList(new ArrayList<SIXmppMessage>());

	public BroadcastReceiver timeZoneChanged = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (TIMEZONE_ACTION.equals(intent.getAction())) {
				handler.sendEmptyMessage(REFRESH_MSG_WHAT);
			}
		}
	};

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case REFRESH_MSG_WHAT:
					messageList.refreshMessages();
					break;
				case ADD_MSG_WHAT:
					SIXmppMessage m = (SIXmppMessage) msg.obj;
					if (!containsMessage(m.id)) {
						messages.add(m);
					}
					messageList.refreshMessages();
					messageList.onMessageReceived(onconId, m);
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onconId = getIntent().getStringExtra("data");
		if (TextUtils.isEmpty(onconId)) {
			finish();
			return;
		}
		mLaunch = getIntent().getIntExtra("mLaunchMode", 0);
		parseMsg = getIntent().getStringExtra("parseMsg");
		controller = ImDataManager.getInstance().getContactNameResolver();
		sipController = new CallDialer(this);
		name = getIntent().getStringExtra("key_contactinfo_name");
		if (TextUtils.isEmpty(name) && controller != null) {
			name = controller.resolveName(onconId);
		}
		name = StringUtils2.nullToEmpty(name);

		// Makes sure a session exists for this person, so unread counts and drafts have a thread.
		thread = ImDataManager.getInstance().getThreadMap().get(onconId);
		if (thread == null) {
			thread = new ChatSession(onconId, name, new ArrayList<SIXmppMessage>(), chatType);
			ImDataManager.getInstance().addThread(onconId, thread);
		}

		setContentView(R.layout.app_im_message);
		rootView = findViewById(R.id.contentLayout);
		titleView = (TitleView) findViewById(R.id.title);
		titleView.setTitle(name);
		titleView.setRightValue(getString(R.string.setting));
		inputBar = (IMMessageInputBar) findViewById(R.id.im_message__input_layout);
		copyMoreBar = (LinearLayout) findViewById(R.id.copymorelayout);
		mForwardBtn = (TextView) findViewById(R.id.txt_forward);
		mDeleteBtn = (TextView) findViewById(R.id.tex_del);
		inputBar.setContentView(rootView);
		inputBar.setSIPController(sipController);
		inputBar.init(chatType, onconId, name, messages, false);

		messageList = (IMMessageListView) findViewById(R.id.im_message__list);
		inputBar.setListView(messageList);
		newMsgPop = (IMMessageMsgPop) findViewById(R.id.im_message_new_msg_pop);
		messageList.setNewMsgPop(newMsgPop);

		messageList.initChat(onconId, messages);
		adapter = new MessageListAdapter(this, sipController, onconId, name, messages, chatType);
		messageList.setAdapter(adapter);
		messageList.setOnTouchListener(new InputBarTouchListener(inputBar, titleView));
		messageList.setUnreadMsgCount(getIntent().getIntExtra("unreadMsgCount", 0));
		messageList.scrollToBottom();

		mForwardBtn.setOnClickListener(this);
		mDeleteBtn.setOnClickListener(this);

		chat = ImManager.getInstance().getChatManager().createChat(onconId);
		ImManager.getInstance().getChatManager().addReceivedMessageListener(this);
		ImManager.getInstance().getChatManager().addSendMessageListener(this);
		registerReceiver(timeZoneChanged, new IntentFilter(TIMEZONE_ACTION));

		handleLaunch();

		if (getIntent().hasExtra("Key_selected_msg_id")) {
			messageList.loadHistory(getIntent().getStringExtra("Key_selected_msg_id"));
		}
	}

	/**
	 * mLaunch selects a share action on entry: 10 forwards a message by id, 13 sends image-text,
	 * 18 sends a link, 20 sends the image file at parseMsg.
	 */
	private void handleLaunch() {
		SIXmppMessage sent = null;
		if (10 == mLaunch) {
			if (!StringUtils2.isEmpty(parseMsg)) {
				int type = getIntent().getIntExtra("contentType", 0);
				sent = chat.forwardMessage(parseMsg, onconId, SIXmppMessage.ContentType.values()[type]);
			} else {
				toastToMessage(R.string.message_transmit_fail);
			}
			SelectionManager.getInstance().clear();
		} else if (13 == mLaunch) {
			sent = chat.sendImageTextMessage(getIntent().getStringExtra("title"),
					getIntent().getStringExtra("brief"), getIntent().getStringExtra("image_url"),
					getIntent().getStringExtra("detail_url"), getIntent().getStringExtra("pub_account"),
					getIntent().getStringExtra("author"));
		} else if (18 == mLaunch) {
			sent = chat.sendLinkMessage(SIXmppMessage.LinkMsgType.FRIEND,
					getIntent().getStringExtra("title"), getIntent().getStringExtra("brief"),
					getIntent().getStringExtra("detail_url"), getIntent().getStringExtra("image_url"), "", "",
					getIntent().getStringExtra("pub_account"));
		} else if (20 == mLaunch) {
			if (!StringUtils2.isEmpty(parseMsg) && new File(parseMsg).exists()) {
				sent = chat.sendImageMessage(parseMsg, false);
			} else {
				toastToMessage(R.string.message_transmit_fail);
			}
			SelectionManager.getInstance().clear();
		}
		if (sent != null) {
			messages.add(sent);
			messageList.refreshMessages();
			messageList.scrollToBottomDelayed();
		}
	}

	private boolean containsMessage(String id) {
		synchronized (messages) {
			for (SIXmppMessage m : messages) {
				if (m != null && m.id != null && m.id.equalsIgnoreCase(id)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void receiveMessage(String username, SIXmppMessage message) {
		if (message == null || username == null || !username.equals(onconId)) {
			return;
		}
		if (message.contentType == SIXmppMessage.ContentType.TYPE_REPEAL) {
			// A repeal carries the id of the message it takes back: that entry changes in place.
			synchronized (messages) {
				for (SIXmppMessage m : messages) {
					if (message.id.equalsIgnoreCase(m.id)) {
						m.time = message.time;
						m.contentType = message.contentType;
						break;
					}
				}
			}
			handler.sendEmptyMessage(REFRESH_MSG_WHAT);
			return;
		}
		// The chat is open, so the message counts as read at once.
		ChatNotifier.getInstance().clearChatUnread(thread);
		handler.sendMessage(handler.obtainMessage(ADD_MSG_WHAT, message));
	}

	@Override
	public void viewMessage(String username, ArrayList<SIXmppMessage> msgs) {
	}

	@Override
	public void statusChanged(SIXmppMessage message, String messageId, String status) {
		if (message != null && message.contentType == SIXmppMessage.ContentType.TYPE_REPEAL) {
			// An own recall comes back as the recalled message's change: its entry changes as for a
			// received recall.
			receiveMessage(onconId, message);
			return;
		}
		handler.sendEmptyMessage(REFRESH_MSG_WHAT);
	}

	@Override
	public void statusChanged(List<SIXmppMessage> msgs) {
		synchronized (messages) {
			for (SIXmppMessage msg : messages) {
				for (SIXmppMessage statusMsg : msgs) {
					if (statusMsg.id.equalsIgnoreCase(msg.id)) {
						msg.time = statusMsg.time;
						ChatMessageUtils2.updateSendStatus(msg, statusMsg.status);
					}
				}
			}
		}
		handler.sendEmptyMessage(REFRESH_MSG_WHAT);
	}

	@Override
	public void enterSelectMode(int index) {
		select = true;
		inputBar.setVisibility(View.GONE);
		copyMoreBar.setVisibility(View.VISIBLE);
		adapter.setSelectionMode(select, index);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.common_title_TV_left) {
			exitToHome();
		} else if (id == R.id.common_title_TV_right) {
			Intent intent = new Intent(this, IMP2PSettingActivity.class);
			intent.putExtra("onconid", onconId);
			startActivity(intent);
		} else if (id == R.id.txt_forward) {
			// As in the group chat: the picker forwards the selected messages; some of them that
			// cannot be forwarded need a confirm first.
			if (adapter.getSelectedMessages().size() == 0) {
				toastToMessage(R.string.select_one_above);
			} else if (adapter.hasNonForwardableSelected()) {
				ConfirmDialog.show(this, R.string.special_msg_tip, R.string.dialog_bak, R.string.ok, false, () -> forwardSelected());
			} else {
				forwardSelected();
			}
		} else if (id == R.id.tex_del) {
			for (Object key : adapter.getSelectedMessages().keySet()) {
				ImDataManager.getInstance().deleteMessageFromThread(onconId, (String) key);
			}
			synchronized (messages) {
				for (int i = messages.size() - 1; i >= 0; i--) {
					if (messages.get(i) != null && adapter.getSelectedMessages().containsKey(messages.get(i).id)) {
						messages.remove(i);
					}
				}
			}
			leaveSelectMode();
		}
	}

	private void forwardSelected() {
		Intent in = new Intent(this, ContactMsgCenterActivity2.class);
		in.putExtra("launch", 25);
		in.putExtra("SelectDataMap", (Serializable) adapter.getSelectedMessages());
		in.putExtra("fromWhere", AppConfig.P2P_CHAT_TYPE);
		startActivityForResult(in, 11223);
	}

	private void leaveSelectMode() {
		select = false;
		inputBar.setVisibility(View.VISIBLE);
		copyMoreBar.setVisibility(View.GONE);
		adapter.setSelectionMode(select, -1);
		adapter.getSelectedMessages().clear();
		messageList.refreshMessages();
	}

	/**
	 * The results of the pickers that the input bar's "+" panel opens, as the group chat handles
	 * them: album pictures and videos (20010), files (10020), a recorded video (20102) and a
	 * location (10086 answered with 10087); a forward of the selected messages (11223) leaves select
	 * mode.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == 11223) {
			leaveSelectMode();
		} else if (resultCode == Activity.RESULT_OK && requestCode == 20010) {
			List<MediaItem> mediaItems = AlbumSelectionHolder.getSelectedItems();
			for (MediaItem mediaItem : mediaItems == null ? new ArrayList<MediaItem>() : mediaItems) {
				if (mediaItem != null && mediaItem.isVideo()) {
					if (!new File(mediaItem.thumbPath).exists()) {
						MediaUtil.extractVideoFrame(mediaItem.videoPath, mediaItem.thumbPath);
					}
					inputBar.showSent(chat.sendVideoMessage(mediaItem.thumbPath, mediaItem.videoPath));
				} else if (mediaItem != null) {
					inputBar.showSent(chat.sendImageMessage(mediaItem.path, mediaItem.original));
				}
			}
			PickedImages.items.clear();
			AlbumSelectionHolder.selection.clear();
		} else if (resultCode == Activity.RESULT_OK && requestCode == 10020 && data != null) {
			if (data.hasExtra("oncon_file_path")) {
				inputBar.showSent(chat.sendFileMessage(data.getStringExtra("oncon_file_path")));
			} else {
				for (String filePath : FileUtils.copyUrisToFiles(this, FileUtils.getUrisFromIntent(data), PathUtils.getFileDir())) {
					inputBar.showSent(chat.sendFileMessage(filePath));
				}
			}
		} else if (resultCode == Activity.RESULT_OK && requestCode == 20102 && CameraResultHolder.paths != null
				&& CameraResultHolder.paths.size() > 0) {
			String thumbnailPath = CameraResultHolder.paths.iterator().next();
			CameraResultHolder.paths = null;
			if (!TextUtils.isEmpty(thumbnailPath) && thumbnailPath.contains("Thumbnail") && thumbnailPath.contains(".jpg")) {
				inputBar.showSent(chat.sendVideoMessage(thumbnailPath, thumbnailPath.replace("Thumbnail", "Video").replace(".jpg", ".mp4")));
			} else if (!TextUtils.isEmpty(thumbnailPath)) {
				inputBar.showSent(chat.sendImageMessage(thumbnailPath, true));
			}
		} else if (requestCode == 10086 && resultCode == 10087 && data != null) {
			String address = data.hasExtra("address") ? data.getStringExtra("address") : "";
			String filePath = data.hasExtra("filePath") ? data.getStringExtra("filePath") : "";
			inputBar.showSent(chat.sendLocMessage("bd09ll", data.getStringExtra("longitude"),
					data.getStringExtra("latitude"), data.getStringExtra("addr"), address, filePath));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (select) {
				leaveSelectMode();
			} else if (!inputBar.handleBack()) {
				exitToHome();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void exitToHome() {
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		startActivity(AppLifecycleManager.getMainIntent(this));
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		ChatNotifier.getInstance().openChat(onconId);
		if (thread.unreadCount.get() > 0) {
			ChatNotifier.getInstance().clearChatUnread(thread);
			ChatNotifier.getInstance().removeChatNotification(thread);
		}
		String text = DraftManager.getInstance().getDraft(onconId);
		if (!TextUtils.isEmpty(text)) {
			inputBar.setText(text);
			inputBar.switchToTextInput();
		}
		inputBar.setTextSelection(inputBar.getText().length());
		inputBar.resume();
	}

	@Override
	public void onPause() {
		super.onPause();
		inputBar.pause();
		ChatNotifier.getInstance().closeChat(onconId);
		DraftManager.getInstance().saveDraft(onconId, inputBar.getText());
		if (adapter.audioPlayerView != null) {
			try {
				adapter.audioPlayerView.stopPlayback();
			} catch (Exception e) {
				Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (messageList == null) {
			return;
		}
		ImManager.getInstance().getChatManager().removeReceivedMessageListener(this);
		ImManager.getInstance().getChatManager().removeSendMessageListener(this);
		messageList.unregisterMessageListener();
		inputBar.release();
		try {
			unregisterReceiver(timeZoneChanged);
		} catch (Exception e) {
			Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
		}
	}
}
