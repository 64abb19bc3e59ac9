package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;

import com.ralreno.oncon.application.MyApplication;

/**
 * Guards clicks: a click within the guard interval of the one before counts as a fast click; and
 * an account that belongs to no enterprise is blocked from the enterprise features (the screens
 * then show the "no enterprise" prompt) until it joins one.
 */
public class ClickGuard {

    private static final long INTERVAL = 800;

    private static long lastClickTime = 0;
    private static boolean blocked = false;

    /** True if this click follows the last one too soon; otherwise the click is recorded. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** True while the signed-in account belongs to no enterprise. */
    public static synchronized boolean isBlocked() {
        return blocked;
    }

    /** Lifts the block (the account is joining or has joined an enterprise). */
    public static synchronized void release() {
        blocked = false;
    }

    /** After sign-in: blocked when the account has no enterprise. */
    public static synchronized void clear() {
        lastClickTime = 0;
        MyApplication app = MyApplication.getApplicationInstance();
        blocked = app != null && app.settingsStore != null
                && TextUtils.isEmpty(app.settingsStore.getEnterCode());
    }

    /** At sign-out: nothing is blocked or remembered. */
    public static synchronized void reset() {
        lastClickTime = 0;
        blocked = false;
    }
}
