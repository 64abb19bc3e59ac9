package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Switches and session values of the analytics agent. The switches and the upload address are kept
 * in the "analytics_config" preferences, which init reads.
 */
public class AnalyticsConfig {

    public static final String PREFS = "analytics_config";

    /** Global switch: nothing is recorded or reported when off. */
    public static boolean enabled = true;
    /** Upload switch: events are kept but not sent when off. */
    public static boolean uploadEnabled = true;
    /** Address the event batches are posted to (set from the server's ANALYTICS_UPLOAD entry). */
    public static String uploadUrl;
    public static String startTime;
    public static String userId;
    public static String userName;
    public static String channel;
    public static String currentPage;
    public static String previousPage;

    public static void init(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        enabled = sp.getBoolean("enabled", enabled);
        uploadEnabled = sp.getBoolean("uploadEnabled", uploadEnabled);
        uploadUrl = sp.getString("uploadUrl", uploadUrl);
        channel = sp.getString("channel", channel);
    }
}
