/*
 * Status line under a chat message that shows sent, arrived, read or failed text, plus an unread
 * count and a one-time unread-arrow tip for groups. setMessage must be called before setSendStatus
 * or a click, since both use the stored message. setSendStatus changes that message in place and
 * posts a redraw through StatusHandler. A non-empty onconId marks a group chat, which enables the
 * read-list click, the unread icon and the tip. position, lastPosition and lastShowTime let a
 * rebound row keep the tip during its 4-second window.
 */
package com.ralreno.oncon.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;
import com.ralreno.oncon.app.im.ui.IMMessageReadListActivity;
import com.ralreno.oncon.application.MyApplication;

import unnamed.AppConfig;

/**
 * 会话消息体下面的状态文字显示类
 * 
 */
public class MsgSendStatusView extends LinearLayout implements
		View.OnClickListener {

	public TextView statusText;
	public ImageView noReadIcon;
	public SIXmppMessage message;
	public String onconId;
	/**
	 * The only message code StatusHandler acts on; it triggers updateStatusView.
	 */
	public static final int WHAT_REFRESH = 0;
	public boolean statusShown = false;// 是否显示状态文字,有些消息是不显示的
	/**
	 * The list row this view now shows, set through setPosition and compared with lastPosition
	 * when deciding whether to show the tip again.
	 */
	public int position;
	/**
	 * -1 means this view has not shown the unread tip yet.
	 */
	public int lastPosition = -1;
	public long lastShowTime = 0;
	public TextView unreadTip;
	/**
	 * Created in a field initializer, so it uses the looper of the thread that builds the view,
	 * and the redraw runs on that thread.
	 */
	public StatusHandler refreshHandler = new StatusHandler();

	@SuppressLint("HandlerLeak")
	public class StatusHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case WHAT_REFRESH:
				updateStatusView();
				break;
			}
		}

	}

	public MsgSendStatusView(Context context) {
		super(context);
		initView();
	}

	public MsgSendStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@SuppressLint("NewApi")
	public MsgSendStatusView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}


	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.message_sendstatus,
				this);
		statusText = (TextView) this.findViewById(R.id.memo);
		noReadIcon = (ImageView) this.findViewById(R.id.icon);
		unreadTip = (TextView) this.findViewById(R.id.im_message_listitem_unreadtip);
		setOnClickListener(this);
	}

	public void setMessage(SIXmppMessage msg, String onconId) {
		message = msg;
		this.onconId = onconId;
		updateStatusView();
	}

	/**
	 * Changes the shared SIXmppMessage itself, so other holders of it see the new status and
	 * count. The redraw is posted rather than called directly, so it runs on the handler's looper
	 * thread.
	 */
	public void setSendStatus(SIXmppMessage.SendStatus status,
			String noread_count) {
		message.status = status;
		message.noread_count = noread_count;
		refreshHandler.sendEmptyMessage(WHAT_REFRESH);
	}

	private void updateStatusView() {
		// Hidden first and shown again only by the group branches below, so a reused row does not
		// keep an old icon.
		noReadIcon.setVisibility(View.GONE);
		switch (message.status) {
		case STATUS_SENT:
			statusText.setText(R.string.send);
			statusText.setTextColor(this.getContext().getResources()
					.getColor(R.color.im_send));
			statusShown = true;
			break;
		case STATUS_DRAFT:
			statusShown = false;// 草稿不显示状态文字
			statusText.setText("");
			break;
		case STATUS_ARRIVED:
			if (AppConfig.SHOW_READ_STATUS) {
				// 群组时显示未读人数
				if (!TextUtils.isEmpty(onconId)) {
					statusText.setTextColor(this.getContext().getResources().getColor(R.color.im_noread));
					// A count such as "3" shows the formatted unread text with 3. An empty count
					// or "0" shows the generic partly-unread text instead.
					if(!TextUtils.isEmpty(message.noread_count)&&!message.noread_count.equals("0")){
						statusText.setText(this.getContext().getString(R.string.msg_sendstatus_noread,
								message.noread_count));
						statusText.setTextColor(this.getContext().getResources().getColor(R.color.im_noread));
					}else {
						statusText.setText(R.string.msg_sendstatus_partnoread);
					}
					noReadIcon.setVisibility(View.VISIBLE);
				} else {
					statusText.setText(R.string.msg_sendstatus_toserver);
					statusText.setTextColor(this.getContext().getResources().getColor(R.color.im_send));
				}
			} else {
				statusText.setText(R.string.msg_sendstatus_toserver);
				statusText.setTextColor(this.getContext().getResources()
						.getColor(R.color.im_send));
			}
			statusShown = true;
			break;
		case STATUS_ERROR:
			statusText.setText(R.string.im_unarrived);
			statusText.setTextColor(Color.RED);
			statusShown = true;
			break;
		case STATUS_NULL:
			statusShown = false;
			statusText.setText("");
			break;
		case STATUS_READED:
			statusText.setText(R.string.msg_sendstatus_readed);
			statusText.setTextColor(this.getContext().getResources()
					.getColor(R.color.im_send));
			if(!TextUtils.isEmpty(onconId)){//显示已读未读
				noReadIcon.setVisibility(View.VISIBLE);
			}
			statusShown = true;
			break;
		default:
			statusShown = false;
			statusText.setText("");
			break;
		}

		// The unread arrow is handled only for group messages in ARRIVED state; every other case
		// hides it.
		if(!TextUtils.isEmpty(onconId)){
			//是群组时，为消息列表添加未读箭头
			if(message.status == SIXmppMessage.SendStatus.STATUS_ARRIVED){
				// On the first display the settings store allows, the tip is shown, marked as
				// shown, and its row and time are recorded for the rebind check below.
				if(MyApplication.getApplicationInstance().settingsStore.shouldShowUnreadTip()){
					lastPosition = position;
					lastShowTime = System.currentTimeMillis();
					unreadTip.setVisibility(View.VISIBLE);
					MyApplication.getApplicationInstance().settingsStore.markUnreadTipShown();
					// The Handler is bound to the current thread's looper and hides the tip after
					// 4000 ms; the runnable keeps this view referenced until then.
					Handler delay = new Handler();
					delay.postDelayed(new Runnable() {
						@Override
						public void run() {
							unreadTip.setVisibility(View.GONE);
						}
					},4000);
				}else{
					// For example, if the tip was shown at t and the same position is rebound at
					// t+1500 ms, it is shown again; only the first timer hides it. A different row
					// or a later time clears lastShowTime and hides the tip.
					if(position==lastPosition
							&&lastShowTime!=0
							&&lastShowTime<System.currentTimeMillis()
							&&(System.currentTimeMillis()-lastShowTime)<4000){
						unreadTip.setVisibility(View.VISIBLE);
						MyApplication.getApplicationInstance().settingsStore.markUnreadTipShown();
					}else{
						lastShowTime = 0;
						unreadTip.setVisibility(View.GONE);
					}
				}
			}else{
				unreadTip.setVisibility(View.GONE);
			}
		}else{
			unreadTip.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {

		// Only ARRIVED and READED group messages open the read list, and only when read status is
		// on; taps in other states do nothing.
		switch (message.status) {
		case STATUS_ARRIVED:
			if(AppConfig.SHOW_READ_STATUS){// 群组时打开已读/未读列表
				if(!TextUtils.isEmpty(onconId)){
					openReadList();
				}
			}
			break;
		case STATUS_READED:
			if(AppConfig.SHOW_READ_STATUS){// 群组时打开已读/未读列表
				if(!TextUtils.isEmpty(onconId)){
					openReadList();
				}
			}
			break;
		}
	}

	/**
	 * The view's context must be an Activity or the cast throws. The result returns to that
	 * activity with the SHARE_DETAIL_REQUEST code.
	 */
	private void openReadList() {
		Intent intent = new Intent(getContext(), IMMessageReadListActivity.class);
		intent.putExtra("onconid", onconId);
		intent.putExtra("msgId", message.id);
		((Activity) getContext()).startActivityForResult(intent, IMGroupMessageListActivity.SHARE_DETAIL_REQUEST);
	}

	public void setPosition(int i) {
		position = i;
	}

}
