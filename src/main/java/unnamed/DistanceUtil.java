package unnamed;

/**
 * Distance between two points (longitude, latitude in degrees), in meters.
 */
public class DistanceUtil {

    public static double getDistance(double lon1, double lat1, double lon2, double lat2) {
        return GeoDistance.getDistance(lon1, lat1, lon2, lat2);
    }
}
