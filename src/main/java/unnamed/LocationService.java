package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.ralreno.core.util.Log;
import com.ralreno.onloc.receiver.Wgs2Mars;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one location source. Fixes come from android.location (GPS and network providers)
 * and are handed to the listeners as {@link LocationInfo2}, in the coordinate type each caller
 * asked for ("wgs84", "gcj02", or by default Baidu's "bd09ll").
 * A listener given to requestLocation gets one result and is dropped; listeners given to
 * init/registerListener/addListener/startLocation get every fix until they are removed.
 */
public class LocationService {

    public static final String COORD_WGS84 = "wgs84";
    public static final String COORD_GCJ02 = "gcj02";
    public static final String COORD_BD09LL = "bd09ll";

    /** Map SDK flavour: "MAP_TYPE_BAIDU" or "MAP_TYPE_AMAP". */
    public static String channel = "MAP_TYPE_BAIDU";
    public static String mapType = channel;

    public static final long UPDATE_INTERVAL_MILLIS = 3000L;

    public static LocationService instance;

    public Context context;
    public LocationManager locationManager;
    public final List<Entry> listeners = new ArrayList<Entry>();
    public boolean started;
    public LocationInfo2 lastLocation;

    public static class Entry {
        public final LocationListener2 listener;
        public final String coordType;
        public final boolean once;

        Entry(LocationListener2 listener, String coordType, boolean once) {
            this.listener = listener;
            this.coordType = coordType == null ? COORD_BD09LL : coordType;
            this.once = once;
        }
    }

    public final LocationListener fixListener = new LocationListener() {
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

    public LocationService(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationService getInstance() {
        if (instance == null) {
            instance = new LocationService(LocationHelper.appContext);
        }
        return instance;
    }

    /** Starts continuous updates for the listener. */
    public void init(String coordType, LocationListener2 listener) {
        add(listener, coordType, false);
    }

    public void registerListener(String coordType, LocationListener2 listener) {
        add(listener, coordType, false);
    }

    public void addListener(String coordType, LocationListener2 listener) {
        add(listener, coordType, false);
    }

    public void startLocation(String coordType, LocationListener2 listener) {
        add(listener, coordType, false);
    }

    /** Asks for one fix; the listener is dropped after it. */
    public void requestLocation(String coordType, LocationListener2 listener) {
        add(listener, coordType, true);
    }

    public void removeListener(LocationListener2 listener) {
        synchronized (listeners) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                if (listeners.get(i).listener == listener) {
                    listeners.remove(i);
                }
            }
        }
        stopIfIdle();
    }

    public void unregisterListener(LocationListener2 listener) {
        removeListener(listener);
    }

    public void stopLocation(LocationListener2 listener) {
        removeListener(listener);
    }

    /** Drops all listeners and stops the providers. */
    public void stop() {
        synchronized (listeners) {
            listeners.clear();
        }
        stopIfIdle();
    }

    public String getVersion() {
        return "android.location";
    }

    public String getSdkVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    void add(LocationListener2 listener, String coordType, boolean once) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            for (Entry e : listeners) {
                if (e.listener == listener) {
                    listeners.remove(e);
                    break;
                }
            }
            listeners.add(new Entry(listener, coordType, once));
        }
        start();
    }

    @SuppressLint("MissingPermission")
    void start() {
        if (started || locationManager == null) {
            return;
        }
        boolean any = false;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (locationManager.getAllProviders().contains(provider)) {
                    locationManager.requestLocationUpdates(provider, UPDATE_INTERVAL_MILLIS, 0, fixListener,
                            Looper.getMainLooper());
                    any = true;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                Log.e(AppConfig.LOG_TAG, "requestLocationUpdates " + provider, e);
            }
        }
        started = any;
        if (!any) {
            failOnce();
        }
    }

    private void failOnce() {
        List<Entry> targets = new ArrayList<Entry>();
        synchronized (listeners) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                if (listeners.get(i).once) {
                    targets.add(0, listeners.remove(i));
                }
            }
        }
        for (Entry e : targets) {
            try {
                e.listener.locFinish(null);
            } catch (Exception ex) {
                Log.e(AppConfig.LOG_TAG, "locFinish", ex);
            }
        }
    }

    void stopIfIdle() {
        synchronized (listeners) {
            if (!listeners.isEmpty()) {
                return;
            }
        }
        if (started && locationManager != null) {
            locationManager.removeUpdates(fixListener);
        }
        started = false;
    }

    /** Hands one device fix to every listener, converted to its coordinate type. */
    public void deliver(Location location) {
        List<Entry> targets;
        synchronized (listeners) {
            targets = new ArrayList<Entry>(listeners);
            for (Entry e : targets) {
                if (e.once) {
                    listeners.remove(e);
                }
            }
        }
        lastLocation = toCoordType(new LocationInfo2(location), COORD_BD09LL);
        for (Entry e : targets) {
            try {
                e.listener.locFinish(toCoordType(new LocationInfo2(location), e.coordType));
            } catch (Exception ex) {
                Log.e(AppConfig.LOG_TAG, "locFinish", ex);
            }
        }
        stopIfIdle();
    }

    /** The fix (WGS-84 as the device gives it) in the asked coordinate type. */
    public static LocationInfo2 toCoordType(LocationInfo2 info, String coordType) {
        if (COORD_GCJ02.equalsIgnoreCase(coordType)) {
            double[] lonlat = Wgs2Mars.convert(info.longitude, info.latitude);
            info.longitude = lonlat[0];
            info.latitude = lonlat[1];
        } else if (!COORD_WGS84.equalsIgnoreCase(coordType)) {
            double[] latlon = CoordinateConverter2.wgs84ToBd09(info.latitude, info.longitude);
            info.latitude = latlon[0];
            info.longitude = latlon[1];
            coordType = COORD_BD09LL;
        }
        info.coorType = coordType.toLowerCase();
        return info;
    }

    public static boolean isGpsLocation(LocationInfo2 location) {
        return location != null && location.locType == LocationInfo2.TYPE_GPS;
    }

    public static boolean isNetworkLocation(LocationInfo2 location) {
        return location != null && location.locType == LocationInfo2.TYPE_NETWORK;
    }

    /** A network fix is the one that carries an address. */
    public static boolean isAddressLocation(LocationInfo2 location) {
        return isNetworkLocation(location);
    }

    public static boolean isGpsResult(LocationInfo2 location) {
        return isGpsLocation(location);
    }

    public static boolean isNetworkResult(LocationInfo2 location) {
        return isNetworkLocation(location);
    }

    public static boolean isOfflineLocation(LocationInfo2 location) {
        return location != null && location.locType == LocationInfo2.TYPE_OFFLINE;
    }

    public static boolean isCachedLocation(LocationInfo2 location) {
        return location != null && location.locType == LocationInfo2.TYPE_CACHE;
    }

    public static boolean isServerError(LocationInfo2 location) {
        return location != null && location.locType == LocationInfo2.TYPE_SERVER_ERROR;
    }

    public static boolean isNetworkError(LocationInfo2 location) {
        return location != null && location.locType == LocationInfo2.TYPE_NETWORK_ERROR;
    }

    public static boolean isCriteriaError(LocationInfo2 location) {
        return location != null && location.locType == LocationInfo2.TYPE_CRITERIA_ERROR;
    }

    public static boolean isValidLocation(LocationInfo2 location) {
        return isGpsLocation(location) || isNetworkLocation(location) || isOfflineLocation(location);
    }
}
