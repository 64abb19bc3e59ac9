package unnamed;

import android.content.Context;

/**
 * Values stored per config key (each key has its own preferences file).
 */
public class ConfigPrefs {

    private static android.content.SharedPreferences prefs(Context context, ConfigKey config) {
        return context.getSharedPreferences("config_" + config.getKey(), Context.MODE_PRIVATE);
    }

    public static void putString(Context context, ConfigKey config, String name, String value) {
        prefs(context, config).edit().putString(name, value).apply();
    }

    public static String getString(Context context, ConfigKey config, String name) {
        return prefs(context, config).getString(name, null);
    }
}
