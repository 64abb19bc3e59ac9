/*
 * Wraps a map widget in a LinearLayout so screens can use one view type. Every map call checks
 * DataManager.channel and forwards to BaiduMapHelper only when the channel equals
 * "MAP_TYPE_BAIDU". On any other channel the call does nothing or returns a default. Construction
 * inflates the Baidu layout and binds the helper to its MapView. After that the host must relay
 * its lifecycle through onResume, onPause and onDestroy. Location fixes bypass the helper:
 * startLocation registers a listener with the LocationService singleton, and stopLocation removes
 * it.
 */
package com.ralreno.oncon.map;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.MapView;
import com.ralreno.oncon.R;
import com.ralreno.onloc.locqry.LocInfo;

import java.util.List;

import unnamed.BaiduMapHelper;
import unnamed.DataManager;
import unnamed.DriveRoute;
import unnamed.LocationInfo2;
import unnamed.LocationListener2;
import unnamed.LocationService;
import unnamed.Poi;
import unnamed.PoiSearchResult;
import unnamed.TransitRoute;
import unnamed.WalkingRoute;

public class CustomMapView extends LinearLayout {
    /**
     * Set only if the channel is "MAP_TYPE_BAIDU" when initMap runs, otherwise it stays null.
     * Later calls rely on the same check passing, so the channel must already be Baidu when the
     * view is built.
     */
    public MapView mapView;
    /**
     * Created and bound in initMap. It also holds canMove, which isCanMove and setCanMove read and
     * write directly rather than through methods.
     */
    public BaiduMapHelper mapHelper;

    /**
     * Every constructor ends in initMap. The map content therefore exists as soon as the view is
     * built, whether from code or from XML inflation.
     */
    public CustomMapView(Context context) {
        super(context);
        initMap();
    }

    public CustomMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMap();
    }

    @TargetApi(11)
    public CustomMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMap();
    }

    @TargetApi(21)
    public CustomMapView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initMap();
    }

    @TargetApi(11)
    private void initMap() {
        // For any other channel nothing is inflated and both fields stay null, which leaves this
        // layout empty.
        if (DataManager.channel.equals("MAP_TYPE_BAIDU")) {
            // Passing this view as the root attaches the inflated views as children, which is why
            // findViewById on this view then finds baidu_map.
            LayoutInflater.from(getContext()).inflate(R.layout.widget_mapview_baidu, CustomMapView.this);
            mapView = (MapView) findViewById(R.id.baidu_map);
            mapHelper = new BaiduMapHelper(getContext());
            // bindMapView needs the MapView found above, so it must run after the lookup.
            mapHelper.bindMapView(mapView);
        }
    }

    /**
     * The MapView has its own lifecycle, so the host's resume, pause and destroy events must be
     * forwarded here, either directly or through the short-named wrappers further down.
     */
    public void onResumeMap() {
        if (DataManager.channel.equals("MAP_TYPE_BAIDU")) {
            mapView.onResume();
        }
    }

    @TargetApi(11)
    public void onPauseMap() {
        if (DataManager.channel.equals("MAP_TYPE_BAIDU")) {
            mapView.onPause();
        }
    }

    @TargetApi(11)
    public void onDestroyMap() {
        if (DataManager.channel.equals("MAP_TYPE_BAIDU")) {
            mapView.onDestroy();
        }
    }

    public void setMyLocation(LocationInfo2 location) {
        if (DataManager.channel.equals("MAP_TYPE_BAIDU")) {
            mapHelper.setMyLocation(location);
        }
    }

    public void setMyLocationUnChangeZoom(LocationInfo2 location){
        if (DataManager.channel.equals("MAP_TYPE_BAIDU")) {
            mapHelper.setMyLocationUnChangeZoom(location);
        }
    }

    public void setMyLocationUnChangeTargetAndZoom(LocationInfo2 location){
        if (DataManager.channel.equals("MAP_TYPE_BAIDU")) {
            mapHelper.setMyLocationUnChangeTargetAndZoom(location);
        }
    }
    public void setTarget(LocationInfo2 location) {
        if (DataManager.channel.equals("MAP_TYPE_BAIDU")) {
            mapHelper.setTarget(location);
        }
    }

    public void setLocation(LocationInfo2 location) {
        if (DataManager.channel.equals("MAP_TYPE_BAIDU")) {
            mapHelper.setLocation(location);
        }
    }

    public void showLocations(List<LocInfo> showLocList, LocInfo selectLoc) {
        if (DataManager.channel.equals("MAP_TYPE_BAIDU")) {
            mapHelper.showLocations(showLocList, selectLoc);
        }
    }

    public void setRouteViewClickListener(OnRouteViewClickListener listener) {
        if (DataManager.channel.equals("MAP_TYPE_BAIDU")) {
            mapHelper.setRouteViewClickListener(listener);
        }
    }

    /**
     * Returns false when not on the Baidu channel, so callers see a map that cannot move.
     */
    public boolean isCanMove() {
        if (DataManager.channel.equals("MAP_TYPE_BAIDU")) {
            return mapHelper.canMove;
        }
        return false;
    }

    public void setCanMove(boolean canMove) {
        if (DataManager.channel.equals("MAP_TYPE_BAIDU")) {
            mapHelper.canMove = canMove;
        }
    }

    /**
     * Overrides ViewGroup.removeView. On the Baidu channel the view goes to the helper's
     * removeView; on other channels the call does nothing. Either way super.removeView is never
     * reached, so this layout never detaches children by this call.
     */
    @Override
    public void removeView(View view) {
        if (DataManager.channel.equals("MAP_TYPE_BAIDU")) {
            mapHelper.removeView(view);
        }
    }

    public void clearMap() {
        if (DataManager.channel.equals("MAP_TYPE_BAIDU")) {
            mapHelper.clearMap();
        }
    }

    /**
     * yOffset and view are passed to the helper unchanged. showLocation calls the helper's
     * addInfoWindow with an offset of 0.
     */
    public void addInfoWindow(final LocationInfo2 info, final int yOffset, View view){
        if (DataManager.channel.equals("MAP_TYPE_BAIDU")) {
            mapHelper.addInfoWindow(info,yOffset,view);
        }
    }

    // the zoom level is not applied, only the target is moved
    public void moveTo(LocationInfo2 location, float zoomLevel) {

        if (DataManager.channel.equals("MAP_TYPE_BAIDU")) {
            mapHelper.setTarget(location);
        }
    }

    public void setPoi(PoiSearchResult poi) {
        if (DataManager.channel.equals("MAP_TYPE_BAIDU")) {
            mapHelper.setPoi(poi);
        }
    }

    public void setPoiClickListener(OnPoiClickListener listener) {
        if (DataManager.channel.equals("MAP_TYPE_BAIDU")) {
            mapHelper.setPoiClickListener(listener);
        }
    }

    public void setDriveRoute(DriveRoute driverRoute) {
        if (DataManager.channel.equals("MAP_TYPE_BAIDU")) {
            mapHelper.setDriveRoute(driverRoute);
        }
    }

    public void setTransitRoute(TransitRoute transitRoute) {
        if (DataManager.channel.equals("MAP_TYPE_BAIDU")) {
            mapHelper.setTransitRoute(transitRoute);
        }
    }

    public void setWalkingRoute(WalkingRoute walkingRoute) {
        if (DataManager.channel.equals("MAP_TYPE_BAIDU")) {
            mapHelper.setWalkingRoute(walkingRoute);
        }
    }

    public void setZoomLevel(float zoomLevel) {
        if (DataManager.channel.equals("MAP_TYPE_BAIDU")) {
            mapHelper.setZoomLevel(zoomLevel);
        }
    }

    /**
     * On other channels the listener is dropped, so onMapReady is never delivered through this
     * view.
     */
    public void setOnMapReadyListener(OnMapReadyListener listener) {

        if (DataManager.channel.equals("MAP_TYPE_BAIDU")) {
            mapHelper.setOnMapReadyListener(listener);
        }
    }

    public void addOverlay(LocationListener2 info) {
        if (DataManager.channel.equals("MAP_TYPE_BAIDU")) {
            mapHelper.addOverlay(info);
        }
    }

    public void addOverlayWithFlag(LocationListener2 info, boolean isZoom) {
        if (DataManager.channel.equals("MAP_TYPE_BAIDU")) {
            mapHelper.addOverlayWithFlag(info, isZoom);
        }
    }

    public void clearAll() {
        if (DataManager.channel.equals("MAP_TYPE_BAIDU")) {
            mapHelper.clearAll();
        }
    }

    /**
     * Forwards to attachMarker with the view first. showPopup makes the same call, so the two
     * methods behave alike.
     */
    public void showInfoView(View view, LocationInfo2 info) {
        if (DataManager.channel.equals("MAP_TYPE_BAIDU")) {
            mapHelper.attachMarker(view, info);
        }
    }

    public void updateInfoView(View view, LocationInfo2 info) {
        if (DataManager.channel.equals("MAP_TYPE_BAIDU")) {
            mapHelper.updateMarker(view, info);
        }
    }

    public void clearMarkers() {
        if (DataManager.channel.equals("MAP_TYPE_BAIDU")) {
            mapHelper.clearMarkers();
        }
    }

    public void stopNavigation() {
        if (DataManager.channel.equals("MAP_TYPE_BAIDU")) {
            mapHelper.stopNavigation();
        }
    }

    public void pauseMap() {
        if (DataManager.channel.equals("MAP_TYPE_BAIDU")) {
            mapHelper.pauseMap();
        }
    }

    /**
     * Returns 0 on other channels, and a caller cannot tell that apart from a real index of 0.
     */
    public int getMoveIdx() {
        if (DataManager.channel.equals("MAP_TYPE_BAIDU")) {
            return mapHelper.getMoveIdx();
        }
        return 0;
    }

    /**
     * These aliases only call the matching ...Map method, so a host may use either naming.
     */
    public void onResume() {
        onResumeMap();
    }

    public void onPause() {
        onPauseMap();
    }

    public void onDestroy() {
        onDestroyMap();
    }

    /** Marks the location with the icon and shows the popup view there. */
    public void showLocation(LocationInfo2 location, int iconResId, View popupView) {
        // setLocation with the icon runs first. addInfoWindow then anchors the popup at the same
        // location with a yOffset of 0.
        if (DataManager.channel.equals("MAP_TYPE_BAIDU")) {
            mapHelper.setLocation(location, iconResId);
            mapHelper.addInfoWindow(location, 0, popupView);
        }
    }

    public void showPopup(View popupView, LocationInfo2 location) {
        if (DataManager.channel.equals("MAP_TYPE_BAIDU")) {
            mapHelper.attachMarker(popupView, location);
        }
    }

    /**
     * Holds the listener last passed to startLocation, which is the one stopLocation removes. A
     * second startLocation replaces it here, while the earlier one stays registered with the
     * service.
     */
    public LocationListener2 locationListener;

    /** Fixes of the location service go to the listener until stopLocation. */
    public void startLocation(LocationListener2 listener) {
        // Unlike the map calls, this runs on every channel, because it goes to LocationService
        // rather than the helper.
        locationListener = listener;
        LocationService.getInstance().registerListener(null, listener);
    }

    public void stopLocation() {
        // The null check lets stopLocation be called repeatedly with no effect. Clearing the field
        // afterwards keeps a later call from removing the same listener twice.
        if (locationListener != null) {
            LocationService.getInstance().removeListener(locationListener);
            locationListener = null;
        }
    }

    /**
     * Passed through setPoiClickListener to the helper, so it takes effect only on the Baidu
     * channel.
     */
    public interface OnPoiClickListener {
        public void onPoiClick(Poi poi);
    }

    /**
     * Registered through setRouteViewClickListener. It separates walking and driving actions, and
     * each receives a LocationInfo2.
     */
    public interface OnRouteViewClickListener {
        public void onWalkClick(LocationInfo2 info);

        public void onDriveClick(LocationInfo2 info);
    }

    /**
     * Registered through setOnMapReadyListener. Like the other listeners, it reaches the helper
     * only on the Baidu channel.
     */
    public static interface OnMapReadyListener {
        void onMapReady();
    }
}
