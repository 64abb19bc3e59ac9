/*
 * Shows and drives one group chat. onCreate resolves the group and its chat session from the
 * launching intent and finishes at once if the group is unknown. It then builds the message list,
 * input bar and pop-ups, registers this activity with the chat, group, lucky packet, sync and live
 * listeners, and, depending on the "mLaunchMode" extra, sends forwarded or shared content straight
 * away. Message and status callbacks write into the shared `messages` and `newMessages` lists and
 * raise `refreshPending`. The one-second `timerRefresh` loop turns that flag into at most one
 * TIMER_REFRESH_WHAT per interval, which `MessageHandler` handles by merging staged messages and
 * redrawing. Results from camera, picker, share, map and forward screens come back through
 * onActivityResult and are sent through `groupChat`.
 */
package com.ralreno.oncon.app.im.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.ImageFilterActivity;
import com.ralreno.oncon.activity.SpeakImageActivity;
import com.ralreno.oncon.adapter.GridViewFaceAdapter;
import com.ralreno.oncon.api.SIXmppGroupChat;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppGroupManagerListener;
import com.ralreno.oncon.api.SIXmppLuckyPacketListener;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppReceiveMessageListener;
import com.ralreno.oncon.api.SIXmppSendMessageListener;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.data.ThumbnailUtils;
import com.ralreno.oncon.api.core.im.dealer.LuckyPacketMsgDealer;
import com.ralreno.oncon.api.core.im.manager.ListenerManager;
import com.ralreno.oncon.api.core.im.message.LuckyPackeDisburseMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeEnterAccountMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeOvertimeMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeSendMessage;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity2;
import com.ralreno.oncon.app.im.group.announce.AnnouncePopView;
import com.ralreno.oncon.app.im.ui.common.IMMessageInputBar;
import com.ralreno.oncon.app.im.ui.common.IMMessageListView;
import com.ralreno.oncon.app.im.ui.common.IMMessageMsgPop;
import com.ralreno.oncon.app.im.ui.common.IMMessageVideoConfStatusBar;
import com.ralreno.oncon.app.luckypacket.PacketPoolPopView;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AtData;
import com.ralreno.oncon.data.HeadBitmapData;
import com.ralreno.oncon.data.ImageTextViewData;
import com.ralreno.oncon.widget.TitleView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.ChatMessageUtils;
import unnamed.SelectionManager;
import unnamed.LuckyPacketManager;
import unnamed.MessageListAdapter;
import unnamed.CallDialer;
import unnamed.ContactNameResolver;
import unnamed.DraftManager;
import unnamed.LiveEventListener;
import unnamed.LuckyPacketNotifyPop;
import unnamed.AppLifecycleManager;
import unnamed.ChatNotifier;
import unnamed.InputBarTouchListener;
import unnamed.LiveManager;
import unnamed.ChatSession;
import unnamed.RedPacket;
import unnamed.AlbumSelectionHolder;
import unnamed.ImManager;
import unnamed.MediaUtil;
import unnamed.ImDataManager;
import unnamed.AppConfig;
import unnamed.StringUtils2;
import unnamed.MediaItem;
import unnamed.AnnounceController;
import unnamed.CameraResultHolder;
import unnamed.PathUtils;
import unnamed.GroupInfo;
import unnamed.PickedImages;
import unnamed.MessageSelectListener;
import unnamed.ConfirmDialog;
import unnamed.GroupController;
import unnamed.ImagePicker;
import unnamed.ConfManager;
import unnamed.ConfirmCallback;
import unnamed.MessageSyncListener;
import unnamed.ChatMessageUtils2;
import unnamed.FileUtils;
import unnamed.CameraCapture;

public class IMGroupMessageListActivity extends BaseActivity implements
		SIXmppSendMessageListener, SIXmppReceiveMessageListener,
		HeadBitmapData.LoadHeadBitmapCallback, SIXmppGroupManagerListener,
		MessageSyncListener,
		SIXmppLuckyPacketListener,
		LiveEventListener,
        LiveManager.GroupListener,
		MessageSelectListener {
	/**
	 * `what` codes handled by MessageHandler. Callbacks post these instead of touching the views
	 * themselves, so the view work runs on the handler's thread.
	 */
	public static final int LIVE_END_WHAT = 209;
	public static final int LIVE_START_WHAT = 208;
	public static final int TIMER_REFRESH_WHAT = 301;
	public static final int REFRESH_MSG_WHAT = 300;
	public static final int REFRESH_LIST_WHAT = 299;
	public static final int UPDATE_GROUP_NAME_WHAT = 204;
	/**
	 * Only this action is acted on by `timeZoneChanged`, and all it does is mark a refresh pending
	 * so the next timer tick redraws the list.
	 */
	public static final String TIMEZONE_ACTION = "android.intent.action.TIMEZONE_CHANGED";
	/**
	 * Request and result codes checked together at the end of onActivityResult. That check copies
	 * the status and unread count of the message returned by the detail screen onto the matching
	 * displayed message.
	 */
	public static int SHARE_DETAIL_REQUEST = 1001;
	public static int SHARE_DETAIL_RESULT = 2001;
	/**
	 * Period of the timer loop in milliseconds, and also the minimum gap between two timer-driven
	 * refreshes.
	 */
	public static int REFRESH_INTERVAL = 1 * 1000;
	public ChatSession.ChatType chatType;
	public ContactNameResolver controller;
	public MessageListAdapter adapter;
	public CallDialer sipController;
	public LuckyPacketManager luckyPacketController;
	public LuckyPacketMsgDealer luckyPacketDealer;
	public GroupController operationController;
	public AnnounceController announceController;
	public IMMessageListView messageList;
	public TitleView titleView;
	public IMMessageInputBar inputBar;
	public LinearLayout copyMoreBar;
	public TextView mForwardBtn;
	public TextView mDeleteBtn;
	public IMMessageVideoConfStatusBar imMessageFaceConferenceStatusBar;
	public PacketPoolPopView packetPoolPop;
	public AnnouncePopView announcePop;

	public View rootView;

	/**
	 * True while the forward/delete bar replaces the input bar. enterSelectMode sets it; back, the
	 * 11223 result and a confirmed delete clear it.
	 */
	public boolean select = false;
	// 判断从何页面跳转至转发会话
	public int mLaunch = 0;
	/**
	 * Intent extras read in onCreate and used by the launch-mode sends. For mode 20, `parseMsg`
	 * holds a file path rather than a message id.
	 */
	public String shareData = "";
	public String filePath;
	public String mimeType = "";
	public String videoPath;
	public String videoAlbum;
	public ArrayList<String> sharePic;
	public String groupId = "";
	public String parseMsg = "";

	/**
	 * List the adapter, input bar and message list view all share. It starts empty, because the
	 * HashSet passed in is empty. mergeNewMessages rebuilds it through a HashSet, which drops
	 * entries that are equal and leaves them in the set's iteration order.
	 */
	public List<SIXmppMessage> messages = Collections
			.synchronizedList(new ArrayList<SIXmppMessage>(
					new HashSet<SIXmppMessage>()));
	/**
	 * Staging list: message and status callbacks append here, and mergeNewMessages moves the
	 * entries into `messages` on the next timer refresh.
	 */
	public List<SIXmppMessage> newMessages = Collections
			.synchronizedList(new ArrayList<SIXmppMessage>());

	/**
	 * Session from ImDataManager's thread map, or one created and registered in onCreate. onResume
	 * and onDestroy read its unread counter.
	 */
	public ChatSession thread;
	public String groupName = "";

	public IMMessageMsgPop newMsgPop;

	public SIXmppGroupChat groupChat;
	public GroupInfo groupInfo;
	/**
	 * When true, onResume loads the saved draft into the input bar. It becomes false after a
	 * mention is picked (request 10000, result 10001), so the onResume that follows
	 * onActivityResult does not replace the text holding the inserted name. Pressing the left
	 * title button sets it back to true.
	 */
	public boolean useDraft = true;
	/**
	 * Mentions collected by addAtData. The whole list is handed to the input bar each time one is
	 * added, and nothing in this class clears it.
	 */
	public ArrayList<AtData> atDataList = new ArrayList<AtData>();

	/**
	 * Registered in onCreate through registerTimeZoneReceiver and unregistered in onDestroy.
	 */
	public BroadcastReceiver timeZoneChanged = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (TIMEZONE_ACTION.equals(intent.getAction())) {
				markRefreshPending();
			}
		}
	};

	/**
	 * Built with the default constructor while the activity is being constructed, so it is bound
	 * to the main thread's looper.
	 */
	public MessageHandler handler = new MessageHandler();


	public class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case UPDATE_GROUP_NAME_WHAT:
					// Takes the name from `groupInfo` rather than the name updGroupName received.
					titleView.setTitle(groupInfo.getName());
					inputBar.setName(groupInfo.getName());
					break;

				case REFRESH_LIST_WHAT:// 刷新聊天记录
					// Empties the shared list and hands it to messageList.initChat again. This is
					// used after a message sync.
					messages.clear();
					messageList.initChat(groupId, messages);
					messageList.refreshMessages();
					break;

				case REFRESH_MSG_WHAT:// 刷新消息状态
					// After a share launch, the first status refresh shows the success dialog.
					// Resetting `mLaunch` stops later refreshes from showing it again.
					if (mLaunch == 10 || mLaunch == 13
							|| mLaunch == 16 || mLaunch == 18) {
						mLaunch = 0;
						promptShareSuccess();
					}
					messageList.refreshMessages();
					break;
				case LIVE_START_WHAT:// 直播开始
					if (AppConfig.LIVE_ENABLED)
						LiveManager.getInstance().tryEnterLive(
								IMGroupMessageListActivity.this,
								groupInfo.groupid);
					break;
				case LIVE_END_WHAT:// 直播结束
					if (AppConfig.LIVE_ENABLED)
						LiveManager.getInstance()
								.exitLive(IMGroupMessageListActivity.this);
					break;
				case TIMER_REFRESH_WHAT:// 定时刷新消息
					// Merge runs before the redraw, so staged messages appear in this same
					// refresh.
					mergeNewMessages();// 将新增的消息刷新到当前视野
					messageList.refreshMessages();
					break;
			}
		}
	}

	/**
	 * Set by listener callbacks and cleared only by the timer loop. Being atomic, a set that
	 * happens between the timer's read and its clear cannot be partly seen.
	 */
	public AtomicBoolean refreshPending = new AtomicBoolean(false);
	/**
	 * When nothing is pending, the timer moves this forward on every tick. A flag raised later
	 * therefore waits at most about one interval. Example: a tick at 0 ms finds nothing pending; a
	 * flag is raised at 300 ms; the tick at 1000 ms sees 1000 - 0 >= 1000 and refreshes.
	 */
	public long lastRefreshTime = System.currentTimeMillis();
	private void markRefreshPending() {
		refreshPending.set(true);
	}

	public Handler timerHandler = new Handler();
	public Runnable timerRefresh = new Runnable() {

		@Override
		public void run() {
			try {
				// Reschedules first, so the early return during voice playback and any caught
				// exception still keep the loop running until onDestroy removes it.
				timerHandler.postDelayed(timerRefresh, REFRESH_INTERVAL);
				// Refreshes are held back while a voice message plays. `lastRefreshTime` is not
				// moved during that time, so once playback stops the first tick that finds the
				// flag set refreshes immediately.
				if (adapter.isVoicePlaying()) {
					return;
				}
				if (refreshPending.get()) {
					// A tick that comes slightly early, say 999 ms after the last refresh, skips
					// and leaves the flag set, so the refresh happens on the following tick.
					if (System.currentTimeMillis() - lastRefreshTime >= REFRESH_INTERVAL) {
						lastRefreshTime = System.currentTimeMillis();
						refreshPending.set(false);
						handler.sendEmptyMessage(TIMER_REFRESH_WHAT);
					}
				} else {
					lastRefreshTime = System.currentTimeMillis();
				}
			} catch (Exception e) {
				Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
			}
		}
	};

	/**
	 * 将新消息合并到消息列表，在TIMER_REFRESH_WHAT里调用
	 */
	private synchronized void mergeNewMessages() {
		System.out
				.println("IMGroupMessageListActivity RECEIVE_MESSAGE_OR_REFRESH_LIST2 addMsg start-----------");
		// Works on a snapshot, so messages appended to `newMessages` during the merge are not
		// cleared unseen. removeAll then drops only entries equal to snapshotted ones, and later
		// arrivals wait for the next merge.
		List<SIXmppMessage> tmp = new ArrayList<SIXmppMessage>();
		tmp.addAll(newMessages);
		Set<SIXmppMessage> set = new HashSet<SIXmppMessage>();
		set.addAll(messages);
		set.addAll(tmp);
		messages.clear();
		messages.addAll(set);
		newMessages.removeAll(tmp);
		System.out
				.println("IMGroupMessageListActivity RECEIVE_MESSAGE_OR_REFRESH_LIST2 addMsg end----------");
	}

	/**
	 * Needs `controller` and a non-null `groupInfo`, which is why onCreate calls it only after the
	 * group check.
	 */
	private void initVideoConfBar() {
		imMessageFaceConferenceStatusBar = (IMMessageVideoConfStatusBar) findViewById(R.id.im_message_videoconf_layout);
		imMessageFaceConferenceStatusBar.setContactController(controller);
		imMessageFaceConferenceStatusBar.setInfo(groupInfo);

	}

	/**
	 * The adapter and the list view get the same `messages` instance that the callbacks update.
	 * The timer loop starts here, so no refreshes run when `groupId` is null.
	 */
	public void initList() {
		if (groupId != null) {
			messageList.initChat(groupId, messages);
			adapter = new MessageListAdapter(this, sipController, groupId,
					this.groupName, messages, chatType);
			messageList.setAdapter(adapter);
			messageList.setOnTouchListener(new InputBarTouchListener(
					inputBar, titleView));

			timerHandler.postDelayed(timerRefresh, REFRESH_INTERVAL);

		}
	}

	public void registerTimeZoneReceiver() {
		IntentFilter intentfilter = new IntentFilter(TIMEZONE_ACTION);
		registerReceiver(timeZoneChanged, intentfilter);
	}

	/**
	 * Setup order matters: the group lookup comes before any view work so the activity can finish
	 * early; the views come before initList and the listeners; and `groupChat` is created before
	 * the launch-mode sends that use it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		chatType = ChatSession.ChatType.GROUP;
		controller = ImDataManager.getInstance().getContactController();
		sipController = new CallDialer(this);
		luckyPacketController = new LuckyPacketManager(this);
		luckyPacketDealer = new LuckyPacketMsgDealer();
		operationController = new GroupController(this);
		announceController = new AnnounceController(this);
		// Group id comes from the "data" extra; the launch mode defaults to 0, which triggers none
		// of the sends below.
		groupId = getIntent().getStringExtra("data");
		mLaunch = getIntent().getIntExtra("mLaunchMode", 0);
		parseMsg = getIntent().getStringExtra("parseMsg");
		shareData = getIntent().getStringExtra("shareContent");
		filePath = getIntent().getStringExtra("filePath");
		videoPath = getIntent().getStringExtra("videoPath");
		videoAlbum = getIntent().getStringExtra("videoAlbum");
		sharePic = (ArrayList<String>) getIntent().getSerializableExtra(
				"sharePic");
		mimeType = getIntent().getStringExtra("mimeType");

		thread = ImDataManager.getInstance().getThreadMap()
				.get(groupId);
		groupInfo = ImDataManager.getInstance().getGroupInfo(groupId);
		// An unknown group shows a toast and finishes before setContentView, so none of the views
		// or listeners below are set up.
		if (groupInfo == null) {
			toastToMessage(getString(R.string.im_group_notexists, groupId));
			finish();
			return;
		}
		groupName = StringUtils2.nullToEmpty(groupInfo.getName());
		// Creates an empty session when none exists and registers it with ImDataManager under the
		// group id, so other code using the thread map finds the same object.
		if (thread == null) {
			thread = new ChatSession(groupId, groupName,
					new ArrayList<SIXmppMessage>(), chatType);

			ImDataManager.getInstance().addThread(groupId, thread);
		}
		
		setContentView(R.layout.app_im_message);
		rootView = findViewById(R.id.contentLayout);

		inputBar = (IMMessageInputBar) findViewById(R.id.im_message__input_layout);
		copyMoreBar = (LinearLayout) findViewById(R.id.copymorelayout);
		mForwardBtn = (TextView)findViewById(R.id.txt_forward);
		mDeleteBtn = ((TextView)findViewById(R.id.tex_del));
		inputBar.setContentView(rootView);
		inputBar.setSIPController(sipController);
		// The input bar receives the same `messages` list the adapter displays.
		inputBar.init(chatType, groupId, groupName, messages, false);
		// Face-sent callback with an empty body.
		inputBar.setFaceGroupLister(new GridViewFaceAdapter.Callback() {

			@Override
			public void onSent() {
			}

		});
		titleView = (TitleView) findViewById(R.id.title);

		titleView.setTitle(groupName);
		titleView.setRightValue(getString(R.string.setting));
		if (AppConfig.GROUP_SUBJECT_ENABLED)
			titleView.setRight2Img(R.drawable.app_im_group_subject);

		messageList = (IMMessageListView) findViewById(R.id.im_message__list);
		inputBar.setListView(messageList);
		
		newMsgPop = (IMMessageMsgPop) findViewById(R.id.im_message_new_msg_pop);
		messageList.setNewMsgPop(newMsgPop);
		// Unread count passed in by the launcher, handed to the list view together with the
		// new-message pop.
		messageList.setUnreadMsgCount(getIntent().getIntExtra("unreadMsgCount", 0));

		initList();

		setListeners();

		// Group chat used for every send in this class. It must exist before the launch-mode
		// branch below.
		groupChat = ImManager.getInstance().getGroupChatManager().createChat(groupId);
		ImManager.getInstance().getChatManager().addReceivedMessageListener(this);
		ImManager.getInstance().getChatManager().addSendMessageListener(this);
		ImManager.getInstance().getGroupChatManager().addGroupManagerListener(this);
		ListenerManager.getInstance().addLuckyPacketListener(this);

		initVideoConfBar();

		registerTimeZoneReceiver();

		// Launch modes: 10 forwards the message whose id is in `parseMsg`; 13 sends an image-text
		// share on a background thread; 23 sends shared media or a file; 18 sends a link share; 20
		// sends the image at the path in `parseMsg`. For mode 20, a missing file sends nothing and
		// shows no toast; only an empty `parseMsg` shows the failure toast.
		if (10 == mLaunch) {
			if (!StringUtils2.isEmpty(parseMsg)) {
				forwardMessage(parseMsg, groupId);
			} else {
				toastToMessage(R.string.message_transmit_fail);
			}
			SelectionManager.getInstance().clear();
		} else if (13 == mLaunch) {
			sendImageTextShare();
		} else if (23 == mLaunch) {
			sendShareContent();
		} else if (18 == mLaunch) {
			sendLinkShare();
		} else if (20 == mLaunch) {
			if (!StringUtils2.isEmpty(parseMsg)) {
				File file = new File(parseMsg);
				if (file.exists()) {
					groupChat.sendImageMessage(parseMsg, false);
				}
			} else {
				toastToMessage(R.string.message_transmit_fail);
			}
			SelectionManager.getInstance().clear();
		}

		// These pops are looked up after the launch sends but are used from onResume on.
		packetPoolPop = (PacketPoolPopView) findViewById(R.id.im_message_packetpool_pop);
		announcePop = (AnnouncePopView) findViewById(R.id.im_message_announce_pop);
		announcePop.setController(announceController);
		
		if(AppConfig.LIVE_ENABLED){
			LiveManager.getInstance().refreshGroup(groupInfo.groupid);
		}


		// 查找聊天记录
		if (getIntent().hasExtra("Key_selected_msg_id")) {
			// Given a selected message id, the list view loads the history around that message.
			String msgId = getIntent().getStringExtra(
					"Key_selected_msg_id");
			Log.d("msgId:" + msgId);
			messageList.loadHistory(msgId);
		}

	}

	/**
	 * Sends off the UI thread with a non-cancelable progress dialog. The image-text card goes
	 * first, then the optional "share_text" as plain text. The dialog is hidden back on the UI
	 * thread once both sends return.
	 */
	private void sendImageTextShare() {
		showProgressDialog(R.string.sending, false);
		new Thread() {
			public void run() {
				groupChat.sendImageTextMessage(
						getIntent().getStringExtra("title"),
						getIntent().getStringExtra("brief"),
						getIntent().getStringExtra("image_url"),
						getIntent().getStringExtra("detail_url"),
						getIntent().getStringExtra("pub_account"),
						getIntent().getStringExtra("author"));
				if (!TextUtils.isEmpty(getIntent().getStringExtra("share_text"))) {
					groupChat.sendTextMessage(
							getIntent().getStringExtra("share_text"), null);
				}
				SelectionManager.getInstance().clear();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						hideProgressDialog();
					}
				});
			}
		}.start();
	}

	/**
	 * Same pattern as sendImageTextShare, but the optional text goes first and the link card
	 * second. Two of the link parameters are passed as empty strings.
	 */
	private void sendLinkShare() {
		showProgressDialog(R.string.sending, false);
		new Thread() {
			@Override
			public void run() {
				if (!TextUtils.isEmpty(getIntent().getStringExtra("share_text"))) {
					groupChat.sendTextMessage(
							getIntent().getStringExtra("share_text"), null);
				}
				groupChat.sendLinktMessage(SIXmppMessage.LinkMsgType.FRIEND,
						getIntent().getStringExtra("title"),
						getIntent().getStringExtra("brief"),
						getIntent().getStringExtra("detail_url"),
						getIntent().getStringExtra("image_url"), "", "",
						getIntent().getStringExtra("pub_account"));
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						hideProgressDialog();
					}
				});
			}
		}.start();
	}

	/**
	 * Runs on the calling thread and picks the kind of send from the MIME prefix. Example:
	 * "image/png" with two paths sends two image messages, using the "original_isSelected" extra
	 * for both. "video/mp4" needs both a video path and an album path. Any other type, including a
	 * null one, is treated as a file.
	 */
	private void sendShareContent() {
		if (!TextUtils.isEmpty(mimeType) && mimeType.startsWith("image/")) {
			if (sharePic != null && sharePic.size() > 0) {
				for (String path : sharePic) {
					groupChat.sendImageMessage(
							path,
							getIntent().getBooleanExtra("original_isSelected",
									false));
				}
			} else {
				toastToMessage(R.string.sharecontent_not_empty);
			}
		} else if (!TextUtils.isEmpty(mimeType)
				&& mimeType.startsWith("video/")) {
			if (!TextUtils.isEmpty(videoPath)
					&& !TextUtils.isEmpty(videoAlbum)) {
				groupChat.sendVideoMessage(videoAlbum, videoPath);
			} else {
				toastToMessage(R.string.sharecontent_not_empty);
			}
		} else {
			if (!StringUtils2.isEmpty(filePath)) {
				groupChat.sendFileMessage(filePath);
			} else {
				toastToMessage(R.string.sharecontent_not_empty);
			}
		}
	}

	/**
	 * onCancel finishes the activity; onConfirm keeps it open and marks a refresh.
	 */
	private void promptShareSuccess() {
		ConfirmDialog.show(this, R.string.share_success,
				R.string.dialog_bak, R.string.dialog_stay, true,
				new ConfirmCallback() {
					@Override
					public void onCancel() {
						finish();
					}

					@Override
					public void onConfirm() {
						markRefreshPending();
					}
				});
	}

	/**
	 * The two application-level listener keys and the LiveManager listener registered here are
	 * removed in onDestroy.
	 */
	public void setListeners() {
		MyApplication.getApplicationInstance().addListener("LISTENER_UPDATE_LISTVIEW_AFTER_SYNC_MSG", this);
		MyApplication.getApplicationInstance().addListener("LISTENER_IM_LIVE_OP", this);
		if(AppConfig.LIVE_ENABLED) {
			LiveManager.addListener((LiveManager.GroupListener) this);
		}
		// 转发
		mForwardBtn.setOnClickListener(this);
		// 删除
		mDeleteBtn.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// Back goes to the app's main screen rather than to whichever screen opened this one.
		startActivity(AppLifecycleManager.getMainIntent(this));
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The notifier is told this chat is open; onPause closes it again.
		ChatNotifier.getInstance().openChat(groupId);

		// The unread count is read before it is cleared, so the notification removal below still
		// sees a value above zero.
		int chatUnreadCount = thread.unreadCount.get();

		int totalUnreadCount = ChatNotifier.getInstance().getTotalUnreadCount();

		if (chatUnreadCount > 0) {
			ChatNotifier.getInstance().clearChatUnread(thread);

		}
		// The chat notification is removed if this chat or the total count has unread messages.
		if (chatUnreadCount > 0 || totalUnreadCount > 0) {
			ChatNotifier.getInstance().removeChatNotification(thread);
		}

		if (useDraft) {
			String text = DraftManager.getInstance().getDraft(groupId);
			if (!TextUtils.isEmpty(text)) {
				inputBar.setText(text);
				inputBar.switchToTextInput();
			}
		}

		// Puts the cursor at the end of whatever text is in the bar, restored draft or not.
		inputBar.setTextSelection(inputBar.getText().length());

		inputBar.resume();

		// Live entry errors are caught and logged, so they cannot stop the rest of onResume.
		if(AppConfig.LIVE_ENABLED) {
			try {
				LiveManager liveManager = LiveManager.getInstance();
				if (liveManager != null) {
					liveManager.tryEnterLive(this, groupInfo.groupid);
				}
			} catch (Throwable e) {
				Log.error(e);
			}
		}

		// Packets are loaded again on every resume.
		packetPoolPop.loadPackets(ChatSession.ChatType.GROUP, groupId);
		if (AppConfig.GROUP_ANNOUNCE_ENABLED) {
			// 群公告
			announcePop.setOnconId(groupId);
		}

        // The no-disturb marker in the title is redone on every resume, so a change made in
        // settings shows up on return.
        if (ImDataManager.getInstance().isGroupNodisturb(groupId)) {
            ChatMessageUtils.showNoDisturb(titleView);
        } else {
            ChatMessageUtils.hideNoDisturb(titleView);
        }
	}

	@Override
	public void onPause() {
		super.onPause();
		inputBar.pause();
		ChatNotifier.getInstance().closeChat(groupId);

		// The draft is saved on every pause, which is what onResume restores while `useDraft` is
		// true.
		DraftManager.getInstance().saveDraft(groupId, inputBar.getText());

		// Voice playback is stopped on pause; any failure while stopping is ignored.
		if (adapter.audioPlayerView != null) {
			try {
				adapter.audioPlayerView.stopPlayback();
			} catch (Exception e) {
			}
		}
		
		if(AppConfig.LIVE_ENABLED) {
			try {
				LiveManager liveManager = LiveManager.getInstance();
				if (liveManager != null) {
					liveManager.bindActivity(this);
				}
			} catch (Throwable e) {
				Log.error(e);
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The timer is stopped first so no tick runs while the parts it touches are released.
		// Everything after it sits in one try, so an exception skips the remaining releases and is
		// only logged.
		timerHandler.removeCallbacks(timerRefresh);
		try {

            // Unread messages that arrived since the last resume are cleared as the chat is left.
            if (thread.unreadCount.get() > 0) {
                ChatNotifier.getInstance().clearChatUnread(thread);
            }
            ImManager.getInstance().getChatManager().removeReceivedMessageListener(this);
			ImManager.getInstance().getChatManager().removeSendMessageListener(this);
			ImManager.getInstance().getGroupChatManager().removeGroupManagerListener(this);
			ConfManager.removeStatusBar(imMessageFaceConferenceStatusBar);
			ListenerManager.getInstance().removeLuckyPacketListener(this);
			if (messageList != null)
				messageList.unregisterMessageListener();
			if (timeZoneChanged != null) {
				unregisterReceiver(timeZoneChanged);
			}
			MyApplication.getApplicationInstance().removeListener("LISTENER_UPDATE_LISTVIEW_AFTER_SYNC_MSG", this);
            MyApplication.getApplicationInstance().removeListener("LISTENER_IM_LIVE_OP", this);
            if(AppConfig.LIVE_ENABLED) {
                if (LiveManager.getInstance()!=null){
                    LiveManager.getInstance().exitLive(this);
                }
                LiveManager.removeListener((LiveManager.GroupListener) this);
            }
			if (packetPoolPop != null) {
				packetPoolPop.unregisterListener();
			}
			if (announcePop != null) {
				announcePop.release();
			}

			inputBar.release();
			if (adapter != null) {
				adapter.stopVoicePlaying();
			}
			announceController.release();
		} catch (Exception e) {
			Log.error(e);
		}
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The input panel layout is recomputed after rotation or another configuration change.
		inputBar.panelHelper.refreshLayout();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here. First it leaves multi-select mode and clears the
		// selection. If not in multi-select, the input bar gets the key, and only if handleBack
		// returns false does the screen exit to the main screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 多选状态下返回则退出多选
			if (inputBar.getVisibility() == View.GONE
					&& copyMoreBar.getVisibility() == View.VISIBLE) {
				inputBar.setVisibility(View.VISIBLE);
				copyMoreBar.setVisibility(View.GONE);
				select = false;
				adapter.setSelectionMode(select, -1);
				adapter.getSelectedMessages().clear();
			} else if (!inputBar.handleBack()) {
				exitToHome();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void exitToHome() {
		// The slide transition is set before the main screen starts and this activity finishes.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		startActivity(AppLifecycleManager.getMainIntent(this));
		finish();
	}

	@Override
	public void updGroupName(String groupId, String groupName) {
		// Only a rename of this group posts the title update; the handler then reads the new name
		// from `groupInfo`.
		if (groupId != null && this.groupId.equals(groupId)) {
			handler.sendEmptyMessage(UPDATE_GROUP_NAME_WHAT);
		}
	}

	@Override
	public void headBitmapLoaded(String userId, Bitmap bitmap) {
		// A newly loaded avatar only marks a refresh, so many avatars arriving together produce at
		// most one redraw per interval.
		if (bitmap != null) {
			markRefreshPending();
		}
	}

	@Override
	public void onMessagesSynced() {
		// After a sync the whole list is reloaded rather than merged.
		handler.sendEmptyMessage(REFRESH_LIST_WHAT);
	}

	@Override
	public void leaveGroup(String groupId, String inviterId) {
		// When the user leaves this group the screen closes.
		if (groupId != null && this.groupId.equals(groupId)) {
			finish();
		}
	}

	/**
	 * These group manager callbacks and the lucky packet callbacks below with empty bodies are
	 * needed by the implemented interfaces; this screen does nothing for them.
	 */
	@Override
	public void joinNewGroup(SIXmppGroupInfo group) {

	}

	@Override
	public void queryMember(String groupId) {

	}

	@Override
	public void queryAllGroups() {

	}

	@Override
	public void removeMember(String groupId, String memberId) {

	}

	@Override
	public void updRoleType(String groupId, String memberId, SIXmppGroupInfo.RoleType type) {

	}

	@Override
	public void joinMember(String groupId, ArrayList<String> memberIds) {

	}

	@Override
	public void luckyPacketMessageSend(LuckyPackeSendMessage msg) {
		// The pop appears only for the special coupon type, and only when the packet is marked as
		// received by the account's bound phone number.
		if (RedPacket.TYPE_SPECIAL.equals(msg.coupon_type)) {
			if (luckyPacketController.isCouponReceivedBy(msg,
					AccountData.getInstance().getBindphonenumber())) {
				showLuckyPacketPop(msg);
			}
		}
	}

	@Override
	public void luckyPacketMessageDisburse(LuckyPackeDisburseMessage msg) {

	}

	@Override
	public void luckyPacketMessageEnterAccount(LuckyPackeEnterAccountMessage msg) {

	}

	@Override
	public void luckyPacketMessageOvertime(LuckyPackeOvertimeMessage msg) {

	}

	@Override
	public void viewMessage(String chatId, ArrayList<SIXmppMessage> msgs) {

	}

	/**
	 * 添加消息并刷新列表。
	 */
	private void addMessageAndRefresh(final SIXmppMessage message) {
		// Scrolling is posted to the UI thread, while storing and staging run on the caller's
		// thread. The message reaches the list on the next timer merge.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				messageList.scrollToBottomDelayed();
			}
		});
		ImDataManager.getInstance().addMessage(groupId, message);
		newMessages.add(message);
		markRefreshPending();
	}

	private void showLuckyPacketPop(final LuckyPackeSendMessage msg) {
		// Built and shown on the UI thread, dropping down from the title view. Any error while
		// showing it is printed and swallowed.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					LuckyPacketNotifyPop luckyPacketPop = new LuckyPacketNotifyPop(
							IMGroupMessageListActivity.this);
					luckyPacketPop.setMessage(msg);
					luckyPacketPop
							.setAnimationStyle(R.style.luckypacket_noti_special_anim_style);
					luckyPacketPop.showAsDropDown(titleView);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results reach this block. The three checks after it use custom result
		// codes, so they are handled outside it.
		if (resultCode == Activity.RESULT_OK) {
			String cameraPicPath = null;
			String photoPicPath = null;
			// Requests 2 and 1002 read the picked image from the returned data; requests 1 and
			// 1001 read the camera's stored photo path.
			if ((requestCode == 2 || requestCode == 1002) && data != null) {
				photoPicPath = ImagePicker.getImagePath(this, data);
			} else if (requestCode == 1 || requestCode == 1001) {
				cameraPicPath = CameraCapture.getPhotoPath();
				File cameraFile = new File(cameraPicPath);
				if (cameraFile.exists()) {
					// The captured photo is rewritten in place through createImageThumbnail. If
					// the file is missing, a failure toast is shown and the method returns,
					// skipping every later check.
					ThumbnailUtils.createImageThumbnail(cameraPicPath, cameraPicPath, 1, false);
				}
				if (!cameraFile.exists()) {
					toastToMessage(getString(R.string.camera) + getString(R.string.fail));
					return;
				}
			}
			// Album picks send each item: a video gets its thumbnail file extracted first if
			// missing, and an image is sent with its original flag. Both selection holders are
			// cleared afterward so the same items are not sent twice.
			if (20010 == requestCode) {
				final List<MediaItem> mediaItems = AlbumSelectionHolder.getSelectedItems();
				if (mediaItems != null && mediaItems.size() > 0) {
					for (int i = 0; i < mediaItems.size(); i++) {
						MediaItem mediaItem = mediaItems.get(i);
						if (mediaItem != null) {
							if (mediaItem.isVideo()) {
								File fileTemp = new File(mediaItem.thumbPath);
								if (!fileTemp.exists()) {
									MediaUtil.extractVideoFrame(mediaItem.videoPath,
											mediaItem.thumbPath);
								}
								groupChat.sendVideoMessage(mediaItem.thumbPath,
										mediaItem.videoPath);
							} else {
								groupChat.sendImageMessage(mediaItem.path,
										mediaItem.original);
							}
						}
					}

					PickedImages.items.clear();
					AlbumSelectionHolder.selection.clear();
				}
			}
			switch (requestCode) {
			// 拍照
			case 1:
				// Camera and gallery photos first go to ImageFilterActivity under request 3; that
				// result sends the filtered image.
				if (cameraPicPath != null) {
					if (groupId != null && !groupId.equals("")) {
						Intent intent = new Intent(this,
								ImageFilterActivity.class);
						intent.putExtra("image_path", cameraPicPath);
						intent.putExtra("data", groupId);
						startActivityForResult(intent, 3);
					}

				}
				break;
			// 选择图库图片
			case 2:
				if (photoPicPath != null) {
					if (groupId != null && !groupId.equals("")) {
						Intent intent = new Intent(this,
								ImageFilterActivity.class);
						intent.putExtra("image_path", photoPicPath);
						intent.putExtra("data", groupId);
						startActivityForResult(intent, 3);
					}
				}
				break;
			case 3:
				if (resultCode == Activity.RESULT_OK) {
					String filePath = data.getStringExtra("imagepath");
					groupChat.sendImageMessage(filePath, false);
				}
				break;
			case 1001:
			case 1002:
				// Uses the camera path when present, otherwise the gallery path, and opens
				// SpeakImageActivity under request 10000.
				String path = cameraPicPath;
				if (path == null) {
					path = photoPicPath;
				}
				Intent sim = new Intent(IMGroupMessageListActivity.this,
						SpeakImageActivity.class);
				sim.putExtra("filePath", path);
				sim.putExtra("oncon_id", groupId);
				sim.putExtra("type", "0");
				startActivityForResult(sim, 10000);
				break;
			// Request 10000 serves two screens. With RESULT_OK it sends an image with audio; with
			// result 10001 it is the mention picker, handled after this switch.
			case 10000:
				if (data != null) {
					Bundle b = data.getExtras();
					String iPath = b.getString("imagepath");
					String wPath = b.getString("audiopath");
					groupChat.sendTalkPicMessage(iPath, wPath);
				}
				break;
			case 10010:
				if (data != null) {
					Bundle b = data.getExtras();
					String imagepath = b.getString("imagepath");
					int snapTime = b.getInt("snapTime");

					if (imagepath != null) {
						groupChat.sendSnapPicMessage(imagepath, snapTime);

					}

				}
				break;
			// Applies the returned time only to a received message at the returned adapter
			// position. The value is saved to the database, then a status redraw is posted.
			case 10100:
				if (data != null) {
					Bundle b = data.getExtras();
					int secondtime = b.getInt("secondtime");
					int postition = b.getInt("position");
					SIXmppMessage msg = (SIXmppMessage) adapter.getItem(postition);
					if (msg.sourceType.ordinal() == SIXmppMessage.SourceType.RECEIVE_MESSAGE.ordinal()) {
						msg.snapTime = secondtime;
						IMDataDB.getInstance().updateMessage(groupId, msg);
						handler.sendEmptyMessage(REFRESH_MSG_WHAT);
					}
				}
				break;
			case 10020:
				if (data != null) {
					// Either one file path comes back in an extra, or the returned URIs are copied
					// into the app's file directory and each copy is sent.
					if (data.hasExtra("oncon_file_path")) {
                        // 应用外部分享
                        String onconFilePath = data.getStringExtra("oncon_file_path");
                        groupChat.sendFileMessage(onconFilePath);
                    } else {
                        for (String filePath : FileUtils.copyUrisToFiles(this,
                                FileUtils.getUrisFromIntent(data), PathUtils.getFileDir())) {
                            groupChat.sendFileMessage(filePath);
                        }
                    }
				}
				break;
			case 10090: {
				if (data != null) {
					Bundle b = data.getExtras();
					String songId = b.getString("songId");
					String songName = b.getString("songName");
					String singer = b.getString("singer");
					String audioUrl = b.getString("songPath");
					String picBigUrl = b.getString("bigImgPath");
					String picSmallUrl = b.getString("smallImgPath");
					// A result without a song id returns at once, which also skips the checks
					// after the switch.
					if (StringUtils2.isEmpty(songId))
						return;
					groupChat.sendMusicMessage(songId, songName, singer,
							audioUrl, picBigUrl, picSmallUrl);
				}
				break;
			}
			case 11223:
				// Coming back from the forward screen leaves multi-select mode, as back does.
				if (inputBar.getVisibility() == View.GONE
						&& copyMoreBar.getVisibility() == View.VISIBLE) {
					inputBar.setVisibility(View.VISIBLE);
					copyMoreBar.setVisibility(View.GONE);
					select = false;
					adapter.setSelectionMode(select, -1);
					adapter.getSelectedMessages().clear();
				}
				break;
			// Only the first path in CameraResultHolder is sent, and the holder is emptied. A path
			// with both "Thumbnail" and ".jpg" is sent as a video whose file name swaps both
			// parts, for example "/x/Thumbnail/a.jpg" gives "/x/Video/a.mp4". Any other path is
			// sent as an original image.
			case 20102:
				List<ImageTextViewData> imageDataList = new ArrayList<ImageTextViewData>();
				if (CameraResultHolder.paths != null
						&& CameraResultHolder.paths.size() > 0) {
					for (String sPath : CameraResultHolder.paths) {
						ImageTextViewData imageData = new ImageTextViewData();
						imageData.image_localpath = sPath;
						imageData.type = 1;
						imageDataList.add(imageData);
					}
					CameraResultHolder.paths = null;
				}
				if (imageDataList.size() > 0) {
					String thumbnailPath = imageDataList.get(0).image_localpath;
					String videoPath = "";
					if (!StringUtils2.isEmpty(thumbnailPath)
							&& thumbnailPath.indexOf("Thumbnail") != -1
							&& thumbnailPath.indexOf(".jpg") != -1) {
						videoPath = thumbnailPath.replace("Thumbnail", "Video")
								.replace(".jpg", ".mp4");
					}
					if (!TextUtils.isEmpty(thumbnailPath)) {
						if (TextUtils.isEmpty(videoPath)) {
							groupChat.sendImageMessage(thumbnailPath, true);
						} else {
							groupChat.sendVideoMessage(thumbnailPath, videoPath);
						}
					}
				}
				break;
			}
		}
		if (requestCode == SHARE_DETAIL_REQUEST
				&& resultCode == SHARE_DETAIL_RESULT) {
			// Finds the displayed message by exact id, copies its status and unread count, and
			// stops at the first match.
			SIXmppMessage msgResult = (SIXmppMessage) data
					.getSerializableExtra("msg");
			for (SIXmppMessage msg : messages) {
				if (msg.id.equals(msgResult.id)) {
					msg.status = msgResult.status;
					msg.noread_count = msgResult.noread_count;
					break;
				}
			}

			handler.sendEmptyMessage(REFRESH_MSG_WHAT);
		}
		if (requestCode == 10086 && resultCode == 10087) {
			// 返回地图消息的内容
			String longitude = data.getStringExtra("longitude");
			String latitude = data.getStringExtra("latitude");
			String addr = data.getStringExtra("addr");
			String address = "";
			String filePath = "";
			if (data.hasExtra("address")) {
				address = data.getStringExtra("address");
			}
			if (data.hasExtra("filePath")) {
				filePath = data.getStringExtra("filePath");
			}
			// Map result: sends the location through a chat created again for this group. The
			// address and file path extras default to empty strings.
			ImManager.getInstance().getGroupChatManager().createChat(groupId).sendLocMessage("bd09ll", longitude,
					latitude, addr, address, filePath);
		}
		if (requestCode == 10000 && resultCode == 10001) {
			useDraft = false;
			if (data != null) {
				AtData newData = (AtData) data.getSerializableExtra("atData");
				if (newData != null) {
					addAtData(newData);
				}

			}
		}
	}

	/**
	 * Adds the mention, hands the whole list to the input bar again, then inserts the member name
	 * at the current cursor position.
	 */
	public void addAtData(AtData data) {
		// 添加对象
		atDataList.add(data);
		// 设置列表给输入栏
		inputBar.setAtDataList(atDataList);
		// 插入@一个人
		int selection = inputBar.getTextSelection();
		inputBar.insertAt(selection, data.memberName);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// Title left button turns drafts back on before leaving; right opens group settings;
		// right2 opens Mspace for the group.
		if (id == R.id.common_title_TV_left) {
			// 左上角功能按钮
			useDraft = true;
			exitToHome();
		} else if (id == R.id.common_title_TV_right) {
			// 右上角功能按钮
			Intent intent = new Intent(this, IMGroupSettingActivity.class);
			intent.putExtra("onconid", groupId);
			startActivity(intent);
		} else if (id == R.id.common_title_TV_right2) {
			operationController.openMspace(groupId);
		} else if (id == R.id.txt_forward) {
			// Forwarding needs at least one selected message. If a selected one cannot be
			// forwarded, a warning appears first and confirming forwards anyway. Either way the
			// forward screen opens under request 11223, and its result ends multi-select mode.
			if (adapter.getSelectedMessages().size() > 0) {
				if (adapter.hasNonForwardableSelected()) {
					ConfirmDialog.show(this,
							R.string.special_msg_tip,
							R.string.dialog_bak, R.string.ok,
							false, new ConfirmCallback() {
								@Override
								public void onCancel() {

								}

								@Override
								public void onConfirm() {
									Intent in = new Intent(IMGroupMessageListActivity.this, ContactMsgCenterActivity2.class);
									in.putExtra("launch",25);
									in.putExtra("SelectDataMap",
											(Serializable) adapter
													.getSelectedMessages());
									in.putExtra("fromWhere",AppConfig.FROM_GROUP_CHAT);
									startActivityForResult(in, 11223);
								}
							});
				} else {
					Intent in = new Intent(IMGroupMessageListActivity.this, ContactMsgCenterActivity2.class);
					in.putExtra("launch",25);
					in.putExtra("SelectDataMap",
							(Serializable) adapter
									.getSelectedMessages());
					in.putExtra("fromWhere",AppConfig.FROM_GROUP_CHAT);
					startActivityForResult(in, 11223);
				}
			} else {
				Toast toast = Toast.makeText(IMGroupMessageListActivity.this,
						getString(R.string.select_one_above),
						Toast.LENGTH_SHORT);
				toast.show();
			}
		} else if (id == R.id.tex_del) {
			ConfirmDialog.show(this, R.string.del_more_tip,
					R.string.dialog_bak, R.string.ok, false,
					new ConfirmCallback() {
						@Override
						public void onCancel() {

						}

						@Override
						public void onConfirm() {
							// Each selected message is deleted by key on a pool of five threads.
							// shutdown lets queued deletions finish without waiting for them, so
							// the bar leaves select mode straight away.
							Iterator<Map.Entry<String, SIXmppMessage>> iterator = adapter
									.getSelectedMessages().entrySet()
									.iterator();
							ExecutorService pool = Executors
									.newFixedThreadPool(5);
							while (iterator.hasNext()) {
								final Map.Entry<String, SIXmppMessage> entry = iterator
										.next();
								pool.execute(() -> {
									try {
										ImDataManager.getInstance().deleteMessageFromThread(
												groupId,
												entry.getKey());

									} catch (Exception e) {
										e.printStackTrace();
									}
                                });

							}
							pool.shutdown();
							inputBar.setVisibility(LinearLayout.VISIBLE);
							copyMoreBar.setVisibility(LinearLayout.GONE);
							select = false;
							adapter.setSelectionMode(select, -1);
						}
					});
		}
	}

	@Override
	public void enterSelectMode(int index) {
		// Swaps the input bar for the forward/delete bar and tells the adapter which item starts
		// the selection.
		inputBar.setVisibility(LinearLayout.GONE);
		copyMoreBar.setVisibility(LinearLayout.VISIBLE);
		select = true;
		adapter.setSelectionMode(select, index);
	}

	private SIXmppMessage forwardMessage(String msgId, String oncoId) {
		// The "contentType" extra is an index into ContentType.values(). A missing extra picks the
		// first constant, and an index past the end throws.
		int type = getIntent().getIntExtra("contentType", 0);
		SIXmppMessage.ContentType msgType = SIXmppMessage.ContentType.values()[type];
		return groupChat.forwardMessage(msgId, oncoId, msgType);
	}

	@Override
	public void receiveMessage(String chatId, SIXmppMessage message) {
		// Only non-null messages for this group are handled; others are ignored.
		if (message != null && chatId != null && chatId.equals(groupId)) {

			// A repeal does not add a row. It updates the time and content type of the displayed
			// message with the same id, compared ignoring case, then marks a refresh.
			if(message.contentType == SIXmppMessage.ContentType.TYPE_REPEAL){
				for (SIXmppMessage msg : messages) {
                    if (message.id.equalsIgnoreCase(msg.id)) {
                        msg.time = message.time;
                        if (msg.contentType != message.contentType) {
                            msg.contentType = message.contentType;
                        }
                        break;
                    }
                }
				markRefreshPending();
				return;
			} else if (SIXmppMessage.ContentType.TYPE_LIVE_START_AND_END == message.contentType) {
				// Live start/end messages are shown only for the two sub types LiveManager
				// recognises; any other sub type is dropped.
				HashMap<String, String> map = OnconIMMessage.parseExtMsg(message.textContent);
				if (LiveManager.isSubTypeOne(map) || LiveManager.isSubTypeTwo(map)) {
					messageList.onMessageReceived(chatId, message);
					ChatNotifier.getInstance().clearChatUnread(thread);
					newMessages.add(message);
					markRefreshPending();
				}
			} else {
				// 将新消息推动到当前视野
				messageList.onMessageReceived(chatId, message);

				// While the chat is open, each new message clears the session's unread count right
				// away and is staged for the next merge.
				ChatNotifier.getInstance().clearChatUnread(thread);
				newMessages.add(message);

				markRefreshPending();
			}

		}
	}

	@Override
	public void statusChanged(List<SIXmppMessage> msgs) {
		try {
			// Updates time and send status on every displayed message whose id matches, ignoring
			// case. It marks a refresh even when nothing matched, and any exception is swallowed.
			for (SIXmppMessage msg : messages) {
				for (SIXmppMessage statusMsg : msgs) {
                    if(statusMsg.id.equalsIgnoreCase(msg.id)){
                        msg.time = statusMsg.time;
                        ChatMessageUtils2.updateSendStatus(msg, statusMsg.status);
                    }
                }
            }
			markRefreshPending();
		} catch (Exception e) {

		}
	}

	@Override
	public void statusChanged(SIXmppMessage msg, String curId, String statusUrl) {
		try {
			// The staged copy in `newMessages` is updated first. Urge status is only ever raised,
			// by comparing ordinals, never lowered.
			for (SIXmppMessage newMsg : newMessages) {
                if(msg.id.equalsIgnoreCase(newMsg.id)){
                    newMsg.time = msg.time;
                    newMsg.repealtime = msg.repealtime;
                    ChatMessageUtils2.updateSendStatus(newMsg, msg.status);
                    if (newMsg.contentType != msg.contentType) {
						newMsg.contentType = msg.contentType;
					}
					if(newMsg.urgestatus.ordinal()<msg.urgestatus.ordinal()){
						newMsg.urgestatus = msg.urgestatus;
					}
					break;
				}
			}
		} catch (Throwable e) {
		}
		try {
			// This local hides the field of the same name. It first records whether the status or
			// content type changed, then is set true to mean the message was found. A message
			// whose id is not among the displayed ones, that is addressed to this group and has
			// `needDB` set, is added through addMessageAndRefresh.
			boolean refreshPending = false;
			for (SIXmppMessage oldMsg : messages) {
				if (msg.id.equalsIgnoreCase(oldMsg.id)) {
					oldMsg.time = msg.time;
					oldMsg.repealtime = msg.repealtime;
					 refreshPending =ChatMessageUtils2.updateSendStatus(oldMsg,msg.status);
					if (oldMsg.contentType != msg.contentType) {
						oldMsg.contentType = msg.contentType;
						refreshPending = true;
					}
					if (refreshPending){
						markRefreshPending();
					}
					refreshPending = true;
					break;
				}
			}
		if(!refreshPending) {
			// 插入消息列表，并且scrollTo最底部
					if (msg.to.equals(groupId) && msg.needDB) {
						addMessageAndRefresh(msg);
					}
				}
		} catch (Exception e) {

		}
	}

	@Override
	public void onLiveStarted() {
		if(AppConfig.LIVE_ENABLED)handler.sendEmptyMessage(LIVE_START_WHAT);
	}

	@Override
	public void onLiveEvent(HashMap<String, String> extMsg) {

		// For type "59", sub types "1" and "2" start or end the live only when the group id
		// matches. An empty sub type with live state "0" runs both resumeLive and enterLive; "5"
		// only resumes; "6" only enters. Those last three do not check the group id. For type
		// "60", op type "6" ends the live for this group.
		String type = extMsg.get("type");

		if ("59".equals(type)) {

			String liveState = extMsg.get("liveState");
			String subType = extMsg.get("subType");
			if ("1".equals(subType) && groupInfo.groupid.equals(extMsg.get("groupId"))) {
				handler.sendEmptyMessage(LIVE_START_WHAT);
			}

			if ("2".equals(subType) && groupInfo.groupid.equals(extMsg.get("groupId"))) {
				handler.sendEmptyMessage(LIVE_END_WHAT);
			}

			if ((TextUtils.isEmpty(subType) && "0".equals(liveState)) || "5".equals(subType)) {
				runOnUiThread(() -> {
					if(AppConfig.LIVE_ENABLED)LiveManager.getInstance().resumeLive(IMGroupMessageListActivity.this);
				});
			}

			if ((TextUtils.isEmpty(subType) && "0".equals(liveState)) || "6".equals(subType)) {
				runOnUiThread(() -> {
					if(AppConfig.LIVE_ENABLED)LiveManager.getInstance().enterLive(IMGroupMessageListActivity.this);
				});
			}

		} else if ("60".equals(type)) {

			String opType = extMsg.get("opType");
			if ("6".equals(opType) && groupInfo.groupid.equals(extMsg.get("groupId"))) {
				handler.sendEmptyMessage(LIVE_END_WHAT);
			}
		}


	}

    @Override
    public void onLiveAdded(String liveId, String groupId) {
        if(AppConfig.LIVE_ENABLED) {
            // Adding and removing a live for this group both make the same tryEnterLive call, and
            // the live manager decides what to do.
            if (!TextUtils.isEmpty(groupId) && groupId.equals(groupInfo.groupid)) {
                LiveManager.getInstance().tryEnterLive(IMGroupMessageListActivity.this, groupInfo.groupid);
            }
        }
    }

    @Override
    public void onLiveRemoved(String liveId, String groupId) {
        if(AppConfig.LIVE_ENABLED) {
            if (!TextUtils.isEmpty(groupId) && groupId.equals(groupInfo.groupid)) {
                LiveManager.getInstance().tryEnterLive(IMGroupMessageListActivity.this, groupInfo.groupid);
            }
        }
    }
}
