// Stand-in for the AMap SDK (com.autonavi.amap.mapcore.Inner_3dMap_location): the location result the app's
// LocationResultHandler passes on.
package com.autonavi.amap.mapcore;

import android.location.Location;

public class Inner_3dMap_location extends Location {

    public Inner_3dMap_location(String provider) {
        super(provider);
    }
}
