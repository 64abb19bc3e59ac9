package unnamed;

import com.ralreno.core.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The error-report writer's one background thread, and the log of its own failures (with the two
 * short codes naming where they happened).
 */
public class ErrorReporter2 {

    public static final String TAG = "ErrorReporter";
    public static ExecutorService executor;

    public static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("ErrorReporter"));
        }
        return executor;
    }

    public static void report(Throwable t, String module, String point) {
        Log.e(TAG, module + "." + point + ": " + t, t);
    }
}
