/*
 * Wraps a location client as a process-wide singleton. startLocation configures and starts
 * periodic fixes and stores one callback. onReceiveLocation logs failed fixes and forwards every
 * result, null included, to that callback. stopLocation unregisters and stops the client. Only the
 * callback from the latest startLocation call is kept.
 */
package unnamed;

import android.content.Context;
import android.location.LocationManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;

public class BaiduLocator implements BDLocationListener {
    public static final Object lock = new Object();
    public static BaiduLocator instance;
    public LocationClient client = new LocationClient(MyApplication.getApplicationInstance());
    public LocationCallback callback;

    public static interface LocationCallback {
        public void onLocation(BDLocation location);
    }

    private boolean isGpsEnabled() {
        LocationManager manager = (LocationManager) MyApplication.getApplicationInstance().getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled("gps")) {
            return false;
        }
        return true;
    }

    /**
     * Double-checked creation: the outer null check skips locking once an instance exists, and the
     * inner check under the lock keeps two racing threads from both constructing one.
     */
    public static BaiduLocator getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new BaiduLocator();
                }
            }
        }
        return instance;
    }

    public void startLocation(String coorType, int interval, LocationCallback callback) {
        this.callback = callback;
        String realCoorType = coorType;
        if (coorType == null) {
            realCoorType = "bd09ll";
        }
        LocationClientOption option = new LocationClientOption();
        option.setAddrType("all");
        option.setCoorType(realCoorType);
        // GPS state is read once per call, so turning GPS on later has no effect until
        // startLocation runs again; the same value drives both the GPS flag and the priority.
        boolean gpsEnabled = isGpsEnabled();
        option.setOpenGps(gpsEnabled);
        option.setLocationNotify(true);
        option.setPriority(gpsEnabled ? 1 : 2);
        option.setProdName("oncon");
        option.setScanSpan(2000);
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.disableCache(true);
        this.client.setLocOption(option);
        this.client.registerLocationListener(this);
        try {
            // Whether the client was already running is captured before start(), so that a call on
            // a running client also issues an explicit requestLocation.
            boolean started = this.client.isStarted();
            this.client.start();
            if (started) {
                this.client.requestLocation();
            }
        } catch (Exception e) {
            Log.e(AppConfig.EMPTY, e.getMessage(), e);
        }
    }

    public boolean isStarted() {
        if (this.client != null) {
            return this.client.isStarted();
        }
        return false;
    }

    public int requestLocation() {
        // Returns 1 without touching the client when it is missing or not started; otherwise
        // returns the client's own result code.
        if (this.client == null || !this.client.isStarted()) {
            return 1;
        }
        return this.client.requestLocation();
    }

    public void stopLocation() {
        if (this.client != null) {
            this.client.unRegisterLocationListener(this);
            this.client.stop();
        }
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Only codes 61 and 161 pass without a log line; any other code, or a null location, is
        // logged, and the callback is still invoked either way.
        if (location == null) {
            Log.e(AppConfig.EMPTY, "定位失败原因location = null");
        } else if (!(location.getLocType() == 61 || location.getLocType() == 161)) {
            Log.e(AppConfig.EMPTY, "定位失败原因=" + location.getLocType());
        }
        if (this.callback != null) {
            this.callback.onLocation(location);
        }
    }

    public String getVersion() {
        return this.client != null ? this.client.getVersion() : "";
    }
}
