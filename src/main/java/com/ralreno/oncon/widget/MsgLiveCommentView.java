/*
 * Shows a comment on a live broadcast. It displays the comment text, a line naming the broadcast's
 * creator and name with a tappable name, and a start-time line. setMessage parses the parameters,
 * decodes the Base64 comment, and shows the stored broadcast details, or asks LiveManager for them
 * when liveName is missing. On success the callback appends the details to the message text and
 * saves it under the onconId set earlier through setOnconId. It updates the view only if the view
 * still holds the same LiveInfo.
 */
package com.ralreno.oncon.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;

import java.util.HashMap;

import unnamed.Base64Codec;
import unnamed.BooleanCallback;
import unnamed.ImDataManager;
import unnamed.LiveInfo;
import unnamed.LiveManager;
import unnamed.MessageView;
import unnamed.StringUtils2;

public class MsgLiveCommentView extends LinearLayout implements MessageView {
	public TextView contentView;
	public TextView nameView;
	public TextView startTimeView;

	public LinearLayout contentLayout;
	public LinearLayout liveInfoLayout;
	public int paddingLeft;
	public int paddingRight;
	public int paddingTop;
	public int paddingBottom;
	public MsgLiveCommentView(Context context) {
		super(context);
		initViews();
	}
	public MsgLiveCommentView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public MsgLiveCommentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public MsgLiveCommentView(Context context, @Nullable AttributeSet attrs,
	                          int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews();
	}

	/*
	 现场直播点评消息内容，字段以“|||”分隔：
	 liveId=直播ID、content=评论内容、liveCreator=直播创建者、
	 liveName=直播名称、liveStartTime=直播开始时间
	 */
	@Override
	public void setMessage(SIXmppMessage message) {
		if(message.sourceType == SIXmppMessage.SourceType.SEND_MESSAGE) {
			contentLayout.setBackgroundResource(R.drawable.bg_msg_outgoing);
			// Sent bubbles mirror the horizontal padding. The originals are captured once in
			// initViews, so rebinding never compounds the swap.
			contentLayout.setPadding(paddingRight, paddingTop, paddingLeft, paddingBottom);
		}else{
			contentLayout.setBackgroundResource(R.drawable.bg_msg_incoming);
			contentLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		}
		HashMap<String, String> map = OnconIMMessage.parseExtMsg(message.textContent);
		// A new LiveInfo on each bind gives the async callback below an identity to compare
		// against.
		liveInfo = new LiveInfo();
		liveInfo.liveId = map.get("liveId");
		String content = map.get("content");
		liveName = map.get("liveName");
		liveStartTime = map.get("liveStartTime");
		liveCreator = map.get("liveCreator");
		try {
			// If decoding throws, the error is logged and contentView keeps whatever text it
			// already had.
			contentView.setText(new String(Base64Codec.decode(content)));
		}catch(Throwable t){
			Log.e(t);
		}

		// 直播信息缺失时，根据liveId查询liveName liveCreator liveStartTime
		try {
			// These lines are hidden but keep their space until details are known, so a reused
			// view never shows the previous message's broadcast.
			nameView.setVisibility(INVISIBLE);
			startTimeView.setVisibility(INVISIBLE);
			if(TextUtils.isEmpty(liveName)){
				// Captured before the request, so the callback saves under the id from this bind
				// and checks against this bind's info, even if the view is rebound meanwhile.
				final LiveInfo requestedInfo = liveInfo;
				final String requestedOnconId = getOnconId();
				LiveManager.getInstance().createLive(requestedInfo, new BooleanCallback() {
					@Override
					public void onResult(boolean success) {
						if(success){
							//把结果保存到数据库
							message.textContent += "|||liveCreator=" + requestedInfo.liveCreator + "|||liveStartTime=" + requestedInfo.liveStartTime + "|||liveName=" + requestedInfo.liveName;
							ImDataManager.getInstance().updateMessageContent2(requestedOnconId, message);
							// setMessage replaces liveInfo on every bind, so a different object
							// means the view now shows another message and must be left alone.
							if(getLiveInfo() == requestedInfo){
								setLiveCreator(requestedInfo.liveCreator);
								setLiveStartTime(requestedInfo.liveStartTime);
								setLiveName(requestedInfo.liveName);
								refreshLiveInfo();
							}
						}
					}
				});
			}else{
				showLiveInfo();
			}
		}catch(Throwable t){
			Log.e(t);
		}
	}

	public String onconId;
	public void setOnconId(String onconId){
		this.onconId = onconId;
	}



	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.message_livecomment, this);
		nameView = (TextView) findViewById(R.id.name);
		contentView = (TextView) findViewById(R.id.comment_content);
		startTimeView = (TextView) findViewById(R.id.startTime);
		liveInfoLayout = (LinearLayout) findViewById(R.id.live_info);

		contentLayout = (LinearLayout) findViewById(R.id.content);

		LayoutParams layoutParams = (LayoutParams) contentLayout.getLayoutParams();
		// Bubble width is two thirds of BaseActivity.screenWidth (1080 gives 720), set by editing
		// the existing params object in place.
		layoutParams.width = BaseActivity.screenWidth * 2 / 3;

		paddingLeft = contentLayout.getPaddingLeft();
		paddingRight = contentLayout.getPaddingRight();
		paddingTop = contentLayout.getPaddingTop();
		paddingBottom = contentLayout.getPaddingBottom();
	}

	public LiveInfo liveInfo;
	LiveInfo getLiveInfo(){
		return liveInfo;
	}

	public String liveCreator;
	public String liveStartTime;
	public String liveName;

	private void refreshLiveInfo(){
		showLiveInfo();
	}

	private void setLiveCreator(String liveCreator){
		this.liveCreator = liveCreator;
	}

	private void setLiveStartTime(String liveStartTime){
		this.liveStartTime = liveStartTime;
	}

	private void setLiveName(String liveName){
		this.liveName = liveName;
	}

	private String getLiveCreator(){
		return liveCreator;
	}

	private String getLiveStartTime(){
		return liveStartTime;
	}

	private String getLiveName(){
		return liveName;
	}

	private String getOnconId(){
		return onconId;
	}

	private void showLiveInfo(){
		SpannableStringBuilder sb = new SpannableStringBuilder();
		String nameStr =  getResources().getString(R.string.msg_live_comment_name, ImDataManager.getInstance().getContactManager().getDisplayName(liveCreator), liveName);
		sb.append(nameStr);
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View v) {
				// liveInfo is read at tap time, so the id belongs to the message currently bound.
				LiveManager.getInstance().closeLive(getLiveInfo().liveId);
			}

			@Override
			public void updateDrawState(@NonNull TextPaint ds) {
				ds.setColor(Color.parseColor("#147AE2"));
				ds.setUnderlineText(false);
			}
		};
		// The span covers the last liveName.length() characters of the formatted line, so it
		// expects the msg_live_comment_name text to end with the name. With the name "Demo" in a
		// 20-character line, the span runs from 16 to 20.
		int end = nameStr.length();
		int start = end - StringUtils2.nullToEmpty(liveName).length();
		sb.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		nameView.setText(sb);
		nameView.setMovementMethod(LinkMovementMethod.getInstance());
		nameView.setText(sb);
		startTimeView.setText(getResources().getString(R.string.msg_live_comment_start_time, liveStartTime));
		nameView.setVisibility(VISIBLE);
		startTimeView.setVisibility(VISIBLE);
	}
}
