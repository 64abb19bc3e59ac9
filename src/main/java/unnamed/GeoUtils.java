package unnamed;

import android.os.SystemClock;

/**
 * Time and distance for the location filter.
 */
public class GeoUtils {

    /** Milliseconds since boot (does not jump with the wall clock). */
    public static long now() {
        return SystemClock.elapsedRealtime();
    }

    /** Distance in meters between {lat1, lon1, lat2, lon2}. */
    public static float distance(double[] latLonPair) {
        return (float) GeoDistance.getDistance(latLonPair[1], latLonPair[0], latLonPair[3], latLonPair[2]);
    }
}
