package com.ralreno.oncon.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.FriendSyncHelper;

/**
 * Refreshes the recommended contacts to follow in the background, then stops. Restarting it
 * (stop, then start) asks for a new refresh.
 */
public class NewRecommendAttentionService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        new Thread() {
            @Override
            public void run() {
                try {
                    FriendSyncHelper.refresh(true);
                } finally {
                    stopSelf(startId);
                }
            }
        }.start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
