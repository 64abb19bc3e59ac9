package com.ralreno.oncon.app.loc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.ralreno.core.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * An AMap map view with its own location client: the map follows my position until the user
 * moves it; location fixes, camera moves and touches are handed on to the listeners set here.
 */
public class AmapViewWrapper extends MapView {

    public static final float DEFAULT_ZOOM = 16f;

    /** Receives the path of a saved picture of the map, or null when it could not be made. */
    public interface ScreenShotCallback {
        void onScreenShot(String imagePath);
    }

    public AMap aMap;
    public AMapLocationClient locationClient;
    public AMapLocation lastLocation;
    public AMapLocationListener externalLocationListener;
    public AMap.OnCameraChangeListener cameraChangeListener;
    public AMap.OnMapTouchListener touchListener;

    public AmapViewWrapper(Context context) {
        super(context);
        init(context);
    }

    public AmapViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        aMap = getMap();
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(position);
                }
            }

            @Override
            public void onCameraChangeFinish(CameraPosition position) {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChangeFinish(position);
                }
            }
        });
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                if (touchListener != null) {
                    touchListener.onTouch(event);
                }
            }
        });
        locationClient = new AMapLocationClient(context.getApplicationContext());
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                boolean first = lastLocation == null;
                if (location != null && location.getErrorCode() == 0) {
                    lastLocation = location;
                    if (first) {
                        moveToLastLocation();
                    }
                }
                if (externalLocationListener != null) {
                    externalLocationListener.onLocationChanged(location);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aMap.setMyLocationEnabled(true);
        locationClient.startLocation();
    }

    /** Moves the map to my last position (nothing before the first fix). */
    public void moveToLastLocation() {
        if (lastLocation != null) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), DEFAULT_ZOOM));
        }
    }

    public void resumeMap() {
        onResume();
        locationClient.startLocation();
    }

    public void pauseMap() {
        locationClient.stopLocation();
        onPause();
    }

    public void saveState(Bundle outState) {
        onSaveInstanceState(outState);
    }

    public void destroyMap() {
        locationClient.stopLocation();
        locationClient.onDestroy();
        onDestroy();
    }

    /**
     * Saves a width x height picture of the map around its centre (the point the map is moved to)
     * as a PNG in the cache and hands its path to the callback.
     */
    public void captureScreenShot(LatLng center, int width, int height, ScreenShotCallback callback) {
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(center));
        String path = null;
        int w = Math.max(1, Math.min(width, getWidth() > 0 ? getWidth() : width));
        int h = Math.max(1, Math.min(height, getHeight() > 0 ? getHeight() : height));
        try {
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.translate(-(getWidth() - w) / 2f, -(getHeight() - h) / 2f);
            draw(canvas);
            File file = new File(getContext().getCacheDir(), "map_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            bitmap.recycle();
            path = file.getAbsolutePath();
        } catch (Exception e) {
            Log.e("AmapViewWrapper", "captureScreenShot", e);
        }
        if (callback != null) {
            callback.onScreenShot(path);
        }
    }
}
