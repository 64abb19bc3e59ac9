package com.ralreno.onloc.receiver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.ralreno.core.util.Log;

import unnamed.AppConfig;

/**
 * 纯GPS定位（android.location 的 GPS 提供者）
 */
public class GoogleGPSBuilder {

    /** 缓存的GPS位置不早于此时长（毫秒）时直接使用 */
    public static final long CACHE_MAX_AGE_MILLIS = 2 * 60 * 1000L;
    public static final long MIN_TIME_MILLIS = 1000L;

    /** 缓存位置的回调 */
    public interface OfflineLocationListener {
        void offlineLocation(Location location);
    }

    public static boolean isGPSOpen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 取一次GPS位置：有新近的缓存位置时交给 offlineListener，否则向 listener 请求GPS更新
     */
    @SuppressLint("MissingPermission")
    public static void getLocation1(Context context, LocationListener listener, OfflineLocationListener offlineListener) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return;
        }
        try {
            Location last = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last != null && System.currentTimeMillis() - last.getTime() <= CACHE_MAX_AGE_MILLIS
                    && offlineListener != null) {
                offlineListener.offlineLocation(last);
                return;
            }
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_MILLIS, 0, listener, Looper.getMainLooper());
        } catch (SecurityException e) {
            Log.e(AppConfig.LOG_TAG, "getLocation1", e);
        }
    }

    public static void removeLocationListener(Context context, LocationListener listener) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null && listener != null) {
            lm.removeUpdates(listener);
        }
    }
}
