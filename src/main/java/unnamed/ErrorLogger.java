package unnamed;

import com.ralreno.core.util.Log;

/**
 * Log of the push service and its background jobs (tag "PushService").
 */
public class ErrorLogger {

    public static final String TAG = "PushService";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void log(Throwable t) {
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
