package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralreno.oncon.application.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the delayed tasks of one account (in its own preferences file) so they survive a restart.
 */
public class DelayedTaskStore {

    public final SharedPreferences prefs;

    public DelayedTaskStore(String username) {
        prefs = MyApplication.getApplicationInstance()
                .getSharedPreferences("delayed_tasks_" + username, Context.MODE_PRIVATE);
    }

    public List<DelayedTaskRecord> queryAll() {
        List<DelayedTaskRecord> records = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            try {
                JSONObject json = new JSONObject(String.valueOf(entry.getValue()));
                records.add(new DelayedTaskRecord(entry.getKey(), json.optLong("dueTime"),
                        json.optString("action"), json.optString("data")));
            } catch (JSONException e) {
                prefs.edit().remove(entry.getKey()).apply();
            }
        }
        return records;
    }

    public void save(DelayedTaskRecord record) {
        JSONObject json = new JSONObject();
        try {
            json.put("dueTime", record.dueTime);
            json.put("action", record.action);
            json.put("data", record.data);
        } catch (JSONException e) {
            return;
        }
        prefs.edit().putString(record.id, json.toString()).apply();
    }

    public void delete(DelayedTaskRecord record) {
        prefs.edit().remove(record.id).apply();
    }
}
