package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sums the push traffic counts per group and message type until they are uploaded.
 */
public class NotificationStatsManager {

    public static NotificationStatsManager instance;

    public final Context context;
    /** "group#type" to {times, total}. */
    public final Map<String, long[]> counts = new LinkedHashMap<>();

    public NotificationStatsManager(Context context) {
        this.context = context;
    }

    public static synchronized NotificationStatsManager getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationStatsManager(context);
        }
        return instance;
    }

    public synchronized void recordCount(String group, int type, long times, long count) {
        String key = group + "#" + type;
        long[] sum = counts.get(key);
        if (sum == null) {
            sum = new long[2];
            counts.put(key, sum);
        }
        sum[0] += times;
        sum[1] += count;
    }

    /** The counts so far as JSON ({"group#type":[times,total]}), then starts over; null when none. */
    public synchronized String drain() {
        if (counts.isEmpty()) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, long[]> e : counts.entrySet()) {
                json.put(e.getKey(), new org.json.JSONArray().put(e.getValue()[0]).put(e.getValue()[1]));
            }
        } catch (JSONException e) {
            return null;
        }
        counts.clear();
        return json.toString();
    }
}
