/*
 * Static helpers that query and start the foreground location service. canLoc and isLocStarted
 * walk from the static LocFGService instance to its LocationMan, and canLoc goes on to that
 * manager's client, returning false at the first null link. startLocFGService first registers the
 * service's web-app id in WebAppCache and marks the cache active. It then either launches the
 * service when no instance exists or re-initialises the running manager, logging any failure
 * instead of throwing.
 */
package com.ralreno.onloc;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.onloc.receiver.LocFGService;
import com.ralreno.onloc.receiver.LocationMan;

import unnamed.WebAppCache;

public class OnLocUtils {

    /**
     * 是否可以定位
     */
    public static boolean canLoc() {
        // Each link is checked before the next getLocationMan() call, so a service that is running
        // but not yet fully wired reports false rather than throwing.
        if (LocFGService.instance == null) {
            return false;
        }
        if (LocFGService.getLocationMan() == null) {
            return false;
        }
        if (LocFGService.getLocationMan().mLocaClient == null) {
            return false;
        }
        return LocFGService.getLocationMan().mLocaClient.checkRule();
    }

    public static boolean isLocStarted() {
        if (LocFGService.instance == null) {
            return false;
        }
        if (LocFGService.getLocationMan() == null) {
            return false;
        }

        return LocFGService.getLocationMan().isStart();
    }

    public static void startLocFGService() {
        startLocFGService(MyApplication.getApplicationInstance());
    }

    public static void startLocFGService(Context context) {
        WebAppCache.views.put(LocFGService.WEBAPPID, LocFGService.WEBAPPID);
        WebAppCache.setActive(true);
        // A null instance is taken to mean the service is not running, so it is started; otherwise
        // the existing LocationMan is initialised again in place.
        if (LocFGService.instance == null) {
            try {
                Intent intent = new Intent(context, LocFGService.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // From Android O on, a background start must use startForegroundService, which
                // requires the service to call startForeground shortly after; older versions use
                // startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
            } catch (Throwable e) {
                Log.exception(e);
            }
        } else {
            try {
                LocationMan man = LocFGService.getLocationMan();
                if (man != null) {
                    man.init();
                }
            } catch (Throwable e) {
                Log.exception(e);
            }
        }
    }
}
