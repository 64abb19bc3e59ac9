// Stand-in for the AMap SDK (obfuscated internal com.amap.api.col._3sl.mx, the location fix the app's LocationFilter
// compares): an android.location.Location with AMap's location type, c(), and building id.
package com.amap.api.col._3sl;

import android.location.Location;

public class mx extends Location {

    private int locationType;
    private String buildingId = "";

    public mx(String provider) {
        super(provider);
    }

    public int c() {
        return locationType;
    }

    public String getBuildingId() {
        return buildingId;
    }
}
