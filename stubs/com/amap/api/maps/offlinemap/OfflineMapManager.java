// Stand-in for the AMap SDK (com.amap.api.maps.offlinemap.OfflineMapManager): there is no offline map service, so a
// download is refused with an AMapException; pause and remove have nothing to act on.
package com.amap.api.maps.offlinemap;

import android.content.Context;

import com.amap.api.services.core.AMapException;

public class OfflineMapManager {

    public OfflineMapManager(Context context) {
    }

    public void downloadByCityName(String cityName) throws AMapException {
        throw new AMapException("no offline map service");
    }

    public void pause() {
    }

    public void remove(String cityName) {
    }
}
