package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small string values of the reporting helpers (kept in the "report_store" preferences).
 */
public class PrefStore {

    public static final String PREFS = "report_store";
    /** Folder and key of the error reports' cache. */
    public static final String REPORT_KEY = "error_reports";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String get(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static String getString(Context context, String key) {
        return get(context, key);
    }

    public static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        put(context, key, value);
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
