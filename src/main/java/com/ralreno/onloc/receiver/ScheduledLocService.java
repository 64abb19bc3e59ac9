package com.ralreno.onloc.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralreno.onloc.busi.ScheduledScanningService;

/**
 * Runs the periodic scan (rules, templates, unsent work logs) off the main thread each time it is
 * started.
 */
public class ScheduledLocService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ScheduledScanningService.getInstance().startScanning();
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
