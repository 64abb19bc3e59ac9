package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the live weex instances by id and runs work on the UI thread for them.
 */
public class WeexManager {

    private static final WeexManager instance = new WeexManager();

    private final Map<String, WeexInstance> instanceMap = new ConcurrentHashMap<>();
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    public static WeexManager getInstance() {
        return instance;
    }

    public Map<String, WeexInstance> getInstanceMap() {
        return instanceMap;
    }

    public void postOnUiThread(Runnable runnable, long delayMillis) {
        uiHandler.postDelayed(runnable, delayMillis);
    }
}
