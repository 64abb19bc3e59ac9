package unnamed;

/**
 * Result of taking a screenshot: whether it worked and the saved picture's path.
 */
public interface ScreenShotCallback {
    void onResult(boolean result, String imgPath);
}
