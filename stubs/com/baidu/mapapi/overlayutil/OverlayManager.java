// Stand-in for the Baidu Map SDK sample overlays (com.baidu.mapapi.overlayutil): puts a route's points on
// the map as markers and centres the map on them.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

    private final BaiduMap map;
    private RouteLine route;
    private final List<Overlay> added = new ArrayList<>();

    OverlayManager(BaiduMap map) {
        this.map = map;
    }

    public void setData(RouteLine route) {
        this.route = route;
    }

    public void addToMap() {
        if (route == null) {
            return;
        }
        for (LatLng point : route.points) {
            added.add(map.addOverlay(new MarkerOptions().position(point)));
        }
    }

    public void zoomToSpan() {
        if (route == null || route.points.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : route.points) {
            builder.include(point);
        }
        map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return added.contains(marker);
    }
}
