package unnamed;

/**
 * Camera failures: onError when the camera cannot be opened, onFailure when recording fails
 * (for example no audio permission).
 */
public interface CameraErrorListener {
    void onError();

    void onFailure();
}
