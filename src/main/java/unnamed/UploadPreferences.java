package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers when the logs were last uploaded and the upload rule the server last sent.
 */
public class UploadPreferences {

    public static final String PREFS = "analytics_upload";

    public final SharedPreferences prefs;

    public UploadPreferences(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public long getLastUploadTime() {
        return prefs.getLong("lastUploadTime", 0L);
    }

    public void setLastUploadTime(long time) {
        prefs.edit().putLong("lastUploadTime", time).apply();
    }

    public String getUploadConfig() {
        return prefs.getString("uploadConfig", null);
    }
}
