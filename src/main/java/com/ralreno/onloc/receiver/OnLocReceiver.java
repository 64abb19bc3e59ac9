package com.ralreno.onloc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralreno.onloc.OnLocUtils;

import unnamed.AppLifecycleManager;

/**
 * The location alarm ("LOC_ACTION_ALARM"): keeps the location foreground service running, asks it
 * for a fix and sets the next alarm.
 */
public class OnLocReceiver extends BroadcastReceiver {

    public static final String LOC_ACTION_ALARM = "LOC_ACTION_ALARM";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !LOC_ACTION_ALARM.equals(intent.getAction())) {
            return;
        }
        OnLocUtils.startLocFGService(context);
        LocFGService.requestLocation(false);
        AppLifecycleManager.scheduleLocAlarm();
    }
}
