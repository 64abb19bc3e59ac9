/*
 * Holds one raw WGS-84 latitude and longitude pair as doubles, and the constructor sets both
 * values through the setters.
 */
package com.ralreno.onloc.entry;

/**
 * WGS-84原始GPS经纬度
 */
public class Gps {
    public double wgLat;
    public double wgLon;

    public Gps(double wg_lat, double wg_lon) {
        setWgLat(wg_lat);
        setWgLon(wg_lon);
    }

    public double getWgLat() {
        return wgLat;
    }

    public double getWgLon() {
        return wgLon;
    }

    public void setWgLat(double wgLat) {
        this.wgLat = wgLat;
    }

    public void setWgLon(double wgLon) {
        this.wgLon = wgLon;
    }

    @Override
    public String toString() {
        // Puts latitude first and longitude second, joined by a comma with no space. For example,
        // 39.9 and 116.4 give "39.9,116.4".
        return wgLat + "," + wgLon;
    }
}
