package com.ralreno.oncon.app.im.ui.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

import java.util.List;

import unnamed.CallDialer;
import unnamed.ConfData;
import unnamed.ConfListener;
import unnamed.ConfManager;
import unnamed.ConfMember;
import unnamed.ContactNameResolver;
import unnamed.GroupInfo;

/**
 * The bar over a group chat that shows while the group's video conference runs; a tap joins it.
 * Bound to a group with setInfo, it follows the conference changes until ConfManager.removeStatusBar.
 */
public class IMMessageVideoConfStatusBar extends LinearLayout implements ConfListener, View.OnClickListener {

	public TextView statusText;
	public ContactNameResolver contactController;
	public GroupInfo groupInfo;
	public Handler handler = new Handler(Looper.getMainLooper());

	public IMMessageVideoConfStatusBar(Context context) {
		super(context);
		init();
	}

	public IMMessageVideoConfStatusBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.app_im_message_videoconfstatusbar, this);
		statusText = (TextView) findViewById(R.id.im_message_videoconfstatus_TV);
		setOnClickListener(this);
	}

	public void setContactController(ContactNameResolver controller) {
		this.contactController = controller;
	}

	public void setInfo(GroupInfo info) {
		this.groupInfo = info;
		ConfManager.addListener(this);
		refresh();
	}

	/** The running conference of this group, or null. */
	public ConfData groupConf() {
		ConfData conf = ConfManager.isInConf() ? ConfManager.getCurrentConf() : null;
		if (conf == null || groupInfo == null || conf.confNo == null || !conf.confNo.contains(groupInfo.groupid)) {
			return null;
		}
		return conf;
	}

	public void refresh() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				ConfData conf = groupConf();
				if (conf == null) {
					setVisibility(View.GONE);
				} else {
					statusText.setText(getResources().getString(R.string.app_conf_in_video) + " (" + conf.getMemberCount() + ")");
					setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (groupInfo != null) {
			new CallDialer(getContext()).dial(groupInfo.groupid, groupInfo.groupid, "1");
		}
	}

	@Override
	public void onConfListChanged(List<ConfData> confs) {
		refresh();
	}

	@Override
	public void onConfUpdated(ConfData conf) {
		refresh();
	}

	@Override
	public void onConfMembersChanged(String event, String confNo, List<ConfMember> members) {
		refresh();
	}

	@Override
	public void onConfOpened(String confNo) {
		refresh();
	}

	@Override
	public void onConfClosed(String confNo) {
		refresh();
	}
}
