package com.ralreno.onloc.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralreno.core.util.Log;
import com.ralreno.onloc.OnLocUtils;
import com.ralreno.onloc.busi.BusiDealService;

import unnamed.AppConfig;
import unnamed.AppLifecycleManager;

/**
 * Background service of the field-work part: on start it fetches the location rule, sends the
 * queued location points, starts the location foreground service and the periodic scan
 * (ScheduledLocService) and sets the location alarm.
 */
public class OnLocService extends Service {

    /** The web app shown when the server does not know this device. */
    public static final String IMEI_ERROR_WEBAPPID = "onloc_imei_error";

    public static OnLocService mDemoService;

    @Override
    public void onCreate() {
        super.onCreate();
        mDemoService = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BusiDealService busiDealService = new BusiDealService(OnLocService.this);
                    busiDealService.dealLocRule();
                    busiDealService.dealBatchLocation();
                } catch (Exception e) {
                    Log.e(AppConfig.LOCATION_LOG_TAG, "OnLocService", e);
                }
            }
        }).start();
        OnLocUtils.startLocFGService(this);
        startService(new Intent(this, ScheduledLocService.class));
        AppLifecycleManager.scheduleLocAlarm();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        mDemoService = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
