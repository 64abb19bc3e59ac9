package unnamed;

import com.ralreno.core.util.Log;

/**
 * Log of the push client side (tag "PushClient").
 */
public class PushLogger {

    public static final String TAG = "PushClient";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void logError(Throwable t) {
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }
}
