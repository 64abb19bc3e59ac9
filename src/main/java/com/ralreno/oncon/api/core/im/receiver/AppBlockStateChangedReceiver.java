package com.ralreno.oncon.api.core.im.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralreno.core.util.Log;

/**
 * Hears that the user blocked or unblocked the app's notifications, and records the state.
 */
public class AppBlockStateChangedReceiver extends BroadcastReceiver {

    public static volatile boolean appBlocked;

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("android.app.action.APP_BLOCK_STATE_CHANGED".equals(intent.getAction())) {
            appBlocked = intent.getBooleanExtra("android.app.extra.BLOCKED_STATE", false);
            Log.d("AppBlockState", "app notifications blocked: " + appBlocked);
        }
    }
}
