// Stand-in for the linj camera library (com.linj.camera.view.CameraContainer): a camera preview
// (android.hardware.Camera on a SurfaceView) that takes pictures and records video (MediaRecorder) into
// the album's Photo and Video folders (the app's oncon/Photo and oncon/Video), keeps a thumbnail of each
// under the same name in oncon/Thumbnail, and hands the picture and the thumbnail to the PhotoCallback. The stand-in has
// no settings panel, so showSettings() shows nothing.
package com.linj.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraContainer extends FrameLayout implements SurfaceHolder.Callback {

    public interface PhotoCallback {
        void onPictureTaken(Bitmap bitmap);

        void onThumbnailReady(Bitmap bitmap, boolean isVideo);
    }

    private static final int THUMBNAIL_SIZE = 160;

    private final SurfaceView preview;
    private Camera camera;
    private int cameraId;
    private CameraView.FlashMode flashMode = CameraView.FlashMode.OFF;
    private int mode;
    private MediaRecorder recorder;
    private File videoFile;

    public CameraContainer(Context context) {
        this(context, null);
    }

    public CameraContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        preview = new SurfaceView(context);
        preview.getHolder().addCallback(this);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private File folder(String name) {
        File dir = getContext().getExternalFilesDir(null);
        dir = new File(new File(dir == null ? getContext().getFilesDir() : dir, "oncon"), name);
        dir.mkdirs();
        return dir;
    }

    private File newFile(String folder, String prefix, String suffix) {
        return new File(folder(folder), prefix + System.currentTimeMillis() + suffix);
    }

    /** Keeps the thumbnail of a picture or video in the Thumbnail folder under the file's name; returns it. */
    private Bitmap keepThumbnail(File file, Bitmap thumbnail) {
        if (thumbnail != null) {
            String name = file.getName().substring(0, file.getName().lastIndexOf('.')) + ".jpg";
            try (FileOutputStream out = new FileOutputStream(new File(folder("Thumbnail"), name))) {
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                // the album shows no thumbnail for it
            }
        }
        return thumbnail;
    }

    private void openCamera() {
        try {
            camera = Camera.open(cameraId);
            applyFlashMode();
            camera.setPreviewDisplay(preview.getHolder());
            camera.startPreview();
        } catch (Exception e) {
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void applyFlashMode() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.getSupportedFlashModes() != null
                && parameters.getSupportedFlashModes().contains(flashMode.parameter)) {
            parameters.setFlashMode(flashMode.parameter);
            camera.setParameters(parameters);
        }
    }

    public void takePicture(final PhotoCallback callback) {
        if (camera == null) {
            return;
        }
        camera.takePicture(null, null, (data, cam) -> {
            File file = newFile("Photo", "IMG_", ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            } catch (IOException e) {
                file.delete();
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            cam.startPreview();
            callback.onPictureTaken(bitmap);
            callback.onThumbnailReady(keepThumbnail(file, ThumbnailUtils.extractThumbnail(bitmap, THUMBNAIL_SIZE, THUMBNAIL_SIZE)), false);
        });
    }

    /** Starts recording; false when the camera or recorder could not start. */
    public boolean startRecord() {
        if (camera == null || recorder != null) {
            return false;
        }
        videoFile = newFile("Video", "video_", ".mp4");
        camera.unlock();
        recorder = new MediaRecorder();
        try {
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setProfile(CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH));
            recorder.setOutputFile(videoFile.getPath());
            recorder.setPreviewDisplay(preview.getHolder().getSurface());
            recorder.prepare();
            recorder.start();
            return true;
        } catch (Exception e) {
            recorder.release();
            recorder = null;
            camera.lock();
            videoFile.delete();
            return false;
        }
    }

    public void stopRecord(PhotoCallback callback) {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            videoFile.delete();
        }
        recorder.release();
        recorder = null;
        camera.lock();
        if (videoFile.exists()) {
            callback.onThumbnailReady(keepThumbnail(videoFile,
                    ThumbnailUtils.createVideoThumbnail(videoFile.getPath(), MediaStore.Images.Thumbnails.MINI_KIND)), true);
        }
    }

    public void switchCamera() {
        if (Camera.getNumberOfCameras() < 2) {
            return;
        }
        releaseCamera();
        cameraId = (cameraId + 1) % Camera.getNumberOfCameras();
        openCamera();
    }

    public void setFlashMode(CameraView.FlashMode flashMode) {
        this.flashMode = flashMode;
        applyFlashMode();
    }

    public CameraView.FlashMode getFlashMode() {
        return flashMode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void showSettings() {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }
}
