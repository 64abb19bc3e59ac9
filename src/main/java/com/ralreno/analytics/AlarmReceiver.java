package com.ralreno.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AnalyticsAgent;
import unnamed.AnalyticsAlarm;

/**
 * Woken by AnalyticsAlarm: reports pending events if it is time, then sets the next alarm.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AnalyticsAgent.checkReport();
        AnalyticsAlarm.schedule(context);
    }
}
