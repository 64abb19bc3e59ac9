// Stand-in for the Baidu Location SDK (com.baidu.location.LocationClient): hands on to
// android.location.LocationManager, so a position set on the device (or host) reaches the
// registered BDLocationListeners, converted to the coordinate type of the option ("wgs84" stays as
// it is, "gcj02" gets GCJ-02, others Baidu's BD-09).
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener fixListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        long interval = Math.max(option.scanSpan, 0);
        for (String provider : providers()) {
            manager.requestLocationUpdates(provider, interval, 0, fixListener, Looper.getMainLooper());
        }
        started = true;
    }

    public void stop() {
        manager.removeUpdates(fixListener);
        started = false;
    }

    /** Sends the newest known fix to the listeners: 0 when asked, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        Location best = null;
        for (String provider : providers()) {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null && (best == null || last.getTime() > best.getTime())) {
                best = last;
            }
        }
        final Location fix = best;
        handler.post(() -> deliver(fix));
        return 0;
    }

    public String getVersion() {
        return "stand-in";
    }

    private List<String> providers() {
        List<String> providers = new ArrayList<>();
        if (option.openGps && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        return providers;
    }

    private void deliver(Location location) {
        BDLocation result = new BDLocation();
        if (location != null) {
            LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
            if (!"wgs84".equalsIgnoreCase(option.coorType)) {
                point = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(point).convert();
                if ("gcj02".equalsIgnoreCase(option.coorType)) {
                    // BD-09 back to GCJ-02 (the published inverse formula).
                    double xPi = Math.PI * 3000.0 / 180.0;
                    double x = point.longitude - 0.0065, y = point.latitude - 0.006;
                    double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
                    double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
                    point = new LatLng(z * Math.sin(theta), z * Math.cos(theta));
                }
            }
            result.latitude = point.latitude;
            result.longitude = point.longitude;
            result.radius = location.getAccuracy();
            result.locType = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                    ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        }
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(result);
        }
    }
}
