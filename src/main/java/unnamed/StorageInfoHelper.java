package unnamed;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.StorageData;
import com.ralreno.oncon.data.StorageSubData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The user's cloud storage as the last storage query left it in the settings (space in MB).
 */
public class StorageInfoHelper {

    /** The stored figures; an empty StorageData when there are none yet. */
    public StorageData getStorageInfo() {
        StorageData data = new StorageData();
        try {
            String stored = MyApplication.getApplicationInstance().settingsStore.getStorageInfo();
            if (stored != null && stored.length() > 0) {
                JSONObject json = new JSONObject(stored);
                data.space_total = json.optString("space_total");
                data.space_unused = json.optString("space_unused");
                JSONArray subs = json.optJSONArray("subs");
                for (int i = 0; subs != null && i < subs.length(); i++) {
                    JSONObject o = subs.getJSONObject(i);
                    StorageSubData sub = new StorageSubData();
                    sub.name = o.optString("name");
                    sub.space_used = o.optString("space_used");
                    sub.backup_time = o.optString("backup_time");
                    data.subs.add(sub);
                }
            }
        } catch (Exception e) {
            Log.e(e);
        }
        return data;
    }

    public StorageData getStorageData() {
        return getStorageInfo();
    }

    /** A size in MB for display: "512M", or "1.5G" from 1024 MB on. */
    public String formatSize(String megabytes) {
        try {
            double mb = Double.parseDouble(megabytes);
            if (mb >= 1024) {
                return String.format(Locale.US, "%.1fG", mb / 1024);
            }
            return String.format(Locale.US, "%.0fM", mb);
        } catch (Exception e) {
            return megabytes == null ? "" : megabytes;
        }
    }
}
