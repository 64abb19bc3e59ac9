/*
 * Shows a head image and a formatted notification-count line inside an inflated layout.
 * setNotification stores the head-image value and the formatted text in fields, then posts
 * refreshTask to a Handler, whose run applies both fields to the child views through
 * updateContent. initViews must run first, since it binds the child views that updateContent
 * writes to.
 */
package com.ralreno.oncon.activity.friendcircle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.HeadImageView;

import unnamed.StringUtils2;

public class FriendCircleNotificationNum extends LinearLayout {

	public LinearLayout notificationLayout;
	public HeadImageView headImage;
	public TextView notificationNumView;
	
	public String notificationText = "";
	public String mobile = "";
	
	/**
	 * Created when the view is constructed, so it posts to the Looper of the thread that built the
	 * view.
	 */
	public final Handler handler = new Handler();
	public final Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			refresh(FriendCircleNotificationNum.this);
		}
	};

	public static void refresh(FriendCircleNotificationNum view) {
		view.updateContent();
	}

	public FriendCircleNotificationNum(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public FriendCircleNotificationNum(Context context) {
		super(context);
		initViews();
	}

	@SuppressLint("NewApi")
	public FriendCircleNotificationNum(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	private void updateContent() {
		headImage.setMobile(mobile);
		notificationNumView.setText(notificationText);
	}

	public void initViews() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.friendcircle_unreadview, this);

		notificationLayout = (LinearLayout) findViewById(R.id.meaasge_notification);
		headImage = (HeadImageView) findViewById(R.id.headerview_image);
		notificationNumView = (TextView) findViewById(R.id.headerview_notification_num);
	}

	public void setNotification(Context mContext, String notificationNum, String headImage_URL) {
		// An empty value changes nothing: both fields keep their old values and no refresh is
		// posted, so the count text is not updated either.
		if (!StringUtils2.isEmpty(headImage_URL)) {
			this.mobile = headImage_URL;
			// The count string is substituted into the formatted resource string, so the view
			// shows the whole sentence rather than the bare number.
			this.notificationText = mContext.getResources().getString(R.string.fc_notification_num, notificationNum);
			handler.post(refreshTask);
		}
	}
}
