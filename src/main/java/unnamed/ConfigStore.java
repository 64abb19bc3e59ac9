package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push service's cloud settings as received (kept in the "push_cloud_config" preferences).
 */
public class ConfigStore {

    public static ConfigStore instance;

    public final SharedPreferences prefs;

    public ConfigStore(Context context) {
        prefs = context.getSharedPreferences("push_cloud_config", Context.MODE_PRIVATE);
    }

    public static synchronized ConfigStore getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigStore(context.getApplicationContext());
        }
        return instance;
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }
}
