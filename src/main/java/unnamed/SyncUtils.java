package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * Whether a throttled sync may run before its interval: yes on an unmetered network (Wi-Fi).
 */
public class SyncUtils {

    public static boolean shouldSync(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null && cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected()
                && !cm.isActiveNetworkMetered();
    }
}
