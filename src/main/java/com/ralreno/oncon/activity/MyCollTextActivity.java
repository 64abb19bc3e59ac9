/*
 * Shows one collected text entry, built only from the intent extras. onCreate runs loadExtras,
 * initView and setValue in that order, because setValue needs both the strings and the views. An
 * entry with a non-empty "title" is shown with a fixed avatar and its title in place of sender
 * details. Otherwise the sender's avatar, display name and message time are shown. The body is
 * rendered with face markup, the "colltime" millisecond value is formatted as a date, and a group
 * name row appears only when one was passed.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.MsgRoundAngleImageView;

import java.util.Date;

import unnamed.ChatMessageUtils;
import unnamed.FaceResourceUtil;
import unnamed.ContactNameResolver;
import unnamed.StringUtils2;
import unnamed.DateUtils2;

public class MyCollTextActivity extends BaseActivity {

	public MsgRoundAngleImageView avatarView;
	public TextView nicknameView;
	public ContactNameResolver contactHelper;
	public String sender;
	public String msgTime;
	public String textDetail;
	public String collTime;
	public TextView receiveTimeView;
	public TextView textDetailView;
	public TextView collTimeView;
	public String groupName;
	public TextView lineView;
	public TextView groupNameView;
	public TextView titleView;
	public LinearLayout infoLayout;
	public String collTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycoll_textdetail);
		loadExtras();
		initView();
		setValue();
	}

	private void loadExtras() {
		Bundle bundle = getIntent().getExtras();
		sender = bundle.getString("from");
		// groupName stays null unless the extra exists, and setValue relies on that null to keep
		// the group row hidden.
		if (bundle.getString("groupname") != null) {
			this.groupName = bundle.getString("groupname");
		}
		// An empty title counts as absent, which leaves collTitle null and selects the sender
		// layout in setValue.
		if (!TextUtils.isEmpty(bundle.getString("title"))) {
			this.collTitle = bundle.getString("title");
		}
		textDetail = bundle.getString("textdetail");
		msgTime = bundle.getString("time");
		collTime = bundle.getString("colltime");
		contactHelper = ContactNameResolver.getInstance(this);
	}

	private void initView() {
		avatarView = (MsgRoundAngleImageView) findViewById(R.id.image);
		nicknameView = (TextView) findViewById(R.id.nickname);
		infoLayout = (LinearLayout) findViewById(R.id.info);
		titleView = (TextView) findViewById(R.id.title);
		receiveTimeView = (TextView) findViewById(R.id.msg_receive_time);
		textDetailView = (TextView) findViewById(R.id.textdetail);
		collTimeView = (TextView) findViewById(R.id.coll_time);
		lineView = (TextView) this.findViewById(R.id.line);
		groupNameView = (TextView) this.findViewById(R.id.groupname);
	}

	private void setValue() {
		if (!TextUtils.isEmpty(collTitle)) {
			avatarView.setImageResource(R.drawable.qmen);
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(collTitle);
			infoLayout.setVisibility(View.GONE);
			receiveTimeView.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.GONE);
			infoLayout.setVisibility(View.VISIBLE);
			receiveTimeView.setVisibility(View.VISIBLE);
			// The display name is resolved twice, once for the avatar and once for the nickname
			// text.
			avatarView.bindContact(sender, contactHelper.getDisplayName(sender));
			String name = contactHelper.getDisplayName(sender);
			nicknameView.setText(name);
			receiveTimeView.setText(msgTime);
		}
		
		textDetailView.setText(FaceResourceUtil.toDisplayText(this,
				textDetail));
		// Empty detail keeps the plain display text; non-empty detail is parsed into a Spanned
		// with face markup tied to textDetailView and replaces it.
		if (StringUtils2.isEmpty(textDetail)) {
			textDetailView.setText(FaceResourceUtil.toDisplayText(this,
					textDetail));
		} else {
			Spanned spanned = ChatMessageUtils.parseFaceHtmlWithOptions(
					this, textDetail, textDetailView, true, false);
			textDetailView.setText(spanned);
		}

		// colltime must be a decimal count of milliseconds since the epoch; Long.parseLong throws
		// on a missing or non-numeric value and onCreate fails.
		long time = Long.parseLong(collTime);
		Date date = new Date(time);
		String mString = DateUtils2.formatDate(date, "-");
		// An empty formatted string leaves the view's layout text unchanged.
		if (!TextUtils.isEmpty(mString)) {
			collTimeView.setText(mString);
		}

		if (groupName != null) {
			groupNameView.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
			groupNameView.setText(groupName);
		}

	}

	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		switch (arg0.getId()) {
		case R.id.common_title_TV_left:
			finish();
			break;
		default:
			break;
		}
	}

}
