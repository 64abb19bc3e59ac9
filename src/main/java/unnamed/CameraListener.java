/*
 * Callbacks a camera component reports to: preview start with its size and mirroring, captured
 * picture bytes, errors, closing and progress.
 */
package unnamed;

import android.hardware.Camera;

public interface CameraListener {
    void onPreviewStarted(Camera camera, int previewWidth, int previewHeight, boolean mirrored);

    void onPictureTaken(byte[] data, Camera camera);

    void onError(Exception exception);

    void onCameraClosed();

    void onProgress(int total, int current);
}
