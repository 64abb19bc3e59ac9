package unnamed;

import com.autonavi.amap.mapcore.Inner_3dMap_location;

/**
 * Receives a location result of the AMap location client.
 */
public interface LocationResultReceiver {

    void onLocationResult(Inner_3dMap_location location);
}
