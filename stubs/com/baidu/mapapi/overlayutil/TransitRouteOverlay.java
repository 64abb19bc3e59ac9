// Stand-in for the Baidu Map SDK sample overlays (com.baidu.mapapi.overlayutil.TransitRouteOverlay).
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;

public class TransitRouteOverlay extends OverlayManager {

    public TransitRouteOverlay(BaiduMap map) {
        super(map);
    }
}
