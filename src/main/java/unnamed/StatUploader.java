package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Sends a stat report (the saved configurations and the message to report) through the analytics
 * upload thread.
 */
public class StatUploader {

    public static final class Holder {
        public static final StatUploader INSTANCE = new StatUploader();
    }

    /**
     * Queues one report unless sending is off or the facade was never initialised (no context or
     * configuration).
     */
    public static void upload(Context context, String appKey, String message, List<StatConfig> configs,
                              boolean sendEnabled, StatConfig config) {
        if (!sendEnabled || context == null || config == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("appKey", appKey);
            json.put("message", message == null ? "" : message);
            json.put("config", new JSONObject(config.toJson()));
            JSONArray saved = new JSONArray();
            if (configs != null) {
                for (StatConfig c : configs) {
                    saved.put(new JSONObject(c.toJson()));
                }
            }
            json.put("configs", saved);
        } catch (JSONException e) {
            return;
        }
        ReportWorker.enqueue(json.toString());
    }
}
