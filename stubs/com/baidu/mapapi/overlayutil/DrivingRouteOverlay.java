// Stand-in for the Baidu Map SDK sample overlays (com.baidu.mapapi.overlayutil.DrivingRouteOverlay).
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;

public class DrivingRouteOverlay extends OverlayManager {

    public DrivingRouteOverlay(BaiduMap map) {
        super(map);
    }
}
