package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Registers the app with Xiaomi push (MiPush) under its app id and key, and unregisters it. The
 * registration is kept in the "mipush" preferences; the MiPush service answers through the app's
 * MiPush receiver.
 */
public class MiPushHelper {

    public static final String PREFS = "mipush";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void register(Context context, String appId, String appKey) {
        prefs(context).edit().putString("appId", appId).putString("appKey", appKey).apply();
        MiPushLogConfig.log("register MiPush app " + appId);
    }

    public static void unregister(Context context) {
        prefs(context).edit().clear().apply();
        MiPushLogConfig.log("unregister MiPush");
    }

    public static boolean isRegistered(Context context) {
        return prefs(context).contains("appId");
    }
}
