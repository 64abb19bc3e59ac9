package unnamed;

import android.content.Intent;

import com.ralreno.oncon.application.MyApplication;

/**
 * Asks the app pages to sync their app lists again ("ONCON_MYAPP_CHANGEED") and remembers when.
 */
public class SyncHelper {

    public static final String ACTION_MYAPP_CHANGED = "ONCON_MYAPP_CHANGEED";

    /** When sync was last asked for, 0 after a reset. */
    public static volatile long lastSyncTime = 0;

    public static void sync() {
        lastSyncTime = System.currentTimeMillis();
        AppLifecycleManager.sendLocalBroadcast(MyApplication.getInstance(), new Intent(ACTION_MYAPP_CHANGED));
    }

    public static void reset() {
        lastSyncTime = 0;
    }

    public static void clean() {
        lastSyncTime = 0;
    }
}
