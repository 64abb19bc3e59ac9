// Stand-in for the CameraView library (com.cjt2325.cameralibrary.JCameraView4Scan, the app's scan
// variant): a camera preview (android.hardware.Camera on a SurfaceView) with a tip line and a shutter
// button; the shutter takes a picture and hands the bitmap to the app's listener. d() opens the camera
// (onResume) and c() releases it (onPause); a camera that cannot be opened is reported to the error
// listener.
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import unnamed.CameraErrorListener;
import unnamed.CameraEventListener;

public class JCameraView4Scan extends FrameLayout implements SurfaceHolder.Callback {

    private final SurfaceView preview;
    private final TextView tip;
    private Camera camera;
    private boolean surfaceReady;
    private String saveVideoPath;
    private int mediaQuality;
    private CameraEventListener cameraListener;
    private CameraErrorListener errorListener;

    public JCameraView4Scan(Context context) {
        this(context, null);
    }

    public JCameraView4Scan(Context context, AttributeSet attrs) {
        super(context, attrs);
        preview = new SurfaceView(context);
        preview.getHolder().addCallback(this);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tip = new TextView(context);
        tip.setTextColor(Color.WHITE);
        addView(tip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.TOP));
        Button shutter = new Button(context);
        shutter.setOnClickListener(v -> takePicture());
        addView(shutter, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
    }

    public void setSaveVideoPath(String path) {
        saveVideoPath = path;
    }

    public void setMediaQuality(int bitRate) {
        mediaQuality = bitRate;
    }

    public void setTip(String text) {
        tip.setText(text);
    }

    public void setJCameraLisenter(CameraEventListener listener) {
        cameraListener = listener;
    }

    public void setErrorLisenter(CameraErrorListener listener) {
        errorListener = listener;
    }

    /** Pause: releases the camera. */
    public void c() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Resume: opens the camera and starts the preview once the surface is there. */
    public void d() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            if (errorListener != null) {
                errorListener.onError();
            }
            return;
        }
        startPreview();
    }

    private void startPreview() {
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(preview.getHolder());
            camera.startPreview();
        } catch (Exception e) {
            if (errorListener != null) {
                errorListener.onFailure();
            }
        }
    }

    private void takePicture() {
        if (camera == null) {
            return;
        }
        camera.takePicture(null, null, (data, cam) -> {
            if (cameraListener != null) {
                cameraListener.onPictureTaken(BitmapFactory.decodeByteArray(data, 0, data.length));
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }
}
