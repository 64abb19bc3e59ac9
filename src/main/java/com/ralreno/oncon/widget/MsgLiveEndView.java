/*
 * Shows the notice that a live broadcast ended, as one text line whose trailing link text can be
 * tapped. setMessage parses creator, name, saved flag and id from the message text, then picks a
 * message and link wording. The detail wording is used when the current account is the creator or
 * liveSaved is "0"; otherwise the playback wording is used.
 */
package com.ralreno.oncon.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.data.AccountData;

import java.util.HashMap;

import unnamed.ChatMessageUtils;
import unnamed.ImDataManager;
import unnamed.LiveManager;
import unnamed.MessageView;

@SuppressLint("AppCompatCustomView")
public class MsgLiveEndView extends TextView implements MessageView {
	public MsgLiveEndView(Context context) {
		super(context);
		initView();
	}
	public MsgLiveEndView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	public MsgLiveEndView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView(){
		// Width is capped by ChatMessageUtils.getTitleMaxWidth, so long notices wrap.
		setMaxWidth(ChatMessageUtils.getTitleMaxWidth(getContext()));
	}

	@Override
	public void setMessage(SIXmppMessage message) {
		HashMap<String, String> map = OnconIMMessage.parseExtMsg(message.textContent);
		String liveCreatorUsername = map.get("liveCreatorUsername");
		String liveName = map.get("liveName");
		String liveSaved = map.get("liveSaved");
		String liveId = map.get("liveId");
		String nickname = ImDataManager.getInstance().getContactManager().getNickname(liveCreatorUsername);
		SpannableStringBuilder sb = new SpannableStringBuilder();
		getResources().getString(R.string.msg_live_end_msg, nickname, liveName);
		String stringArray;
		final String detailString;
		if(AccountData.getInstance().getBindphonenumber().equals(liveCreatorUsername) || "0".equals(liveSaved)){
			stringArray = getResources().getString(R.string.msg_live_end_msg, nickname, liveName);
			detailString = getResources().getString(R.string.msg_live_view_detail);
		}else{
			stringArray = getResources().getString(R.string.msg_live_end_msg_saved, nickname, liveName);
			detailString = getResources().getString(R.string.msg_live_view_playback);
		}

		sb.append(stringArray);
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View v) {
				// The same test runs again at tap time against the account current then. The
				// detail case calls joinLive, and the playback case calls closeLive.
				if(AccountData.getInstance().getBindphonenumber().equals(liveCreatorUsername) || "0".equals(liveSaved)){
					LiveManager.getInstance().joinLive(liveId);
				}else{
					LiveManager.getInstance().closeLive(liveId);
				}
			}

			@Override
			public void updateDrawState(@NonNull TextPaint ds) {
				ds.setColor(Color.parseColor("#147AE2"));
				ds.setUnderlineText(false);
			}
		};
		int end = stringArray.length();
		// The span covers the last detailString.length() characters, so it expects the chosen
		// message text to end with the link wording. A 30-character message with an 8-character
		// link gets a span from 22 to 30.
		int start = end - detailString.length();
		sb.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		setText(sb);
		// LinkMovementMethod is what lets the ClickableSpan react to taps.
		setMovementMethod(LinkMovementMethod.getInstance());
		setText(sb);
	}
}
