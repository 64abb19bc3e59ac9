package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralreno.onloc.entry.LocationRule;
import com.ralreno.onloc.preferences.PreferencesMan;

/**
 * The app's settings store ("settingsStore"): start-up, language, service and location settings,
 * kept in SharedPreferences. The location rule itself lives in the onloc preferences
 * ({@link PreferencesMan}), which also work out today's collection window from it.
 */
public class LocationHelper {

    public static final String PREFS_NAME = "settings_store";

    /** The application context, kept by the first settings store (made at application start). */
    public static Context appContext;

    public Context context;
    public SharedPreferences sp;

    public LocationHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sp = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (appContext == null) {
            appContext = this.context;
        }
    }

    /** Seeds the defaults on the first run. */
    public void init() {
        if (!sp.contains("intervalSeconds")) {
            sp.edit().putLong("intervalSeconds", AppConfig.intervalMillis / 1000L)
                    .putString("appLanguage", "Default")
                    .putBoolean("serviceEnabled", true)
                    .apply();
        }
    }

    public boolean getStartupFlag() {
        return sp.getBoolean("startupFlag", false);
    }

    public void setStartupFlag(boolean flag) {
        sp.edit().putBoolean("startupFlag", flag).apply();
    }

    public long getIntervalSeconds() {
        return sp.getLong("intervalSeconds", AppConfig.intervalMillis / 1000L);
    }

    /** "Default" follows the system language; otherwise a language tag such as "en" or "zh". */
    public String getAppLanguage() {
        return sp.getString("appLanguage", "Default");
    }

    public void setAppLanguage(String language) {
        sp.edit().putString("appLanguage", language).apply();
    }

    public String getSavedLanguage() {
        return sp.getString("savedLanguage", "");
    }

    public void setSavedLanguage(String language) {
        sp.edit().putString("savedLanguage", language).apply();
    }

    public boolean isServiceEnabled() {
        return sp.getBoolean("serviceEnabled", true);
    }

    public void setEnabled(boolean enabled) {
        sp.edit().putBoolean("serviceEnabled", enabled).apply();
    }

    public boolean isFaceRegistered() {
        return sp.getBoolean("faceRegistered", false);
    }

    public void setFaceRegistered(boolean registered) {
        sp.edit().putBoolean("faceRegistered", registered).apply();
    }

    /** Today's rule (window and interval filled in), or null when none is set or it is not in force. */
    public LocationRule getLocationRule() {
        return PreferencesMan.getInstance(context).getLocationRule();
    }

    public void setLocationRule(LocationRule rule) {
        PreferencesMan.getInstance(context).setLocationRule(rule);
    }

    /** The server withdrew location collection: the rule is dropped. */
    public void cancelLocation() {
        PreferencesMan.getInstance(context).setLocationRule(null);
    }
}
