package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * Opens the back camera on a preview surface, hands single preview frames to a decoder and
 * knows the on-screen scan frame and the matching part of the preview picture.
 */
public final class CameraManager {

    public static final int MIN_FRAME_SIZE = 240;
    public static final int MAX_FRAME_SIZE = 1200;

    public final Context context;
    public Camera camera;
    public Point previewSize;
    public Rect framingRect;
    public Rect framingRectInPreview;
    public boolean previewing;

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /**
     * Opens the camera, shows its preview on the surface and starts the preview.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        Camera theCamera = camera;
        if (theCamera == null) {
            theCamera = Camera.open();
            if (theCamera == null) {
                throw new IOException("No camera could be opened");
            }
            camera = theCamera;
        }
        theCamera.setPreviewDisplay(holder);
        Point screen = getScreenSize();
        boolean portrait = screen.y > screen.x;
        theCamera.setDisplayOrientation(portrait ? 90 : 0);
        Camera.Parameters parameters = theCamera.getParameters();
        Camera.Size best = findBestPreviewSize(parameters.getSupportedPreviewSizes(),
                portrait ? screen.y : screen.x, portrait ? screen.x : screen.y);
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        theCamera.setParameters(parameters);
        Camera.Size size = theCamera.getParameters().getPreviewSize();
        previewSize = new Point(size.width, size.height);
        framingRectInPreview = null;
        theCamera.startPreview();
        previewing = true;
    }

    /**
     * Stops the preview and lets go of the camera.
     */
    public synchronized void closeDriver() {
        if (camera != null) {
            if (previewing) {
                camera.stopPreview();
                previewing = false;
            }
            camera.release();
            camera = null;
            framingRect = null;
            framingRectInPreview = null;
        }
    }

    /**
     * Switches the flash light on or off, where the camera has one.
     */
    public synchronized void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> flashModes = parameters.getSupportedFlashModes();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (flashModes != null && flashModes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    /**
     * Asks for the next preview frame; it arrives at the handler as message what with the frame
     * width and height as arg1/arg2 and the NV21 bytes as obj.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera == null || !previewing) {
            return;
        }
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera theCamera) {
                Point size = previewSize;
                if (handler != null && size != null) {
                    handler.obtainMessage(what, size.x, size.y, data).sendToTarget();
                }
            }
        });
    }

    /**
     * The square on screen, centred, that the user aims the code into.
     */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            Point screen = getScreenSize();
            int side = Math.min(screen.x, screen.y) * 5 / 8;
            side = Math.max(MIN_FRAME_SIZE, Math.min(MAX_FRAME_SIZE, side));
            side = Math.min(side, Math.min(screen.x, screen.y));
            int left = (screen.x - side) / 2;
            int top = (screen.y - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * The framing rect in preview-picture coordinates. The picture is landscape, so in portrait
     * the screen's x runs along the picture's y.
     */
    public synchronized Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect frame = getFramingRect();
            Point preview = previewSize;
            if (frame == null || preview == null) {
                return null;
            }
            Point screen = getScreenSize();
            Rect rect;
            if (screen.y > screen.x) {
                rect = new Rect(frame.top * preview.x / screen.y, frame.left * preview.y / screen.x,
                        frame.bottom * preview.x / screen.y, frame.right * preview.y / screen.x);
            } else {
                rect = new Rect(frame.left * preview.x / screen.x, frame.top * preview.y / screen.y,
                        frame.right * preview.x / screen.x, frame.bottom * preview.y / screen.y);
            }
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    /**
     * Greyscale source over the framing part of an NV21 preview frame.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        if (rect == null) {
            return null;
        }
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                rect.width(), rect.height(), false);
    }

    private Point getScreenSize() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * The supported size closest in area to the screen whose shape is nearest the screen's.
     */
    private static Camera.Size findBestPreviewSize(List<Camera.Size> sizes, int screenLong, int screenShort) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        float screenRatio = (float) screenLong / screenShort;
        Camera.Size best = null;
        float bestScore = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int longSide = Math.max(size.width, size.height);
            int shortSide = Math.min(size.width, size.height);
            float ratioDiff = Math.abs((float) longSide / shortSide - screenRatio);
            float areaDiff = Math.abs((float) longSide * shortSide - (float) screenLong * screenShort)
                    / ((float) screenLong * screenShort);
            float score = ratioDiff * 2 + areaDiff;
            if (score < bestScore) {
                bestScore = score;
                best = size;
            }
        }
        return best;
    }
}
