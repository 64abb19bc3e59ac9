/*
 * Lets the user start an incremental or a full sync of account, group and public-account data, and
 * shows a spinner until a result broadcast arrives. A click posts MSG_SHOW_PROGRESS or
 * MSG_SHOW_FULL_PROGRESS to SyncHandler, then starts the syncs through AppLifecycleManager and
 * PublicAccountManager. The local receiver registered in setListeners turns a SYNC_REFRESH_ACTION
 * broadcast into MSG_SYNC_RESULT, which hides both bars and toasts the outcome. The visible bars
 * double as the sync-running flag that blocks further clicks, and onDestroy unregisters the
 * receiver.
 */
package com.ralreno.oncon.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;

import java.lang.ref.WeakReference;

import unnamed.AppLifecycleManager;
import unnamed.PublicAccountManager;
import unnamed.StringUtils2;

public class SynEnterContactActivity extends BaseActivity {

	/**
	 * Action for the local result broadcast. This screen reads its EXTRA_SYNC_RESULT string as "0"
	 * for success, "-2" for no toast, and anything else as failure.
	 */
	public static String SYNC_REFRESH_ACTION = "com.ralreno.rhtx.synentercontact.refresh";
	public static final String EXTRA_SYNC_RESULT = "sync_result";

	// 显示同步progressbar
	public static final int MSG_SHOW_PROGRESS = 0x01;
	// 显示全量同步progressbar
	public static final int MSG_SHOW_FULL_PROGRESS = 0x02;
	// 同步完成隐藏progressbar
	public static final int MSG_SYNC_RESULT = 0x03;

	public ProgressBar progressBar;
	public ProgressBar fullProgressBar;

	public SyncResultReceiver resultReceiver;
	public SyncResultReceiver fullSyncReceiver;

	/**
	 * Holds the activity only through a WeakReference, so messages still queued do not keep it
	 * reachable.
	 */
	public SyncHandler handler = new SyncHandler(this);

	public void initContentView() {
		setContentView(R.layout.syn_enter_contact);
	}

	public void initViews() {
		progressBar = (ProgressBar) findViewById(R.id.syn_enter_contact_refresh);
		fullProgressBar = (ProgressBar) findViewById(R.id.syn_enter_contact_full_refresh);
	}

	public void initController() {
	}

	/**
	 * Registers resultReceiver for SYNC_REFRESH_ACTION only. onCreate calls this after initViews,
	 * so the bars the handler touches already exist.
	 */
	public void setListeners() {
		resultReceiver = new SyncResultReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(SYNC_REFRESH_ACTION);
		AppLifecycleManager.registerLocalReceiver(
				SynEnterContactActivity.this, resultReceiver, intentFilter);
	}

	public void setValues() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int viewID = v.getId();
		if (viewID == R.id.common_title_TV_left) {
			finish();
		} else if (viewID == R.id.syn_enter_contact_RL) {

			// 判断是否正在同步或者全量同步，如果是，做出提示并不处理点击事件
			if (fullProgressBar.getVisibility() == View.VISIBLE
					|| progressBar.getVisibility() == View.VISIBLE) {
				toastToMessage(R.string.syn_enter_contact_ing);
			} else {
				// Sync starts only when a bound phone number is present; otherwise the click does
				// nothing.
				if (!StringUtils2.isEmpty(AccountData.getInstance()
						.getBindphonenumber())) {
					Message message = new Message();
					message.what = MSG_SHOW_PROGRESS;
					handler.sendMessage(message);
					// 同步个人信息
					AppLifecycleManager.syncAccountData();
					// 同步群组信息
					AppLifecycleManager.syncGroups();
					PublicAccountManager publicAccountManager = new PublicAccountManager(
							this);
					publicAccountManager.shouldSync(true, false);
				}
			}
		} else if (viewID == R.id.syn_enter_contact_full_RL) {

			// 判断是否正在同步或者全量同步，如果是，做出提示并不处理点击事件
			if (fullProgressBar.getVisibility() == View.VISIBLE
					|| progressBar.getVisibility() == View.VISIBLE) {
				toastToMessage(R.string.syn_enter_contact_ing);
			} else {
				if (!StringUtils2.isEmpty(AccountData.getInstance()
						.getBindphonenumber())) {
					Message message = new Message();
					message.what = MSG_SHOW_FULL_PROGRESS;
					handler.sendMessage(message);
					// 全量同步个人信息
					AccountData.getInstance().setLasttime("0");
					AppLifecycleManager.syncAccountData();
					// 同步群组信息
					AppLifecycleManager.syncGroups();
					PublicAccountManager publicAccountManager = new PublicAccountManager(
							this);
					publicAccountManager.shouldSync(true, false);
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initController();
		initContentView();
		initViews();
		setValues();
		setListeners();
	}

	/**
	 * Static, so it holds no implicit reference to the activity; it reaches the activity through
	 * activityRef.
	 */
	public static class SyncHandler extends Handler {

		public WeakReference<SynEnterContactActivity> activityRef;

		public SyncHandler(SynEnterContactActivity act) {
			activityRef = new WeakReference<SynEnterContactActivity>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			final SynEnterContactActivity activity = activityRef.get();
			switch (msg.what) {
			case MSG_SHOW_PROGRESS:
				activity.progressBar.setVisibility(View.VISIBLE);
				break;
			case MSG_SHOW_FULL_PROGRESS:
				activity.fullProgressBar.setVisibility(View.VISIBLE);
				break;
			// Both bars are hidden whichever sync was running, so one result ends either state.
			case MSG_SYNC_RESULT:
				activity.progressBar.setVisibility(View.GONE);
				activity.fullProgressBar.setVisibility(View.GONE);
				// 显示同步结果
				String syncResult = (String) msg.obj;
				// "0" toasts success and "-2" shows nothing. Any other value, including a missing
				// extra read as null, toasts failure.
				if ("0".equals(syncResult)) {
					activity.toastToMessage(String.format(
							activity.getString(R.string.enterprise_sync_resulttip),
							activity.getString(R.string.success)));
				} else if ("-2".equals(syncResult)) {
				} else {
					activity.toastToMessage(String.format(
							activity.getString(R.string.enterprise_sync_resulttip),
							activity.getString(R.string.fail)));
				}
				break;
			}
		}
	}

	/**
	 * Inner class so it can post to the activity's handler. Intents with any other action are
	 * ignored.
	 */
	public class SyncResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String actionname = intent.getAction();
			String data = intent.getStringExtra(EXTRA_SYNC_RESULT);
			if (actionname.equals(SYNC_REFRESH_ACTION)) {
				Message message = new Message();
				message.what = MSG_SYNC_RESULT;
				message.obj = data;
				handler.sendMessage(message);
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in setListeners, so the receiver stops posting to the
		// handler once the activity is gone.
		AppLifecycleManager.unregisterLocalReceiver(
				this, resultReceiver);
	}
}
