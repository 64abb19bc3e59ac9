package com.ralreno.onloc.receiver;

import com.ralreno.core.util.Log;

/**
 * GCJ-02 ("Mars") to WGS-84 coordinates, by iterating the forward offset of {@link Wgs2Mars}
 * until the round trip lands on the given point.
 */
public class Mars2Wgs {

    /**
     * @return {lon, lat} in WGS-84
     */
    public static double[] reversal(double lon, double lat) {
        if (Wgs2Mars.outOfChina(lon, lat)) {
            return new double[]{lon, lat};
        }
        double wLon = lon;
        double wLat = lat;
        for (int i = 0; i < 10; i++) {
            double[] mars = Wgs2Mars.convert(wLon, wLat);
            double dLon = mars[0] - lon;
            double dLat = mars[1] - lat;
            wLon -= dLon;
            wLat -= dLat;
            if (Math.abs(dLon) < 1e-9 && Math.abs(dLat) < 1e-9) {
                break;
            }
        }
        return new double[]{wLon, wLat};
    }

    /**
     * @param lonlat "longitude,latitude" in GCJ-02
     * @return "longitude,latitude" in WGS-84, or null when the text is not such a pair
     */
    public static String latlon02To84(String lonlat) {
        if (lonlat == null || lonlat.indexOf(",") <= 0) {
            return null;
        }
        try {
            double lon = Double.parseDouble(lonlat.substring(0, lonlat.indexOf(",")).trim());
            double lat = Double.parseDouble(lonlat.substring(lonlat.indexOf(",") + 1).trim());
            double[] wgs = reversal(lon, lat);
            return wgs[0] + "," + wgs[1];
        } catch (NumberFormatException e) {
            Log.e("Mars2Wgs", "latlon02To84:" + lonlat, e);
            return null;
        }
    }
}
