package unnamed;

import com.ralreno.onloc.receiver.Mars2Wgs;

/**
 * Map (GCJ-02) coordinates to GPS (WGS-84) coordinates.
 */
public class ConverGPS {

    /** @return {lat, lon} in WGS-84 */
    public static double[] convert(double lat, double lon) {
        double[] lonlat = Mars2Wgs.reversal(lon, lat);
        return new double[]{lonlat[1], lonlat[0]};
    }
}
