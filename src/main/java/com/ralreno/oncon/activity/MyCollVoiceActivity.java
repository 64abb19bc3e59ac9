/*
 * Shows one collected voice entry: sender avatar, name, message time, collection date, an optional
 * group name and a MiniIlbcPlayerView built from the serialized MyCollData extra. onCreate runs
 * initView first so the player view exists, then loadExtras, then setValue, which needs both. The
 * player is kept in playerMap under audioPath. A tap starts playback through that map, and onPause
 * looks it up the same way to stop it.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.app.im.ui.audio.MiniIlbcPlayerView;
import com.ralreno.oncon.data.MyCollData;
import com.ralreno.oncon.widget.MsgRoundAngleImageView;

import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;

import unnamed.ContactNameResolver;
import unnamed.DateUtils2;

public class MyCollVoiceActivity extends BaseActivity {

	public MsgRoundAngleImageView avatarView;
	public TextView nicknameView;
	public ContactNameResolver contactHelper;
	public String sender;
	public String msgTime;
	public String collTime;
	public TextView receiveTimeView;
	public TextView collTimeView;
	public String groupName;
	public TextView lineView;
	public TextView groupNameView;
	public String audioPath;
	public String audioFileId;
	public LinearLayout voiceLayout;
	public MyCollData collData;
	public MiniIlbcPlayerView playerView;
	/**
	 * Keyed by audioPath; the synchronized wrapper serialises access, and the weak key survives
	 * while the audioPath field still references the same string.
	 */
	public Map<String, MiniIlbcPlayerView> playerMap = Collections
			.synchronizedMap(new WeakHashMap<String, MiniIlbcPlayerView>());

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycoll_voicedetail);
		initView();
		loadExtras();
		setValue();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Any exception from stopPlayback is swallowed so that onPause still completes.
		if (!"".equals(audioPath)) {
			MiniIlbcPlayerView player = playerMap.get(audioPath);
			if (null != player) {
				try {
					player.stopPlayback();
				} catch (Exception e) {
				}
			}
		}

	}

	private void loadExtras() {
		Bundle bundle = getIntent().getExtras();
		sender = bundle.getString("from");
		if (bundle.getString("groupname") != null) {
			this.groupName = bundle.getString("groupname");
		}
		audioPath = bundle.getString("audiopath");
		audioFileId = bundle.getString("audioFileId");

		msgTime = bundle.getString("time");
		collTime = bundle.getString("colltime");
		// The "myCollData" extra is what setValue builds the player's message from.
		collData = (MyCollData) bundle.getSerializable("myCollData");
		contactHelper = ContactNameResolver.getInstance(this);
	}

	private void initView() {
		avatarView = (MsgRoundAngleImageView) findViewById(R.id.image);
		nicknameView = (TextView) findViewById(R.id.nickname);
		receiveTimeView = (TextView) findViewById(R.id.msg_receive_time);
		collTimeView = (TextView) findViewById(R.id.coll_time);
		lineView = (TextView) this.findViewById(R.id.line);
		groupNameView = (TextView) this.findViewById(R.id.groupname);
		voiceLayout = (LinearLayout) this.findViewById(R.id.voiceLL);
		// The player is created in code and appended to voiceLL rather than declared in the
		// layout.
		playerView = new MiniIlbcPlayerView(this);
		voiceLayout.addView(playerView);

	}

	private void setValue() {

		avatarView.bindContact(sender, contactHelper.getDisplayName(sender));
		String name = contactHelper.getDisplayName(sender);
		nicknameView.setText(name);
		receiveTimeView.setText(msgTime);
		Date date = null;

		// Same precondition as the text screen: colltime must parse as milliseconds, or
		// Long.parseLong throws.
		long time = Long.parseLong(collTime);
		date = new Date(time);
		String mString = DateUtils2.formatDate(date, "-");
		if (!TextUtils.isEmpty(mString)) {
			collTimeView.setText(mString);
		}

		if (groupName != null) {
			groupNameView.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
			groupNameView.setText(groupName);
		}
		
		SIXmppMessage ms = playerView.buildMessage(collData);
		playerView.setMessage(ms);
		// Registering under audioPath is what lets the click handler and onPause find this player
		// again.
		playerMap.put(audioPath, playerView);
		playerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MiniIlbcPlayerView mPlayer = playerMap.get(audioPath);
				if (mPlayer != null && mPlayer.getMessage() != null) {
					boolean isPlaying = mPlayer.isPlaying();
					// A tap while audio is playing does nothing; togglePlayback is only called to
					// start playback.
					if (!isPlaying) {
						mPlayer.togglePlayback();
					}
				}
			}
		});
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
