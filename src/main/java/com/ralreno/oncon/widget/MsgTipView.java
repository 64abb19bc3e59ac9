/*
 * Tip shown above a message. It appears only while the settings store allows it, and a timer hides
 * it after 4 seconds. setMessage stores the message; updateVisibility shows the view for SENT and
 * ARRIVED, and for READED only when the message is not UNURGE, then hands the urge state to
 * updateUrgeStatus. position and lastPosition link the tip to a list row, so a rebind of the same
 * row within 4 seconds keeps it.
 */
package com.ralreno.oncon.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.application.MyApplication;

/**
 * 会话消息体上面的tip文字显示类
 * 
 */
public class MsgTipView extends LinearLayout {

	public SIXmppMessage message;
	public TextView tipText;
	public int position;
	public int lastPosition = -1;
	public long lastShowTime = 0;

	public MsgTipView(Context context) {
		super(context);
		initView();
	}

	public MsgTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public MsgTipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.message_msg_tip,
				this);
		tipText = (TextView) this.findViewById(R.id.tip);
	}

	public void setMessage(SIXmppMessage msg) {
		message = msg;
		updateVisibility();
	}

	public void setPosition(int i) {
		this.position = i;
	}

	private void updateVisibility() {
		switch (message.status) {
		case STATUS_SENT:
			this.setVisibility(View.VISIBLE);
			updateUrgeStatus();
			break;
		case STATUS_ARRIVED:
			this.setVisibility(View.VISIBLE);
			updateUrgeStatus();
			break;
		case STATUS_READED:
			// For a READED message that is still UNURGE, nothing is changed here, so the view
			// keeps its earlier visibility.
			if (message.urgestatus != SIXmppMessage.UrgeStatus.UNURGE) {
				this.setVisibility(View.VISIBLE);
				updateUrgeStatus();
			}
			break;
		default:
			break;
		}
	}

	private void updateUrgeStatus() {
		switch (message.urgestatus) {
		case UNURGE:
			// On the first display allowed, the row and time are recorded, the tip is marked
			// shown, and it is hidden after 4000 ms.
			if(MyApplication.getApplicationInstance().settingsStore.shouldShowUrgeTip()){
				lastPosition = position;
				lastShowTime = System.currentTimeMillis();
				this.setVisibility(View.VISIBLE);
				MyApplication.getApplicationInstance().settingsStore.markUrgeTipShown();
				Handler delay = new Handler();
				delay.postDelayed(new Runnable() {
					@Override
					public void run() {
						MsgTipView.this.setVisibility(View.GONE);
					}
				},4000);
			}else{
				// If the tip was shown at t and the same row is rebound at t+2000 ms, it is shown
				// again with a new 4000 ms hide timer. The tip can then stay until t+6000 ms.
				if(position==lastPosition
						&&lastShowTime!=0
						&&lastShowTime<System.currentTimeMillis()
						&&(System.currentTimeMillis()-lastShowTime)<4000){
					this.setVisibility(View.VISIBLE);
					MyApplication.getApplicationInstance().settingsStore.markUrgeTipShown();
					Handler delay = new Handler();
					delay.postDelayed(new Runnable() {
						@Override
						public void run() {
							MsgTipView.this.setVisibility(View.GONE);
						}
					},4000);
				}else{
					lastShowTime = 0;
					this.setVisibility(View.GONE);
				}
			}
			break;
		// The hide is posted, so it runs after this binding pass and overrides the VISIBLE set in
		// updateVisibility.
		case URGE_ARRIVED:
			Handler delay = new Handler();
			delay.post(new Runnable() {
				@Override
				public void run() {
					MsgTipView.this.setVisibility(View.GONE);
				}
			});
			break;
		default:
			break;
		}
	}

}
