package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralreno.oncon.data.PersonAppData;

/**
 * Remembers when each app was last opened.
 */
public class AppUsageStore {

    private static AppUsageStore instance;

    private final SharedPreferences prefs;

    private AppUsageStore(Context context) {
        prefs = context.getSharedPreferences("app_usage", Context.MODE_PRIVATE);
    }

    public static synchronized AppUsageStore getInstance(Context context) {
        if (instance == null) {
            instance = new AppUsageStore(context);
        }
        return instance;
    }

    public void recordUsage(PersonAppData app, long time) {
        prefs.edit().putLong(app.app_id, time).apply();
    }

    /** When the app was last opened (ms), 0 if never. */
    public long getLastUsage(PersonAppData app) {
        return prefs.getLong(app.app_id, 0);
    }
}
