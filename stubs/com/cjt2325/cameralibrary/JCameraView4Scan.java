// Stand-in for the CameraView library (com.cjt2325.cameralibrary.JCameraView4Scan, the app's scan
// variant): a camera preview (android.hardware.Camera on a SurfaceView) with a tip line, a shutter
// button and a back button; a tap on the shutter takes a picture and hands the bitmap to the app's
// listener; holding it records a video (MediaRecorder) into the save-video folder until it is let go,
// then hands the file, its first frame and its length to the listener; the
// back button tells the listener that the user left (onFinish). d() opens the camera
// (onResume) and c() releases it (onPause); a camera that cannot be opened is reported to the error
// listener.
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;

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
    private MediaRecorder recorder;
    private File videoFile;
    private long recordStart;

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
        ImageButton shutter = new ImageButton(context);
        shutter.setImageResource(android.R.drawable.ic_menu_camera);
        shutter.setContentDescription("Shutter");
        shutter.setOnClickListener(v -> takePicture());
        shutter.setOnLongClickListener(v -> startRecord());
        shutter.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP && recorder != null) {
                stopRecord();
                return true;
            }
            return false;
        });
        addView(shutter, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
        ImageButton back = new ImageButton(context);
        back.setContentDescription("Back");
        back.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        back.setOnClickListener(v -> {
            if (cameraListener != null) {
                cameraListener.onFinish();
            }
        });
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM));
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

    /** Starts recording into the save-video folder; false when the camera or recorder can't start. */
    private boolean startRecord() {
        if (camera == null || saveVideoPath == null || recorder != null) {
            return false;
        }
        new File(saveVideoPath).mkdirs();
        videoFile = new File(saveVideoPath, "video_" + System.currentTimeMillis() + ".mp4");
        camera.unlock();
        recorder = new MediaRecorder();
        try {
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            if (mediaQuality > 0) {
                recorder.setVideoEncodingBitRate(mediaQuality);
            }
            recorder.setOutputFile(videoFile.getPath());
            recorder.setPreviewDisplay(preview.getHolder().getSurface());
            recorder.prepare();
            recorder.start();
            recordStart = System.currentTimeMillis();
            return true;
        } catch (Exception e) {
            recorder.release();
            recorder = null;
            camera.lock();
            return false;
        }
    }

    /** Stops recording and hands the video, its first frame and its length to the listener. */
    private void stopRecord() {
        long duration = System.currentTimeMillis() - recordStart;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            videoFile.delete();
        }
        recorder.release();
        recorder = null;
        camera.lock();
        if (!videoFile.exists() || cameraListener == null) {
            return;
        }
        Bitmap firstFrame = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoFile.getPath());
            firstFrame = retriever.getFrameAtTime(0);
            retriever.release();
        } catch (Exception e) {
            // no first frame: the listener gets none
        }
        cameraListener.onVideoRecorded(videoFile.getPath(), firstFrame, duration);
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
