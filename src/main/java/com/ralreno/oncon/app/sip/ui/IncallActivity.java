package com.ralreno.oncon.app.sip.ui;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;

import unnamed.CallManager;
import unnamed.ContactNameResolver;

/**
 * The screen of a call in progress: who is on the line, how long it runs, and hang-up. It
 * closes when the call ends (or fails). "VideoEnabled" says whether video was asked for.
 */
public class IncallActivity extends BaseActivity {

	public TextView nameText;
	public PausableChronometer timer;
	public boolean videoEnabled;

	public CoreListenerStub coreListener = new CoreListenerStub() {
		@Override
		public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
			if (state == Call.State.StreamsRunning) {
				timer.setBase(SystemClock.elapsedRealtime() - 1000L * call.getDuration());
				timer.start();
			} else if (state == Call.State.End || state == Call.State.Error || state == Call.State.Released) {
				if (CallManager.getCallCount() == 0) {
					finish();
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		videoEnabled = getIntent().getBooleanExtra("VideoEnabled", false);
		setContentView(R.layout.incall);
		nameText = (TextView) findViewById(R.id.incall_name);
		timer = (PausableChronometer) findViewById(R.id.incall_timer);
		findViewById(R.id.hangUp).setOnClickListener(this);
		Core core = CallManager.getCore();
		Call call = core == null ? null : (core.getCurrentCall() != null ? core.getCurrentCall()
				: (core.getCalls().length > 0 ? core.getCalls()[0] : null));
		if (call == null) {
			finish();
			return;
		}
		nameText.setText(ContactNameResolver.getInstance(this).resolveName(call.getRemoteAddress().getUsername()));
		if (call.getState() == Call.State.StreamsRunning) {
			timer.start();
		}
		CallManager.addCoreListener(coreListener);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.hangUp) {
			if (CallManager.getCallController() != null) {
				CallManager.getCallController().terminateCurrentCallOrConferenceOrAll();
			}
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		CallManager.removeCoreListener(coreListener);
	}
}
