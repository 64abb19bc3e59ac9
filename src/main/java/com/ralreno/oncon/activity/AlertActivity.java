/*
 * Shows a blocking message screen that reuses the progress-dialog layout. It shows the "msg"
 * extra, swallows the back key, and closes only when a local ONCON_NOTI_DIALOG broadcast reaches
 * finishNoti through OnNotiReceiver.
 */
package com.ralreno.oncon.activity;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.receiver.OnNotiReceiver;

import unnamed.AppLifecycleManager;
import unnamed.StringUtils2;

public class AlertActivity extends Activity implements OnNotiReceiver.NotiListener{
	public TextView messageView;
	public OnNotiReceiver notiReceiver;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.normalprogressdialog);
		messageView = (TextView) findViewById(R.id.pdtitle);
		// getExtras() is used without a null check, so callers must start this activity with
		// extras.
		String msg = this.getIntent().getExtras().getString("msg");
		if(!StringUtils2.isEmpty(msg)){
			messageView.setText(msg);
		}

		IntentFilter intentfiter = new IntentFilter();
		intentfiter.addAction("ONCON_NOTI_DIALOG");
		notiReceiver = new OnNotiReceiver();
		notiReceiver.addListener("ONCON_NOTI_DIALOG", this);
		// Registered here and unregistered in onDestroy, so the receiver is live for the whole
		// life of the activity.
		AppLifecycleManager.registerLocalReceiver(this, notiReceiver, intentfiter);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming back means the user cannot close this screen; other keys return false as
		// unhandled, without calling super.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return false;
	}

	@Override
	public void onDestroy() {
		AppLifecycleManager.unregisterLocalReceiver(this, notiReceiver);
		super.onDestroy();
	}

	@Override
	public void finishNoti(String msg) {
		finish();
	}
}
