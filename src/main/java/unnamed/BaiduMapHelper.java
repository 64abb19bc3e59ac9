package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.ralreno.oncon.R;
import com.ralreno.oncon.map.CustomMapView;
import com.ralreno.onloc.locqry.LocInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * What CustomMapView does on a Baidu map: my location, the target, markers, info windows (views
 * placed on the map), POI results, routes and the people of a location query.
 */
public class BaiduMapHelper {

    public static final float DEFAULT_ZOOM = 16f;

    public Context context;
    public MapView mapView;
    public BaiduMap baiduMap;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Whether the map may follow new positions (a user who moved the map turns this off). */
    public boolean canMove = true;
    /** Index of the location query member the map was last moved to; -1 for none. */
    public int moveIdx = -1;
    public float zoomLevel = DEFAULT_ZOOM;
    public LocationInfo2 myLocation;
    public LatLng target;
    public final List<View> infoViews = new ArrayList<View>();
    public final List<Marker> markers = new ArrayList<Marker>();
    public final List<Poi> shownPois = new ArrayList<Poi>();
    public BaseRouteResult route;
    public CustomMapView.OnMapReadyListener mapReadyListener;
    public CustomMapView.OnPoiClickListener poiClickListener;
    public CustomMapView.OnRouteViewClickListener routeViewClickListener;
    public final List<LocationListener2> overlayListeners = new ArrayList<LocationListener2>();

    public BaiduMapHelper(Context context) {
        this.context = context;
    }

    public void bindMapView(MapView mapView) {
        this.mapView = mapView;
        baiduMap = mapView.getMap();
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                int i = markers.indexOf(marker);
                if (i >= 0 && i < shownPois.size() && poiClickListener != null) {
                    poiClickListener.onPoiClick(shownPois.get(i));
                    return true;
                }
                return false;
            }
        });
        notifyReady();
    }

    static LatLng latLng(LocationInfo2 info) {
        return new LatLng(info.getLatitude(), info.getLongitude());
    }

    void moveTo(LatLng point) {
        target = point;
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, zoomLevel));
    }

    void notifyReady() {
        if (mapReadyListener != null && baiduMap != null) {
            final CustomMapView.OnMapReadyListener l = mapReadyListener;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    l.onMapReady();
                }
            });
        }
    }

    public void setOnMapReadyListener(CustomMapView.OnMapReadyListener listener) {
        mapReadyListener = listener;
        notifyReady();
    }

    /** Shows my location and moves the map there at the default zoom. */
    public void setMyLocation(LocationInfo2 location) {
        zoomLevel = DEFAULT_ZOOM;
        setMyLocationUnChangeZoom(location);
    }

    /** Shows my location and moves the map there, keeping the zoom. */
    public void setMyLocationUnChangeZoom(LocationInfo2 location) {
        setMyLocationUnChangeTargetAndZoom(location);
        if (canMove && location != null && baiduMap != null) {
            moveTo(latLng(location));
        }
    }

    /** Shows my location only. */
    public void setMyLocationUnChangeTargetAndZoom(LocationInfo2 location) {
        if (location == null || baiduMap == null) {
            return;
        }
        myLocation = location;
        baiduMap.setMyLocationEnabled(true);
        baiduMap.setMyLocationData(new MyLocationData.Builder().accuracy(location.getRadius())
                .direction(location.getDirection()).latitude(location.getLatitude())
                .longitude(location.getLongitude()).build());
    }

    public void setTarget(LocationInfo2 location) {
        if (location != null && baiduMap != null) {
            moveTo(latLng(location));
        }
    }

    /** Marks the location and moves the map there. */
    public void setLocation(LocationInfo2 location) {
        setLocation(location, R.drawable.ic_loc1);
    }

    public void setLocation(LocationInfo2 location, int iconResId) {
        if (location == null || baiduMap == null) {
            return;
        }
        addMarker(latLng(location), iconResId);
        moveTo(latLng(location));
    }

    Marker addMarker(LatLng point, int iconResId) {
        Marker marker = (Marker) baiduMap.addOverlay(new MarkerOptions().position(point)
                .icon(BitmapDescriptorFactory.fromResource(iconResId)));
        markers.add(marker);
        return marker;
    }

    /** Places the view on the map at the location, yOffset pixels up. */
    public void addInfoWindow(LocationInfo2 info, int yOffset, View view) {
        if (info == null || view == null || mapView == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mapView.addView(view, new MapViewLayoutParams.Builder().layoutMode(MapViewLayoutParams.ELayoutMode.mapMode)
                .position(latLng(info)).yOffset(yOffset).build());
        infoViews.add(view);
    }

    public void attachMarker(View view, LocationInfo2 info) {
        addInfoWindow(info, 0, view);
    }

    /** Moves a view placed on the map to the new location. */
    public void updateMarker(View view, LocationInfo2 info) {
        removeView(view);
        addInfoWindow(info, 0, view);
    }

    public void removeView(View view) {
        if (mapView != null && view != null) {
            mapView.removeView(view);
        }
        infoViews.remove(view);
    }

    /** Removes the markers and the points of interest (my location stays). */
    public void clearMarkers() {
        if (baiduMap != null) {
            baiduMap.clear();
        }
        markers.clear();
        shownPois.clear();
    }

    /** Removes the overlays and the views placed on the map. */
    public void clearMap() {
        clearMarkers();
        for (View v : new ArrayList<View>(infoViews)) {
            removeView(v);
        }
        route = null;
    }

    public void clearAll() {
        clearMap();
        stopNavigation();
        myLocation = null;
        if (baiduMap != null) {
            baiduMap.setMyLocationEnabled(false);
        }
    }

    /** Shows the points of interest of a search; tapping one tells the POI click listener. */
    public void setPoi(PoiSearchResult result) {
        clearMarkers();
        if (result == null || baiduMap == null) {
            return;
        }
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        boolean any = false;
        for (Poi poi : result.getPois()) {
            if (poi.location == null) {
                continue;
            }
            LatLng p = latLng(poi.location);
            addMarker(p, R.drawable.w_icon_mark);
            shownPois.add(poi);
            bounds.include(p);
            any = true;
        }
        if (any) {
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds.build()));
        }
    }

    public void setPoiClickListener(CustomMapView.OnPoiClickListener listener) {
        poiClickListener = listener;
    }

    public void setRouteViewClickListener(CustomMapView.OnRouteViewClickListener listener) {
        routeViewClickListener = listener;
    }

    public void setDriveRoute(DriveRoute driveRoute) {
        route = driveRoute;
    }

    public void setTransitRoute(TransitRoute transitRoute) {
        route = transitRoute;
    }

    public void setWalkingRoute(WalkingRoute walkingRoute) {
        route = walkingRoute;
    }

    public void setZoomLevel(float zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    /** Marks the people of a location query and moves the map to the selected one. */
    public void showLocations(List<LocInfo> locations, LocInfo selected) {
        clearMarkers();
        if (locations == null || baiduMap == null) {
            return;
        }
        for (int i = 0; i < locations.size(); i++) {
            LocInfo loc = locations.get(i);
            LatLng p = new LatLng(loc.latitude, loc.longitude);
            addMarker(p, R.drawable.ic_loc1);
            if (loc == selected) {
                moveIdx = i;
                moveTo(p);
            }
        }
    }

    public int getMoveIdx() {
        return moveIdx;
    }

    /** My location follows the fixes of the location service; each fix also goes to the listener. */
    public void addOverlay(LocationListener2 listener) {
        addOverlayWithFlag(listener, true);
    }

    /** As addOverlay; with isZoom false the map is not moved to the fixes. */
    public void addOverlayWithFlag(final LocationListener2 listener, final boolean isZoom) {
        LocationListener2 overlay = new LocationListener2() {
            @Override
            public void locFinish(LocationInfo2 location) {
                if (location != null) {
                    if (isZoom) {
                        setMyLocationUnChangeZoom(location);
                    } else {
                        setMyLocationUnChangeTargetAndZoom(location);
                    }
                }
                if (listener != null) {
                    listener.locFinish(location);
                }
            }
        };
        overlayListeners.add(overlay);
        LocationService.getInstance().registerListener(null, overlay);
    }

    /** Stops following the location service. */
    public void stopNavigation() {
        for (LocationListener2 l : overlayListeners) {
            LocationService.getInstance().removeListener(l);
        }
        overlayListeners.clear();
    }

    public void pauseMap() {
        if (mapView != null) {
            mapView.onPause();
        }
    }
}
