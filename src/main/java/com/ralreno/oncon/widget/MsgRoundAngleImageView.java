/*
 * Chat-screen avatar that, once bound to a member's mobile, opens a detail page on tap and can
 * insert an @mention on long press. bindContact stores the mobile, nickname and optional group id
 * and installs both listeners, so taps do nothing until it has been called. onClick chooses the
 * target from the mobile and the group id. The public-account and group handlers are created on
 * the first tap that needs them and reused after that.
 */
package com.ralreno.oncon.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;
import com.ralreno.oncon.data.AtData;

import unnamed.FriendDataManager;
import unnamed.GroupController;
import unnamed.IMUtil;
import unnamed.PublicAccountManager;

/**
 * 会话界面头像
 * 
 */
public class MsgRoundAngleImageView extends HeadImageView implements
		View.OnClickListener, View.OnLongClickListener {

	public Context context;
	public String memberMobile;
	public String nickname;
	public String extra;
	public PublicAccountManager publicAccountHandler;
	public GroupController groupChatHandler;
	public boolean atMode;// 是否支持长按@

	public MsgRoundAngleImageView(Context context) {
		super(context);
		this.context = context;
	}

	public MsgRoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public MsgRoundAngleImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public void bindContact(String memberMobile, String nickname) {
		bindContact(memberMobile, nickname, "");
	}


	/**
	 * The two-argument overload passes an empty group id, which onClick treats as a plain friend
	 * rather than a group member.
	 */
	public void bindContact(String memberMobile, String nickname, String groupId) {
		setMobile(memberMobile);
		this.memberMobile = memberMobile;
		this.nickname = nickname;
		this.extra = groupId;
		setOnClickListener(this);
		setOnLongClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (TextUtils.isEmpty(getMobile())) {
			return;
		}
		// A mobile with the "gz" prefix goes to the public-account detail. Any other mobile goes
		// to the friend detail with a country code added when extra is empty, and to the group
		// member detail for that group id when it is not.
		if (getMobile().startsWith("gz")){
			if (publicAccountHandler == null) {
				publicAccountHandler = new PublicAccountManager(getContext());
			}
			publicAccountHandler.openAccountDetail(getMobile());
		} else {
			if (TextUtils.isEmpty(extra)) {// 跳转到Friend详情
				FriendDataManager.openDetailByMobile(context, IMUtil.addCountryCode(getMobile()));
			} else {// 跳转到Group Member详情
				if (groupChatHandler == null) {
					groupChatHandler = new GroupController(
							getContext());
				}
				groupChatHandler.openGroupMember(context, getMobile(), extra);
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// When atMode is on, the long press is always consumed, even if the context is not the
		// group message screen, so no other long-press handling runs.
		if (atMode) {
			if (context instanceof IMGroupMessageListActivity) {
				AtData data = new AtData();
				data.membermobile = memberMobile;
				data.memberName = "@" + nickname + " ";
				((IMGroupMessageListActivity) context).addAtData(data);
			}
			return true;
		}
		return false;
	}


}
