package unnamed;

import android.location.Location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One result of {@link LocationService}: position in the coordinate type that was asked for,
 * the kind of fix (locType, Baidu codes: 61 GPS, 161 network, 66 offline, 65 cache, 62 no fix,
 * 63 network error, 167 server error), and what the device reported with it.
 */
public class LocationInfo2 {

    public static final int TYPE_GPS = 61;
    public static final int TYPE_CRITERIA_ERROR = 62;
    public static final int TYPE_NETWORK_ERROR = 63;
    public static final int TYPE_CACHE = 65;
    public static final int TYPE_OFFLINE = 66;
    public static final int TYPE_NETWORK = 161;
    public static final int TYPE_SERVER_ERROR = 167;

    public double latitude;
    public double longitude;
    public float radius;
    public int locType = TYPE_CRITERIA_ERROR;
    public String time;
    public float speed;
    public float direction;
    public double altitude;
    public int satelliteNumber;
    public String address;
    public String city;
    public String district;
    public String locationDescribe;
    public String coorType;
    public int operators;
    public List<PoiInfo> poiList;

    public LocationInfo2() {
    }

    /** A fix from android.location; the provider decides whether it counts as GPS or network. */
    public LocationInfo2(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        radius = location.getAccuracy();
        speed = location.getSpeed() * 3.6f;
        direction = location.getBearing();
        altitude = location.getAltitude();
        if (location.getExtras() != null) {
            satelliteNumber = location.getExtras().getInt("satellites", 0);
        }
        locType = android.location.LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? TYPE_GPS : TYPE_NETWORK;
        long t = location.getTime() > 0 ? location.getTime() : System.currentTimeMillis();
        time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(t));
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getAccuracy() {
        return radius;
    }

    public int getLocType() {
        return locType;
    }

    /** The error code is the location type itself, as in the map SDK. */
    public int getErrorCode() {
        return locType;
    }

    public String getTime() {
        return time;
    }

    public float getSpeed() {
        return speed;
    }

    public float getDirection() {
        return direction;
    }

    public double getHeight() {
        return altitude;
    }

    public int getSatelliteNumber() {
        return satelliteNumber;
    }

    public int getSatelliteCount() {
        return satelliteNumber;
    }

    public int getSatellites() {
        return satelliteNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /** The address with the place description after it, when there is one. */
    public String getAddressDescription() {
        if (locationDescribe == null || locationDescribe.length() == 0) {
            return address;
        }
        return address == null ? locationDescribe : address + " " + locationDescribe;
    }

    /** The mobile operator of the network fix; 0 when it is not known. */
    public int getOperators() {
        return operators;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
