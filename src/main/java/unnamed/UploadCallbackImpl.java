package unnamed;

import android.content.Context;
import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Periodic job of the push stats: sends the stored stat events in one upload request and removes
 * the ones sent.
 */
public class UploadCallbackImpl extends BackgroundJobScheduler.Job {

    public final PushStatManager manager;

    public UploadCallbackImpl(PushStatManager manager) {
        this.manager = manager;
    }

    @Override
    public String getJobId() {
        return "100886";
    }

    @Override
    public void run() {
        final Context context = PushStatManager.getContext(manager);
        final String dbPath = PushStatManager.getDbPathOf(manager);
        manager.addCallback(new DbManager.QueryTask<String[]>(dbPath, null, null, null, null, null,
                DbConstants.COLUMN_TIME, 500) {
            long maxId = -1;

            @Override
            public String[] readRow(Context c, Cursor cursor) {
                long id = cursor.getLong(cursor.getColumnIndex(DbConstants.COLUMN_ID));
                maxId = Math.max(maxId, id);
                return new String[]{cursor.getString(cursor.getColumnIndex(DbConstants.COLUMN_CONTENT))};
            }

            @Override
            public void onLoaded(Context c, List<String[]> rows) {
                if (rows.isEmpty()) {
                    return;
                }
                JSONArray events = new JSONArray();
                for (String[] row : rows) {
                    try {
                        events.put(new JSONObject(row[0]));
                    } catch (JSONException e) {
                        events.put(row[0]);
                    }
                }
                JSONObject request = new JSONObject();
                try {
                    request.put("accountId", manager.getAccountId() == null ? "" : manager.getAccountId());
                    request.put("sessionId", manager.getSessionId() == null ? "" : manager.getSessionId());
                    request.put("events", events);
                } catch (JSONException e) {
                    return;
                }
                ReportWorker.enqueue(request.toString());
                manager.addCallback(new DbManager.DeleteTask(dbPath, DbConstants.COLUMN_ID + " <= ?",
                        new String[]{String.valueOf(maxId)}));
                PushStatManager.recordTime(manager, manager.uploadTimeKey);
            }
        });
    }
}
