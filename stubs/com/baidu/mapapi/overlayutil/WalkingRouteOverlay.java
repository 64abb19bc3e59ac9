// Stand-in for the Baidu Map SDK sample overlays (com.baidu.mapapi.overlayutil.WalkingRouteOverlay).
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;

public class WalkingRouteOverlay extends OverlayManager {

    public WalkingRouteOverlay(BaiduMap map) {
        super(map);
    }
}
