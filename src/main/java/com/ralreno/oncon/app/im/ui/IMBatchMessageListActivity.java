/*
 * A chat screen for a batch thread, whose id is a comma-separated list of recipient ids. onCreate
 * resolves each id to a name, gets or creates the ChatSession in ImDataManager, and wires the
 * input bar, message list view and adapter around one shared message list. Send-status callbacks
 * and timezone broadcasts are turned into MessageHandler messages that refresh the list.
 * onActivityResult takes results from the camera, gallery, file, music, location and album
 * screens, chains some of them into further screens, and sends the final content as BATCH
 * messages. Multi-select mode swaps the input bar for a forward/delete bar, and drafts are saved
 * on pause and restored on resume.
 */
package com.ralreno.oncon.app.im.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppSendMessageListener;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.core.OnconIMCore;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.data.ThumbnailUtils;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity2;
import com.ralreno.oncon.app.im.ui.common.IMMessageInputBar;
import com.ralreno.oncon.app.im.ui.common.IMMessageListView;
import com.ralreno.oncon.widget.TitleView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AlbumSelectionHolder;
import unnamed.AppConfig;
import unnamed.CallDialer;
import unnamed.CameraCapture;
import unnamed.ChatSession;
import unnamed.ConfirmCallback;
import unnamed.ConfirmDialog;
import unnamed.ContactNameResolver;
import unnamed.DraftStore;
import unnamed.FileUtils;
import unnamed.ImDataManager;
import unnamed.ImManager;
import unnamed.ImagePicker;
import unnamed.InputBarTouchListener;
import unnamed.MediaItem;
import unnamed.MediaUtil;
import unnamed.MessageListAdapter;
import unnamed.PathUtils;
import unnamed.PickedImages;
import unnamed.SelectionListener;
import unnamed.StringUtils2;

public class IMBatchMessageListActivity extends BaseActivity implements SIXmppSendMessageListener, SelectionListener {

	/**
	 * What codes for MessageHandler: redraw the list, or append msg.obj and then redraw.
	 */
	public static final int MSG_REFRESH = 300;

	public static final int MSG_ADD_MESSAGE = 301;

	public IMMessageInputBar inputBar;

	public IMMessageListView listView;

	public MessageListAdapter adapter;
	/**
	 * True while the forward/delete bar replaces the input bar.
	 */
	public boolean editMode = false;

	public static final String ACTION_TIMEZONE_CHANGED = "android.intent.action.TIMEZONE_CHANGED";

	public CallDialer sipController;
	public TitleView titleView;
	public String threadId = "";
	public ChatSession threadInfo;
	/**
	 * The thread's message list, shared by reference with the input bar, list view and adapter.
	 * MSG_ADD_MESSAGE appends to it, and statusChanged searches it by id.
	 */
	public ArrayList<SIXmppMessage> selectedMessages = new ArrayList<SIXmppMessage>();

	public View contentView;
	public LinearLayout copyMoreLayout;
	public TextView forwardText;
	public TextView deleteText;

	public String threadName = "";

	public ContactNameResolver nameResolver;

	public ChatSession.ChatType threadType;
	public String entrance = ""; //标记进入当前页面入口，默认""

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		threadType = ChatSession.ChatType.BATCH;
    	nameResolver = unnamed.ImDataManager.getInstance().getContactNameResolver();
		sipController = new CallDialer(this);
		threadId = getIntent().getStringExtra("data");
		threadInfo = unnamed.ImDataManager.getInstance().getThreadMap().get(threadId);
		if(getIntent().hasExtra("entrance")){
			entrance = getIntent().getStringExtra("entrance");
		}
		// Names are joined in id order, e.g. "a,b" becomes resolveName("a") + "," +
		// resolveName("b").
		StringBuffer sb = new StringBuffer();
		int i = 0;
		for(String id : threadId.split(",")){
			if(i > 0){
				sb.append(",");
			}
			sb.append(nameResolver.resolveName(id));
			i++;
		}
		threadName = sb.toString();
		// A new session is registered under threadId so later lookups through ImDataManager share
		// this instance.
		if(threadInfo == null){
			threadInfo = new ChatSession(threadId,threadName,new ArrayList<SIXmppMessage>(),threadType);
			unnamed.ImDataManager.getInstance().addThread(threadId, threadInfo);
		}

		setContentView(R.layout.app_im_message);
		contentView = findViewById(R.id.contentLayout);
		inputBar = (IMMessageInputBar) findViewById(R.id.im_message__input_layout);
		copyMoreLayout = (LinearLayout) findViewById(R.id.copymorelayout);
		forwardText = (TextView) findViewById(R.id.txt_forward);
		deleteText = (TextView) findViewById(R.id.tex_del);
		// The input bar is given the content view, controller and list view that it works with.
		inputBar.setContentView(contentView);
		inputBar.setSIPController(sipController);
		inputBar.setup(threadType,threadId,threadName,selectedMessages, false);
		listView = (IMMessageListView) findViewById(R.id.im_message__list);
		inputBar.setListView(listView);
		setupListAdapter();

		titleView = (TitleView) findViewById(R.id.title);
		titleView.setTitle(threadName);

		// Paired with removeSendMessageListener in onDestroy.
		unnamed.ImManager.getInstance().getSendMessageCenter().addSendMessageListener(this);
		// 注册时区变化广播
		registerTimezoneReceiver();
		// An optional message id from the intent is passed to loadHistory.
		if(getIntent().hasExtra("Key_selected_msg_id")){
			String msgId = getIntent().getStringExtra("Key_selected_msg_id");
			Log.d("msgId:"+msgId);
			listView.loadHistory(msgId);
		}
	}

	/**
	 * 设置平滑过渡动画
	 */
	public void finishWithAnimation() {
		overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_right);
		finish();
	}

	/**
	 * Built with no Looper argument when the activity is constructed, so it runs on the main
	 * thread. Callers anywhere can post to it to update the list.
	 */
	public class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_REFRESH:
					listView.refreshMessages();
					break;

				case MSG_ADD_MESSAGE:
					SIXmppMessage m = (SIXmppMessage) msg.obj;
					selectedMessages.add(m);
					listView.refreshMessages();
					break;
			}
		}
	};

	public MessageHandler handler = new MessageHandler();

	public void setupListAdapter() {
		// Without a thread id, no adapter or touch listener is installed.
		if (threadId != null) {
			listView.initChat(threadId,selectedMessages);
			adapter = new MessageListAdapter(this, sipController, threadId, threadName, selectedMessages, threadType);
			listView.setAdapter(adapter);
			listView.setOnTouchListener(new InputBarTouchListener(inputBar));
		}
	}

	public BroadcastReceiver timezoneReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Only a refresh is posted; the redraw happens on the handler's thread.
			if (ACTION_TIMEZONE_CHANGED.equals(action)) {
				handler.sendEmptyMessage(MSG_REFRESH);
			}
		}
	};

	/*
	 * 注册时区变化的广播
	 */
	public void registerTimezoneReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_TIMEZONE_CHANGED);

		registerReceiver(timezoneReceiver, filter);
	}

	/**
	 * 捕捉返回事件按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first leaves multi-select mode, restoring the input bar and clearing the
			// adapter's selection. Next the input bar may consume the press. Otherwise the screen
			// finishes, so back is always reported handled.
			if(inputBar.getVisibility() == View.GONE && copyMoreLayout.getVisibility() == View.VISIBLE){
				inputBar.setVisibility(View.VISIBLE);
				copyMoreLayout.setVisibility(View.GONE);
				editMode = false;
				adapter.setSelectionMode(editMode, -1);
				adapter.getSelectedMessages().clear();
				return true;
			}

			if (inputBar.consumeBackPress()) {
				return true;
			}
			finishWithAnimation();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			String imagePath = null;
			// Gallery codes (2, 1002) read the path from the picker result; with no data,
			// imagePath stays null.
			if (requestCode == 2 || requestCode == 1002) {
				if (data == null) {
				}else{
					imagePath = ImagePicker.getPathFromResult(this, data);
				}

			} else if (requestCode == 1 || requestCode == 1001) {
				// Camera codes (1, 1001) read the path CameraCapture wrote and rebuild the image
				// in place at the same path, with a toast and early return when the file is
				// missing.
				imagePath = CameraCapture.getImagePath();
				File file = new File(imagePath);
				if (file.exists()) {
					ThumbnailUtils.createImageThumbnail(imagePath,
							imagePath, 1, false);
				}

				if (!file.exists()) {
					toastToMessage(getString(R.string.camera)
							+ getString(R.string.fail));
					return;
				}
			} else if (requestCode == 3) {
				if (resultCode == Activity.RESULT_OK) {
					String newfilepath = data.getStringExtra("imagepath");
					// Code 3 is the image filter screen's result, started below for codes 1 and 2.
					OnconIMCore.getInstance().sendImageMessage(threadId, newfilepath, false,  SIXmppThreadInfo.Type.BATCH);
					return;
				}
			} else if (requestCode == 10000) {
				// 发送语音图片
				if (data != null) {
					Bundle bundle = data.getExtras();
					imagePath = bundle.getString("imagepath");
					String audiopath = bundle.getString("audiopath");
					// Code 10000 is the speak-image screen's result, started below for codes 1001
					// and 1002.
					OnconIMCore.getInstance().sendTalkPicMessage(threadId, imagePath, audiopath, SIXmppThreadInfo.Type.BATCH);
					return;
				}
			} else if (requestCode == 10010) {
				// 阅后即焚图片
				if (data != null) {
					Bundle bundle = data.getExtras();
					imagePath = bundle.getString("imagepath");
					int mSnapTime = bundle.getInt("snapTime");
					if (imagePath != null) {
						OnconIMCore.getInstance().sendSnapPicMessage(threadId,imagePath,mSnapTime,SIXmppThreadInfo.Type.BATCH);
					}
					return;
				}
			} else if (requestCode == 10100) {
				//阅后即焚查看图片
				if (data != null) {
					Bundle bundle = data.getExtras();
					int figureTime = bundle.getInt("secondtime");
					int position = bundle.getInt("position");
					// Updates the snap time of a received message at the returned adapter
					// position, then persists it and refreshes.
					SIXmppMessage message = (SIXmppMessage) adapter.getItem(position);
					if ((message.sourceType.ordinal() == SIXmppMessage.SourceType.RECEIVE_MESSAGE.ordinal())) {
						// 修改阅后即焚数据库时间
						message.snapTime = figureTime;
						IMDataDB.getInstance().updateMessage(threadId,message);
						handler.sendEmptyMessage(MSG_REFRESH);
					}
				}
			}else if (10020 == requestCode) {
				if(data!=null){
					// A single path extra is sent directly; otherwise each URI in the result is
					// copied into the file directory and each copy is sent.
					if(data.hasExtra("oncon_file_path")){
						String filePath = data.getStringExtra("oncon_file_path");
						OnconIMCore.getInstance().sendFileMessage(threadId, filePath, SIXmppThreadInfo.Type.BATCH);
					}else{
						for (String s : FileUtils.copyUrisToFiles(this, FileUtils.getUrisFromIntent(data), PathUtils.getFileDir())) {
							OnconIMCore.getInstance().sendFileMessage(threadId, s, SIXmppThreadInfo.Type.BATCH);
						}
					}

				}
			}else if(10090 == requestCode){//分享一起听
				if(data!=null){
					Bundle bundle = data.getExtras();
					String songId = bundle.getString("songId");
					String songName = bundle.getString("songName");
					String singer = bundle.getString("singer");
					String songPath = bundle.getString("songPath");
					String bigImgPath = bundle.getString("bigImgPath");
					String smallImgPath = bundle.getString("smallImgPath");
					// Without a song id, nothing is sent.
					if(StringUtils2.isEmpty(songId)){
						return;
					}
					//发消息
					OnconIMCore.getInstance().sendMusicMessage(threadId, songId, songName, singer, songPath,bigImgPath,smallImgPath, SIXmppThreadInfo.Type.BATCH);
				}
			}

			// Separate from the chain above. Each album item is sent as a video or an image, and
			// both static selections are cleared afterwards.
			if (20010 == requestCode) {
				List<MediaItem> selectedItems = AlbumSelectionHolder.getSelectedItems();

				if (selectedItems!=null&&selectedItems.size()>0) {
					for (int i = 0; i < selectedItems.size(); i++) {
						MediaItem item = selectedItems.get(i);
						if(item!=null){
							if(item.isVideo()){	//视频
								// When the thumbnail file is absent, a first frame is extracted into
								// thumbPath before the send.
								if(!new File(item.thumbPath).exists()){
									//提取视频第一帧
									MediaUtil.extractVideoFrame(item.videoPath, item.thumbPath);
								}
								OnconIMCore.getInstance().sendVideoMessage(threadId, item.videoPath, item.thumbPath, SIXmppThreadInfo.Type.BATCH);

							}else{	//图片
								OnconIMCore.getInstance().sendImageMessage(threadId, item.imagePath, item.original, SIXmppThreadInfo.Type.BATCH);
							}


						}
					}

					PickedImages.picked.clear();
					AlbumSelectionHolder.selected.clear();

				}
			}

			// Second stage of the photo flow: 1 and 2 open the filter screen (result code 3), and
			// 1001 and 1002 open the speak-image screen (result code 10000).
			if (requestCode == 1
					|| requestCode == 2) {
				if (imagePath != null) {
					if (threadId != null && !threadId.equals("")) {
						Intent cameraFilter = new Intent(this,
								ImageFilterActivity.class);// 图片滤镜类
						cameraFilter.putExtra("image_path", imagePath);
						cameraFilter.putExtra("data", threadId);
						startActivityForResult(cameraFilter, 3);

					}
				}

			} else if (requestCode == 1001 || requestCode == 1002) {

				Intent mintent = new Intent(this, SpeakImageActivity.class);
				mintent.putExtra("filePath", imagePath);
				mintent.putExtra("oncon_id", threadId);
				mintent.putExtra("type", "0");
				startActivityForResult(mintent, 10000);

			}
		}

		// Checked outside the RESULT_OK block because the location screen returns its own result
		// code 10087. Address and image path default to "" when absent, and coordinates are tagged
		// "bd09ll".
		if (requestCode == 10086 && resultCode == 10087) {
			String longitude = data.getStringExtra("longitude");
			String latitude = data.getStringExtra("latitude");
			String addr = data.getStringExtra("addr");
			String address = "";
			String intent_address = "address";
			if (data.hasExtra(intent_address)) {
				address = data.getStringExtra(intent_address);
			}
			String filepath = "";
			String intent_imagepath = "filePath";
			if (data.hasExtra(intent_imagepath)) {
				filepath = data.getStringExtra(intent_imagepath);
			}
			OnconIMCore.getInstance().sendLocMessage(threadId, "bd09ll",
					longitude, latitude, addr, address, filepath,
					SIXmppThreadInfo.Type.BATCH);
		}
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Lets the input bar's panel helper adjust to the new configuration.
		inputBar.panelHelper.onConfigurationChanged();
	}

	@Override
	public void onDestroy() {
		unnamed.ImManager.getInstance().getSendMessageCenter().removeSendMessageListener(this);
		listView.unregisterMessageListener();

		super.onDestroy();
		if (timezoneReceiver != null) {
			unregisterReceiver(timezoneReceiver);
		}
		inputBar.destroy();
		if (adapter != null) {
			adapter.stopVoicePlaying();
		}
	}

	@Override
	public void statusChanged(List<SIXmppMessage> messages) {

	}

	@Override
	public void statusChanged(SIXmppMessage message, String oldMid,
			String toNmuber) {
		try {
			boolean exits = false;
			boolean ischange = false;
			// Ids are compared case-insensitively. Time and repeal time are always copied, but a
			// refresh is posted only when the status actually differs; a time-only update redraws
			// nothing.
			for (int i = 0; i < selectedMessages.size(); i++) {
				SIXmppMessage selectedMessage = selectedMessages
						.get(i);
				if (message.id
						.equalsIgnoreCase(selectedMessage.id)) {
					exits = true;
					selectedMessage.time = message.time;
					selectedMessage.repealtime = message.repealtime;

					if (selectedMessage.status != message.status) {
						selectedMessage.status = message.status;
						ischange = true;
					}
					if (ischange) {
						handler.sendEmptyMessage(MSG_REFRESH);
					}
					break;
				}
			}
			// An unknown message joins the list only if it is addressed to this thread and has
			// needDB set.
			if (!exits) {
				if (message.to.equals(threadId)) {
					if (message.needDB) {
						addMessage(message);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onSelectionModeChanged(int selectedItemCount) {
		// Entering selection mode swaps the input bar for the forward/delete bar.
		inputBar.setVisibility(View.GONE);
		copyMoreLayout.setVisibility(View.VISIBLE);
		editMode = true;
		adapter.setSelectionMode(editMode, selectedItemCount);

	}


	public void addMessage(SIXmppMessage message){
		// Stored in the data manager here, but appended to the shared list only when the handler
		// runs on the main thread.
		unnamed.ImDataManager.getInstance().addMessage(threadId, message);
		handler.obtainMessage(MSG_ADD_MESSAGE, message).sendToTarget();
	}


	@Override
	public void onResume() {
		inputBar.setText(DraftStore.getInstance().getDraft(threadId));
		// Places the cursor after the restored draft.
		inputBar.setTextSelection(inputBar.getText().length());
		inputBar.resume();
		super.onResume();
	}

	@Override
	public void onPause() {
		// Saves the input text under threadId so onResume can restore it.
		DraftStore.getInstance().saveDraft(threadId, inputBar.getText());
		inputBar.pause();
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.common_title_TV_left:
				finishWithAnimation();
				break;
			case R.id.common_title_TV_right:
				Intent intent = new Intent(IMBatchMessageListActivity.this,
						IMBatchSettingActivity.class);
				intent.putExtra("onconid", threadId);
				startActivity(intent);
				break;
			case R.id.txt_forward:
				// Forwarding needs at least one selection; otherwise a toast is shown. If any
				// selected message is non-forwardable, a confirm dialog comes first. Both paths
				// open the contact picker with the selected map and request code 11223.
				if (adapter.getSelectedMessages().size() > 0) {
					if(adapter.hasNonForwardableSelected()) {
						ConfirmDialog.show(this, R.string.special_msg_tip, R.string.dialog_bak, R.string.ok, false, new ConfirmCallback() {
							@Override
							public void onConfirm() {
								Intent intent = new Intent(IMBatchMessageListActivity.this,
										ContactMsgCenterActivity2.class);
								intent.putExtra("launch", 25);
								intent.putExtra("SelectDataMap", (Serializable) adapter.getSelectedMessages());
								intent.putExtra("fromWhere", AppConfig.FROM_BATCH_MESSAGE);
								startActivityForResult(intent, 11223);
							}
							@Override
							public void onCancel() {
							}
						});
					}else{
						intent = new Intent(IMBatchMessageListActivity.this,
								ContactMsgCenterActivity2.class);
						intent.putExtra("launch", 25);
						intent.putExtra("SelectDataMap", (Serializable) adapter.getSelectedMessages());
						intent.putExtra("fromWhere", AppConfig.FROM_BATCH_MESSAGE);
						startActivityForResult(intent, 11223);
					}

				}else{
					Toast.makeText(this, getString(R.string.select_one_above), Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.tex_del:
				ConfirmDialog.show(this, R.string.del_more_tip, R.string.dialog_bak, R.string.ok, false, new ConfirmCallback() {
					@Override
					public void onConfirm() {
						//调用删除方法
						Iterator<Map.Entry<String, SIXmppMessage>> iter = adapter.getSelectedMessages().entrySet().iterator();
						// Each selected key is deleted on a five-thread pool. shutdown lets queued
						// deletions finish but does not wait, so the selection bar closes before
						// they complete.
						ExecutorService service = Executors.newFixedThreadPool(5);
						while (iter.hasNext()) {
							Map.Entry<String, SIXmppMessage> entry = iter.next();
							service.execute(()->{
								try{
									unnamed.ImDataManager.getInstance().deleteMessageFromThread(threadId, entry.getKey());
								}catch(Exception e){
									e.printStackTrace();
								}
							});

						}
						service.shutdown();
						inputBar.setVisibility(View.VISIBLE);
						copyMoreLayout.setVisibility(View.GONE);
						editMode = false;
						adapter.setSelectionMode(editMode, -1);
					}
					@Override
					public void onCancel() {
					}
				});
				break;
		}
	}
}
