package unnamed;

/**
 * Map (GCJ-02) coordinates to Baidu (BD-09) coordinates, the "bd09ll" that a location message names.
 */
public class ConverGPS {

    /** @return {lat, lon} in BD-09 */
    public static double[] convert(double lat, double lon) {
        return CoordinateConverter2.gcj02ToBd09(lat, lon);
    }
}
