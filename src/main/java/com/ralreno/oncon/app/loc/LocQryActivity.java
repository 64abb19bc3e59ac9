/*
 * Displays one location on an AMap map with its name and address, and offers navigation through
 * external map apps and, when a chat message came with it, a forward action. onCreate reads the
 * intent extras into locationInfo and latLng, which addMarker and both navigation items then use,
 * so the extras must be loaded before the marker is added and before the forward menu is built.
 * The map view's lifecycle is forwarded by hand from the matching activity callbacks. The title's
 * right button and the navigation button each open an ActionPopup anchored at the bottom of the
 * screen.
 */
package com.ralreno.oncon.app.loc;

import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.widget.TitleView;

import unnamed.ActionPopup;
import unnamed.AppLifecycleManager;
import unnamed.CoordinateConverter2;
import unnamed.DeviceHelper;
import unnamed.ImManager;
import unnamed.NavigationDestination;
import unnamed.MapNavigator;

public class LocQryActivity extends BaseActivity {
    /**
     * Exposes the AMap instance through its aMap field; the lifecycle callbacks below forward to
     * it, and onDestroy clears this reference.
     */
    private AmapViewWrapper mapView = null;

    public static final String EXTRA_LONGITUDE = "LONGITUDE";
    public static final String EXTRA_LATITUDE = "LATITUDE";
    public static final String EXTRA_NAME = "NAME";
    public static final String EXTRA_ADDRESS = "ADDRESS";
    public static final String EXTRA_MSG = "MSG";

    private TitleView titleView = null;
    private TextView nameView = null;
    private TextView addressView = null;
    private AMap aMap;
    private Marker marker;

    private ActionPopup transmitPopup = null;
    private ActionPopup mapPopup = null;

    private boolean hasMessage = false;
    private SIXmppMessage message = null;

    /**
     * Destination handed to both navigation items; it carries this app's package name, the
     * converted coordinates and, when given, the place name.
     */
    NavigationDestination locationInfo = null;

    // 要定位的地址
    private LatLng latLng = null;
    /**
     * Coordinates arrive as text; when an extra is absent the empty default makes
     * Double.parseDouble throw, which loadExtras catches.
     */
    private String longitude = "";
    private String latitude = "";
    private String address = "";
    private String name = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        AppLifecycleManager.releaseResources(getApplicationContext());

        setContentView(R.layout.app_loc_qry);

        // The map is created first so that aMap exists when addMarker runs later in this method.
        initMap(savedInstanceState);

        titleView = (TitleView) findViewById(R.id.title);
        nameView = (TextView) findViewById(R.id.name);
        addressView = (TextView) findViewById(R.id.address);

        loadExtras();

        setupMapMenu();

        // Placed after loadExtras because the marker is positioned at latLng, which loadExtras
        // sets.
        addMarker();

        // Built only after loadExtras has decided hasMessage; without a message no popup exists
        // and the title gets no right label.
        setupTransmitMenu();

        if (hasMessage) {
            titleView.setRightValue(getString(R.string.more));
        }

        nameView.setText(name);
        addressView.setText(address);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map restore its own state when onCreate passes this bundle back to initMap.
        mapView.saveState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();

        mapView.resumeMap();
    }

    @Override
    public void onPause() {
        super.onPause();

        mapView.pauseMap();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any failure while destroying the map is caught and ignored, so the activity still
        // finishes tearing down.
        try {
            mapView.destroyMap();
            mapView = null;
        } catch (Throwable e) {

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.common_title_TV_right) {
            // transmitPopup is null when no message was passed, so the right button then does
            // nothing; the isShowing check keeps the popup from being shown twice.
            if (transmitPopup != null && !transmitPopup.isShowing()) {
                transmitPopup.showAtLocation((View) findViewById(android.R.id.content),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        } else if (id == R.id.navigation) {
            if(mapPopup != null && !mapPopup.isShowing()){
                mapPopup.showAtLocation((View) findViewById(android.R.id.content),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    }

    private void initMap(Bundle savedInstanceState) {
        mapView = findViewById(R.id.loc_map);
        // The map view gets the saved state bundle before its aMap is read.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.aMap;
    }

    /**
     * Longitude and latitude arrive as strings. If they are missing or do not parse, the exception
     * is logged and the location keeps the defaults of NavigationDestination.
     */
    private void loadExtras() {
        Bundle extras = getIntent().getExtras();

        locationInfo = new NavigationDestination();
        locationInfo.packageName = getPackageName();

        if (extras != null) {
            if (extras.containsKey(EXTRA_LONGITUDE)) {
                longitude = extras.getString(EXTRA_LONGITUDE);
            }
            if (extras.containsKey(EXTRA_LATITUDE)) {
                latitude = extras.getString(EXTRA_LATITUDE);
            }
            try {
                double lon = Double.parseDouble(longitude);
                double lat = Double.parseDouble(latitude);

                // The converter's result is read with latitude at index 0 and longitude at index
                // 1, which is why the indices look swapped when copied into locationInfo.
                double[] amp = CoordinateConverter2.convert(this, lat, lon);
                this.locationInfo.longitude = amp[1];
                this.locationInfo.latitude = amp[0];
            } catch (Throwable e) {
                Log.e(e);
            }
            // Built from locationInfo rather than from the raw strings, so the marker sits on the
            // same converted point that navigation uses.
            latLng = new LatLng(locationInfo.latitude, locationInfo.longitude);
            if (extras.containsKey(EXTRA_NAME)) {
                name = extras.getString(EXTRA_NAME);
                locationInfo.name = name;
            }
            if (extras.containsKey(EXTRA_ADDRESS)) {
                address = extras.getString(EXTRA_ADDRESS);
            }

            if (extras.containsKey(EXTRA_MSG)) {
                // Receiving a message turns on the forward menu and the title's right label.
                message = (SIXmppMessage) extras.getSerializable(EXTRA_MSG);
                hasMessage = true;
            }
        }
    }

    private void setupTransmitMenu() {
        if (hasMessage) {
            transmitPopup = new ActionPopup(this);
            transmitPopup.addItem(R.string.msg_long_menu_transmit, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ImManager.forwardMessage(LocQryActivity.this, message);
                    transmitPopup.dismiss();
                }
            }, false);
        }
    }

    private void setupMapMenu() {
        mapPopup = new ActionPopup(this);
        mapPopup.addItem(R.string.baidu_map, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Navigation reads the locationInfo field when the item is clicked, so it uses
                // whatever loadExtras stored.
                try {
                    MapNavigator.navigateByBaidu(LocQryActivity.this,
                            locationInfo);
                } catch (ActivityNotFoundException e) {
                    // 未安装地图应用时，按包名引导安装
                    DeviceHelper.openMarket(LocQryActivity.this, getString(R.string.baidu_map_packagename));
                }
                // The popup closes whether navigation started or the market was opened instead.
                mapPopup.dismiss();
            }
        }, false);

        mapPopup.addItem(R.string.gaode_map, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    MapNavigator.navigateByGaode(LocQryActivity.this,
                            locationInfo);
                } catch (ActivityNotFoundException e) {
                    DeviceHelper.openMarket(LocQryActivity.this, getString(R.string.gaode_map_packagename));
                }
                mapPopup.dismiss();
            }
        }, false);
    }

    private void addMarker() {
        // The 0.5 anchors centre the icon on the point instead of placing its corner there.
        marker = aMap.addMarker(new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.app_loc_poi_marker_pressed))
                .anchor(0.5f, 0.5f));

        // moveCamera jumps without animation, centring the view on the marker at zoom level 17.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
    }
}
