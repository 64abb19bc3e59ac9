package unnamed;

import android.graphics.Bitmap;

/**
 * What the camera view reports: a picture taken, a video recorded (its path, first frame and
 * length) and the user leaving the camera.
 */
public interface CameraEventListener {
    void onPictureTaken(Bitmap bitmap);

    void onVideoRecorded(String url, Bitmap firstFrame, long duration);

    void onFinish();
}
