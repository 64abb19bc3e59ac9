package unnamed;

import com.ralreno.core.util.Log;

/**
 * Log of the push notifications and their uploads (tag "PushNotification").
 */
public class Logger2 {

    public static final String TAG = "PushNotification";

    public static void log(Throwable t) {
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
