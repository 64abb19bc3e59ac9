package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The analytics session: the events recorded since the last upload (its text form is what the
 * cache keeps), and, per app key, the stat configurations saved for the stat uploader.
 */
public class SessionStore {

    public static final String PREFS = "analytics_session";

    public static String deviceId;
    public static SessionStore instance;

    public final String appKey;
    public final List<Map<String, String>> records = new ArrayList<>();

    public SessionStore(String appKey) {
        this.appKey = appKey;
    }

    public static synchronized SessionStore getInstance() {
        if (instance == null) {
            instance = new SessionStore(null);
        }
        return instance;
    }

    /** Sets the device id and takes back the events a previous run left in the cache. */
    public static void init(Context context) {
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        SessionStore store = getInstance();
        String cached = new CacheStore(context).read();
        try {
            JSONArray events = new JSONObject(cached).optJSONArray("events");
            if (events != null) {
                synchronized (store.records) {
                    store.records.clear();
                    for (int i = 0; i < events.length(); i++) {
                        JSONObject event = events.getJSONObject(i);
                        Map<String, String> record = new HashMap<>();
                        Iterator<String> keys = event.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            record.put(key, event.optString(key));
                        }
                        store.records.add(record);
                    }
                }
            }
        } catch (JSONException e) {
            com.ralreno.core.util.Log.e(AnalyticsAgent.TAG, "bad analytics cache", e);
        }
    }

    public void addRecord(Map<String, String> record) {
        if (record == null) {
            return;
        }
        synchronized (records) {
            records.add(new HashMap<>(record));
        }
    }

    /**
     * Puts every recorded event into one upload request for the report worker and empties the
     * session and its cache.
     */
    public static void flush() {
        SessionStore store = getInstance();
        String batch;
        synchronized (store.records) {
            if (store.records.isEmpty()) {
                return;
            }
            batch = store.toUploadRequest();
            store.records.clear();
        }
        ReportWorker.enqueue(batch);
        if (AnalyticsAgent.appContext != null) {
            new CacheStore(AnalyticsAgent.appContext).write(store.toString());
        }
    }

    private JSONArray eventsJson() {
        JSONArray events = new JSONArray();
        synchronized (records) {
            for (Map<String, String> record : records) {
                events.put(new JSONObject(record));
            }
        }
        return events;
    }

    /** The upload request body: who sends, and the batch of events. */
    public String toUploadRequest() {
        JSONObject json = new JSONObject();
        try {
            json.put("deviceId", deviceId == null ? "" : deviceId);
            json.put("userId", AnalyticsConfig.userId == null ? "" : AnalyticsConfig.userId);
            json.put("channel", AnalyticsConfig.channel == null ? "" : AnalyticsConfig.channel);
            json.put("startTime", AnalyticsConfig.startTime == null ? "" : AnalyticsConfig.startTime);
            json.put("platform", "android");
            json.put("events", eventsJson());
        } catch (JSONException e) {
            return "{}";
        }
        return json.toString();
    }

    /** The cached form: {"events":[...]}. */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("events", eventsJson());
        } catch (JSONException e) {
            return "{}";
        }
        return json.toString();
    }

    /** Keeps the stat configuration under this store's app key. */
    public void save(Context context, StatConfig config) {
        prefs(context).edit().putString(appKey, config.toJson()).apply();
    }

    /** The stat configurations saved for this app key. */
    public List<StatConfig> getConfigs(Context context) {
        List<StatConfig> list = new ArrayList<>();
        if (context == null) {
            return list;
        }
        StatConfig config = StatConfig.fromJson(prefs(context).getString(appKey, null));
        if (config != null) {
            list.add(config);
        }
        return list;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
