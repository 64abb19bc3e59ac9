package com.ralreno.onloc.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.ralreno.core.util.Log;
import com.ralreno.onloc.busi.BusiDealService;
import com.ralreno.onloc.database.DatabaseMan;
import com.ralreno.onloc.database.LocationDbAdapter;

import unnamed.AppConfig;

/**
 * Foreground service that keeps location collection ({@link LocationMan}) running; its
 * notification text can be set by the location web app.
 */
public class LocFGService extends Service {

    /** The web app that may set the notification text. */
    public static final String WEBAPPID = "onloc";
    public static final String CHANNEL_ID = "onloc_location";
    public static final int NOTIFICATION_ID = 0x10C;

    public static LocFGService instance;

    public LocationMan locationMan;
    public String notifyInfo;

    public static LocationMan getLocationMan() {
        return instance == null ? null : instance.locationMan;
    }

    /** Asks the running service for a fix now. */
    public static void requestLocation(boolean immediate) {
        LocationMan man = getLocationMan();
        if (man != null) {
            man.requestLocation(immediate);
        } else {
            Log.debug(AppConfig.LOCATION_LOG_TAG, "[LocFGService]服务未启动，无法定位");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        startNotification(notifyInfo);
        final BusiDealService busiDealService = new BusiDealService(this);
        locationMan = new LocationMan(this,
                (LocationDbAdapter) DatabaseMan.getInstance(this).getDbAdapter("LocationDbAdapter"),
                new LocationMan.Uploader() {
                    @Override
                    public boolean isDrift(String longitude, String latitude, String locTime) {
                        return busiDealService.checkLocationDrift(longitude, latitude, locTime);
                    }

                    @Override
                    public void uploadQueue() {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                busiDealService.dealBatchLocation();
                            }
                        }).start();
                    }
                });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (locationMan != null) {
            locationMan.init();
        }
        return START_STICKY;
    }

    /** Shows (or updates) the foreground notification with the given text. */
    public void startNotification(String info) {
        notifyInfo = info;
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (nm != null && nm.getNotificationChannel(CHANNEL_ID) == null) {
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_LOW));
            }
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.ic_menu_mylocation)
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setOngoing(true);
        if (info != null) {
            builder.setContentText(info);
        }
        startForeground(NOTIFICATION_ID, builder.build());
    }

    @Override
    public void onDestroy() {
        if (locationMan != null) {
            locationMan.stop();
        }
        stopForeground(true);
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
