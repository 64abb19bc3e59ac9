package unnamed;

import android.location.Location;

/**
 * Checks on location fixes.
 */
public class LocationUtils {

    /** A fix with a real position: not null, not (0, 0), inside the coordinate range. */
    public static boolean isValid(Location fix) {
        if (fix == null) {
            return false;
        }
        double lat = fix.getLatitude();
        double lon = fix.getLongitude();
        if (lat == 0.0 && lon == 0.0) {
            return false;
        }
        return lat >= -90.0 && lat <= 90.0 && lon >= -180.0 && lon <= 180.0;
    }
}
