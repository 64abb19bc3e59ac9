package com.ralreno.oncon.app.im.ui.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.googlecode.fenravia.IlbcRecorder;
import com.ralreno.oncon.R;
import com.ralreno.oncon.adapter.GridViewFaceAdapter;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.manager.MsgSender;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AtData;
import com.ralreno.oncon.data.BizFuncData;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient;
import unnamed.ApiResult;
import unnamed.CallDialer;
import unnamed.ChatSession;
import unnamed.ImDataManager;
import unnamed.ImManager;
import unnamed.KeyboardUtil;
import unnamed.PathUtils;

/**
 * The input bar under a chat list: a text box, the face (emoji) panel and the send button.
 * After init/setup the bar sends the typed text to its chat itself, adds the sent message to the
 * screen's shared message list and refreshes the list view. Bound with setChatTarget only (the
 * SMS invite screen), the send click goes to the host screen instead.
 */
public class IMMessageInputBar extends LinearLayout implements View.OnClickListener {

	public EditText inputText;
	public View sendButton;
	public View faceButton;
	/** The "+" button that opens more actions. */
	public View extraActionView;
	/** The panel of more actions that the "+" button opens. */
	public View extraPanel;
	/** The voice/keyboard switch. */
	public View secondaryActionView;
	/** The hold-to-talk button that the voice switch shows in place of the text box. */
	public View recordButton;
	/** The plugin grid in the "+" panel: the chat functions that the server lists. */
	public IMMessageAppInputAboveBar appBar;
	public IlbcRecorder recorder;
	public String recordPath;
	public IMMessageFaceBar faceBar;
	public PanelHelper panelHelper = new PanelHelper();

	public ChatSession.ChatType chatType;
	public String mOnconId;
	public String name;
	public List<SIXmppMessage> messages;
	public boolean hideMore;
	/** True when the bar sends messages itself (init/setup); false for setChatTarget. */
	public boolean sendsMessages;
	public View contentView;
	public CallDialer sipController;
	public IMMessageListView listView;
	public GridViewFaceAdapter.Callback faceGroupListener;
	public ArrayList<AtData> atDataList = new ArrayList<AtData>();

	public IMMessageInputBar(Context context) {
		super(context);
		initViews();
	}

	public IMMessageInputBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		setOrientation(VERTICAL);
		LayoutInflater.from(getContext()).inflate(R.layout.app_im_message_inputbar, this);
		inputText = (EditText) findViewById(R.id.im_message__input);
		sendButton = findViewById(R.id.im_message__send);
		faceButton = findViewById(R.id.im_message__face);
		extraActionView = findViewById(R.id.im_message__more);
		secondaryActionView = findViewById(R.id.im_message__voice);
		faceBar = (IMMessageFaceBar) findViewById(R.id.im_message__facebar);
		extraPanel = findViewById(R.id.im_message__extra_panel);
		recordButton = findViewById(R.id.im_message__button_record);
		appBar = (IMMessageAppInputAboveBar) findViewById(R.id.im_message__apps);
		secondaryActionView.setOnClickListener(this);
		recordButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return record(event);
			}
		});
		extraActionView.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		faceButton.setOnClickListener(this);
		inputText.setOnClickListener(this);
		inputText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Send shows while there is text, the "+" button otherwise.
				boolean empty = s.length() == 0;
				sendButton.setVisibility(empty && !hideMore ? View.GONE : View.VISIBLE);
				extraActionView.setVisibility(empty && !hideMore ? View.VISIBLE : View.GONE);
			}
		});
	}

	/** Binds the bar to a chat; sending goes to that chat. */
	public void init(ChatSession.ChatType chatType, String onconId, String name, List<SIXmppMessage> messages, boolean hideMore) {
		setChatTarget(chatType, onconId, name, messages, hideMore);
		this.sendsMessages = true;
		if (faceBar != null) {
			faceBar.bind(chatType, onconId, messages, inputText);
			faceBar.setFaceGroupLister(faceGroupListener);
		}
	}

	public void setup(ChatSession.ChatType chatType, String onconId, String name, List<SIXmppMessage> messages, boolean hideMore) {
		init(chatType, onconId, name, messages, hideMore);
	}

	/** Sets the target only; the host handles the send click. */
	public void setChatTarget(ChatSession.ChatType chatType, String onconId, String name, List<SIXmppMessage> messages, boolean hideMore) {
		this.chatType = chatType;
		this.mOnconId = onconId;
		this.name = name;
		this.messages = messages;
		this.hideMore = hideMore;
		if (hideMore) {
			extraActionView.setVisibility(View.GONE);
			sendButton.setVisibility(View.VISIBLE);
		}
	}

	public void setmOnconId(String onconId) {
		this.mOnconId = onconId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setContentView(View contentView) {
		this.contentView = contentView;
	}

	public void setSIPController(CallDialer sipController) {
		this.sipController = sipController;
	}

	public void setListView(IMMessageListView listView) {
		this.listView = listView;
	}

	public void setFaceGroupLister(GridViewFaceAdapter.Callback callback) {
		this.faceGroupListener = callback;
		if (faceBar != null) {
			faceBar.setFaceGroupLister(callback);
		}
	}

	public void setAtDataList(ArrayList<AtData> atDataList) {
		this.atDataList = atDataList;
	}

	public String getText() {
		return inputText.getText().toString();
	}

	public void setText(String text) {
		inputText.setText(text);
	}

	public int getTextSelection() {
		return inputText.getSelectionStart();
	}

	public void setTextSelection(int index) {
		inputText.setSelection(Math.max(0, Math.min(index, inputText.getText().length())));
	}

	/** Puts an @ mention at index and moves the cursor after it. */
	public void insertAt(int index, String text) {
		Editable editable = inputText.getText();
		if (index < 0 || index > editable.length()) {
			index = editable.length();
		}
		editable.insert(index, text);
		setTextSelection(index + text.length());
		switchToTextInput();
	}

	/** Shows the text box (leaving the voice mode) and focuses it. */
	public void switchToTextInput() {
		recordButton.setVisibility(View.GONE);
		inputText.setVisibility(View.VISIBLE);
		inputText.requestFocus();
	}

	public void hideEmoji() {
		if (faceBar != null) {
			faceBar.setVisibility(View.GONE);
		}
	}

	/** Closes the keyboard and the panels opened from the bar. */
	public void hideShortCut() {
		KeyboardUtil.hideSoftInput(getContext(), inputText);
		hideEmoji();
	}

	/** Closes an open panel. Returns false when there was none, so the screen handles back. */
	public boolean handleBack() {
		if (faceBar != null && faceBar.getVisibility() == View.VISIBLE) {
			hideEmoji();
			return true;
		}
		if (extraPanel.getVisibility() == View.VISIBLE) {
			extraPanel.setVisibility(View.GONE);
			return true;
		}
		return false;
	}

	public boolean consumeBackPress() {
		return handleBack();
	}

	public void resume() {
		inputText.setEnabled(true);
	}

	public void pause() {
		KeyboardUtil.hideSoftInput(getContext(), inputText);
	}

	public void onHostResume() {
		resume();
	}

	public void onHostPause() {
		pause();
	}

	public void release() {
		pause();
		listView = null;
		sipController = null;
		contentView = null;
	}

	public void destroy() {
		release();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.im_message__send) {
			if (sendsMessages) {
				sendText();
			} else if (getContext() instanceof View.OnClickListener) {
				((View.OnClickListener) getContext()).onClick(v);
			}
		} else if (id == R.id.im_message__face) {
			if (faceBar.getVisibility() == View.VISIBLE) {
				faceBar.hide(true);
			} else {
				faceBar.show();
			}
		} else if (id == R.id.im_message__more) {
			hideEmoji();
			extraPanel.setVisibility(extraPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			if (extraPanel.getVisibility() == View.VISIBLE && appBar.funcs.isEmpty()) {
				loadApps();
			}
		} else if (id == R.id.im_message__voice) {
			if (recordButton.getVisibility() == View.VISIBLE) {
				switchToTextInput();
			} else {
				hideShortCut();
				extraPanel.setVisibility(View.GONE);
				inputText.setVisibility(View.GONE);
				recordButton.setVisibility(View.VISIBLE);
			}
		} else if (id == R.id.im_message__input) {
			hideEmoji();
			extraPanel.setVisibility(View.GONE);
		}
	}

	/** Fetches the chat functions of the user's enterprise into the plugin grid; the grid launches them for this chat. */
	public void loadApps() {
		final String enterCode = MyApplication.getApplicationInstance().settingsStore.getEnterCode();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ApiResult result = new ApiClient(getContext()).getFunctionList(enterCode, "");
				post(new Runnable() {
					@Override
					public void run() {
						if ("0".equals(result.getStatus()) && result.getData() instanceof List) {
							appBar.updateApps(mOnconId, (List<BizFuncData>) result.getData());
						}
					}
				});
			}
		}).start();
	}

	/** Hold to talk: records while the button is held and sends the recording on release. */
	public boolean record(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			recordPath = PathUtils.getRecordDir() + System.currentTimeMillis() + ".caf";
			recorder = new IlbcRecorder();
			try {
				recorder.setSavePath(recordPath);
				recorder.startRecord();
			} catch (Exception e) {
				recorder = null;
				android.widget.Toast.makeText(getContext(), R.string.im_mic_inuse, android.widget.Toast.LENGTH_SHORT).show();
			}
		} else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
				&& recorder != null) {
			recorder.stopRecord();
			IlbcRecorder done = recorder;
			recorder = null;
			if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				return true;
			}
			if (done.getRecordDuration() / 1000 < 1L) {
				android.widget.Toast.makeText(getContext(), R.string.record_time_short, android.widget.Toast.LENGTH_SHORT).show();
				return true;
			}
			SIXmppThreadInfo.Type type = chatType == ChatSession.ChatType.GROUP ? SIXmppThreadInfo.Type.GROUP
					: chatType == ChatSession.ChatType.BATCH ? SIXmppThreadInfo.Type.BATCH : SIXmppThreadInfo.Type.P2P;
			showSent(MsgSender.getInstance().sendAudioMessage(mOnconId, recordPath, type));
		}
		return true;
	}

	/** Adds a message sent from this chat to the list row and the screen. */
	public void showSent(SIXmppMessage message) {
		if (message != null) {
			ImDataManager.getInstance().addMessage(mOnconId, message);
		}
		if (message != null && messages != null && !messages.contains(message)) {
			messages.add(message);
		}
		if (listView != null) {
			listView.refreshMessages();
			listView.scrollToBottomDelayed();
		}
	}

	/**
	 * Sends the typed text to the bound chat (the @ mentions with it in a group), adds the sent
	 * message to the shared list, shows it and empties the box. Blank text is not sent.
	 */
	public SIXmppMessage sendText() {
		String text = getText();
		if (TextUtils.isEmpty(text.trim()) || mOnconId == null) {
			return null;
		}
		SIXmppMessage message;
		if (chatType == ChatSession.ChatType.GROUP) {
			ArrayList<String> atList = new ArrayList<String>();
			for (AtData at : atDataList) {
				if (at.memberName != null && text.contains(at.memberName.trim())) {
					atList.add(at.membermobile);
				}
			}
			message = ImManager.getInstance().getGroupChatManager().createChat(mOnconId).sendTextMessage(text, atList);
			atDataList.clear();
		} else if (chatType == ChatSession.ChatType.BATCH) {
			message = MsgSender.getInstance().sendTextMessage(mOnconId, text, SIXmppThreadInfo.Type.BATCH, true);
		} else {
			message = ImManager.getInstance().getChatManager().createChat(mOnconId).sendTextMessage(text);
		}
		setText("");
		showSent(message);
		return message;
	}

	/** Keeps the panels under the bar in step with a new screen size. */
	public class PanelHelper {
		public void refreshLayout() {
			if (faceBar != null && faceBar.getVisibility() == View.VISIBLE) {
				faceBar.requestLayout();
			}
			requestLayout();
		}

		public void onConfigurationChanged() {
			refreshLayout();
		}
	}
}
