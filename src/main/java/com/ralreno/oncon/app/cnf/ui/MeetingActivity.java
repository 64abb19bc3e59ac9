package com.ralreno.oncon.app.cnf.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

import unnamed.CallDialer;

/**
 * A meeting that was just made ("confid"): its number, and joining it by video.
 */
public class MeetingActivity extends BaseActivity {

	public String confId;
	public TextView confIdView;
	public CallDialer dialer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		confId = getIntent().getStringExtra("confid");
		setContentView(R.layout.activity_meeting);
		confIdView = (TextView) findViewById(R.id.meeting_confid);
		confIdView.setText(confId);
		findViewById(R.id.meeting_join).setOnClickListener(this);
		dialer = new CallDialer(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.meeting_join && confId != null) {
			dialer.startConfCall(confId, true, "");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (dialer != null) {
			dialer.destroy();
		}
	}
}
