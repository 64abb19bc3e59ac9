/*
 * Handles the final registration step, which offers to sync enterprise contacts. Each of the two
 * buttons opens a confirmation dialog. Confirming sync starts AppLifecycleManager.syncAccount and
 * waits for a local broadcast. SyncResultReceiver forwards that result to syncHandler, which
 * toasts success or failure and opens the main screen. Confirming skip goes to the main screen
 * directly. The back key is consumed, so this step can only be left through one of these two
 * paths.
 */
package com.ralreno.oncon.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import unnamed.AccountController;
import unnamed.AnalyticsAgent;
import unnamed.BaseController;
import unnamed.AppLifecycleManager;
import unnamed.AppConstants;

/**
 * 同步企业通信录
 *
 */
public class RegisterActivity4 extends BaseActivity {
    /**
     * Message code that carries the sync result string in obj.
     */
    public static final int SYNC_RESULT_MSG = 1;
    public TextView syncText;
    public BaseController controller;
    public SyncResultReceiver syncReceiver;
    public AlertDialog syncDialog;
    public AlertDialog skipDialog;
    public String bindPhoneNumber;
    /**
     * Runs the lifecycle-manager steps before starting the main screen, then calls finish so this
     * step is removed from the back stack.
     */
    private void enterMainScreen() {
        // 跳转到首页
        AppLifecycleManager.reconnectIm();
        AppLifecycleManager.initMainServices();
        AppLifecycleManager.stopTracking();
        AppLifecycleManager.clearTempData();

        Intent intent = AppLifecycleManager.getMainIntent(this);
        startActivity(intent);

        finish();
    }

    public void initContentView() {
        setContentView(R.layout.register4);
    }

    public void initController() {
        controller = new AccountController(this);

    }

    public void initViews() {
        syncText = (TextView) findViewById(R.id.syn);
        // Both dialogs are built once here and reused; onClick only shows them when they are not
        // already showing.
        syncDialog = new AlertDialog.Builder(this)
                .setMessage(
                        getString(R.string.read_contacts_memo, getString(R.string.app_name)))
                .setPositiveButton(R.string.good,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                MobclickAgent.onEvent(RegisterActivity4.this,
                                        "oncon_register_syncentercontacts");
                                // Only starts the sync. The screen stays open until the result
                                // broadcast arrives.
                                AppLifecycleManager.syncAccount(true);

                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        skipDialog =  new AlertDialog.Builder(this)
                .setMessage(R.string.skip_contacts_memo)
                .setPositiveButton(R.string.skip,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                MobclickAgent.onEvent(RegisterActivity4.this,
                                        "oncon_register_cancel_syncentercontacts");
                                // Skipping goes straight to the main screen without any sync.
                                enterMainScreen();
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.skip) {
            AnalyticsAgent.trackEvent(
                    getApplicationContext(), AppConstants.syncContactsSkip, null, null);
            if(!skipDialog.isShowing()){
                skipDialog.show();
            }
        } else if (id == R.id.syn) {
            AnalyticsAgent.trackEvent(
                    getApplicationContext(), AppConstants.syncContactsStart, null, null);
            if(!syncDialog.isShowing()){
                syncDialog.show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initController();
        // initViews needs the layout, and setListeners registers the receiver that onDestroy later
        // unregisters.
        initContentView();
        initViews();
        setValues();
        setListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in setListeners.
        AppLifecycleManager.unregisterLocalReceiver(this, syncReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsAgent.trackEvent(
                getApplicationContext(), AppConstants.syncContactsPause, null, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsAgent.trackPage(AppConstants.mobileVercodeNicknameContactPath);
        AnalyticsAgent.trackEvent(
                getApplicationContext(), AppConstants.syncContactsResume, null, null);
    }

    public void setListeners() {
        syncReceiver = new SyncResultReceiver();
        IntentFilter syncFilter = new IntentFilter();
        // This action string must match the one checked in onReceive; otherwise the result never
        // reaches the handler.
        syncFilter.addAction("com.ralreno.rhtx.synentercontact.refresh");
        AppLifecycleManager.registerLocalReceiver(this, syncReceiver, syncFilter);
    }

    public class SyncResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A missing "sync_result" extra arrives as null, which the handler treats as failure.
            String result = intent.getStringExtra("sync_result");
            if (action.equals("com.ralreno.rhtx.synentercontact.refresh")) {
                Message msg = new Message();
                msg.what = SYNC_RESULT_MSG;
                msg.obj = result;
                syncHandler.sendMessage(msg);
            }
        }

    }

   public SyncResultHandler syncHandler = new SyncResultHandler(RegisterActivity4.this);
    public static class SyncResultHandler extends Handler {
        public WeakReference<RegisterActivity4> activityRef;
        public SyncResultHandler(RegisterActivity4 activity) {
            activityRef = new WeakReference<RegisterActivity4>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            RegisterActivity4 activity = activityRef.get();
            if (msg.what == SYNC_RESULT_MSG) {
                String result = (String) msg.obj;
                // Only "0" counts as success; any other value, including null, shows the failure
                // text in the same tip format.
                if ("0".equals(result)) {
                    activity.toastToMessage(String.format(activity.getString(
                                    R.string.enterprise_sync_resulttip),
                            activity.getString(R.string.success)));
                } else {
                    activity.toastToMessage(String.format(activity.getString(
                                    R.string.enterprise_sync_resulttip),
                            activity.getString(R.string.fail)));
                }
                // Either outcome moves on to the main screen.
                activity.enterMainScreen();
            }
        }
    };

    public void setValues() {
        bindPhoneNumber = AccountData.getInstance().getBindphonenumber();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed. Other keys return false without being passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
}
