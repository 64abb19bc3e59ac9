package unnamed;

import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import java.io.IOException;
import java.util.List;

/**
 * Runs one camera (android.hardware.Camera) with its preview on a SurfaceView or TextureView.
 * Every preview frame (NV21) goes to the listener's onPictureTaken; onPreviewStarted tells the
 * camera id, the display rotation of the preview and whether it is mirrored.
 */
public class CameraController {

    public Point previewViewSize;
    public int rotation;
    public int specificCameraId;
    public boolean isMirror;
    public View previewView;
    public CameraListener cameraListener;
    public Camera camera;
    public int displayOrientation;

    public static class CameraControllerBuilder {
        private final CameraController controller = new CameraController();

        public CameraControllerBuilder previewViewSize(Point size) {
            controller.previewViewSize = size;
            return this;
        }

        public CameraControllerBuilder rotation(int rotation) {
            controller.rotation = rotation;
            return this;
        }

        public CameraControllerBuilder specificCameraId(int cameraId) {
            controller.specificCameraId = cameraId;
            return this;
        }

        public CameraControllerBuilder isMirror(boolean mirror) {
            controller.isMirror = mirror;
            return this;
        }

        public CameraControllerBuilder previewOn(View view) {
            controller.previewView = view;
            return this;
        }

        public CameraControllerBuilder cameraListener(CameraListener listener) {
            controller.cameraListener = listener;
            return this;
        }

        public CameraController build() {
            return controller;
        }
    }

    /** Opens the camera and picks the preview size closest to the view's; errors go to the listener. */
    public synchronized void init() {
        try {
            camera = Camera.open(specificCameraId);
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size best = closestSize(parameters.getSupportedPreviewSizes());
            if (best != null) {
                parameters.setPreviewSize(best.width, best.height);
            }
            camera.setParameters(parameters);
            displayOrientation = orientation();
            camera.setDisplayOrientation(displayOrientation);
        } catch (RuntimeException e) {
            if (camera != null) {
                camera.release();
            }
            camera = null;
            if (cameraListener != null) {
                cameraListener.onError(e);
            }
        }
    }

    /** Starts the preview on the view once its surface is there. */
    public synchronized void start() {
        if (camera == null) {
            return;
        }
        if (previewView instanceof TextureView) {
            TextureView textureView = (TextureView) previewView;
            if (textureView.isAvailable()) {
                startOn(textureView.getSurfaceTexture(), null);
            } else {
                textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                    @Override
                    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                        startOn(surface, null);
                    }

                    @Override
                    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                    }

                    @Override
                    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                        release();
                        return true;
                    }

                    @Override
                    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                    }
                });
            }
        } else if (previewView instanceof SurfaceView) {
            final SurfaceHolder holder = ((SurfaceView) previewView).getHolder();
            if (holder.getSurface() != null && holder.getSurface().isValid()) {
                startOn(null, holder);
            } else {
                holder.addCallback(new SurfaceHolder.Callback() {
                    @Override
                    public void surfaceCreated(SurfaceHolder h) {
                        startOn(null, h);
                    }

                    @Override
                    public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
                    }

                    @Override
                    public void surfaceDestroyed(SurfaceHolder h) {
                        release();
                    }
                });
            }
        }
    }

    synchronized void startOn(SurfaceTexture texture, SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            if (texture != null) {
                camera.setPreviewTexture(texture);
            } else {
                camera.setPreviewDisplay(holder);
            }
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera c) {
                    if (cameraListener != null) {
                        cameraListener.onPictureTaken(data, c);
                    }
                }
            });
            camera.startPreview();
            if (cameraListener != null) {
                cameraListener.onPreviewStarted(camera, specificCameraId, displayOrientation, isMirror);
            }
        } catch (IOException | RuntimeException e) {
            if (cameraListener != null) {
                cameraListener.onError(e);
            }
        }
    }

    /** Stops the preview and frees the camera; safe to call more than once. */
    public synchronized void release() {
        if (camera == null) {
            return;
        }
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        if (cameraListener != null) {
            cameraListener.onCameraClosed();
        }
    }

    int orientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(specificCameraId, info);
        int degrees;
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    Camera.Size closestSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty() || previewViewSize == null) {
            return null;
        }
        int longSide = Math.max(previewViewSize.x, previewViewSize.y);
        int shortSide = Math.min(previewViewSize.x, previewViewSize.y);
        Camera.Size best = null;
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size s : sizes) {
            long diff = Math.abs(Math.max(s.width, s.height) - longSide)
                    + Math.abs(Math.min(s.width, s.height) - shortSide);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = s;
            }
        }
        return best;
    }
}
