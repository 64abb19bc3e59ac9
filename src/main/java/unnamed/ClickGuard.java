package unnamed;

import android.os.SystemClock;

/**
 * Guards against repeated clicks: a click within the guard interval of the one before counts as a
 * fast click, and while that interval runs the guard reports blocked.
 */
public class ClickGuard {

    private static final long INTERVAL = 800;

    private static long lastClickTime = 0;

    /** True if this click follows the last one too soon; otherwise the click is recorded. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** True while the interval after the last recorded click runs. */
    public static synchronized boolean isBlocked() {
        return lastClickTime != 0 && SystemClock.elapsedRealtime() - lastClickTime < INTERVAL;
    }

    /** Lets the next click through at once. */
    public static synchronized void release() {
        lastClickTime = 0;
    }

    public static synchronized void clear() {
        lastClickTime = 0;
    }

    public static synchronized void reset() {
        lastClickTime = 0;
    }
}
