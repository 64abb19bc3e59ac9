/*
 * A lazily created singleton for statistics. reportEvent and reportRaw check the StatDataSwitch
 * flag, and reportEvent also validates the event id, before turning an event into a DbTask queued
 * on DbManager. It also stores timestamps under given keys in the push_stat_sp preferences and
 * forwards open-file and open-folder requests to a FileActionListener. The three Job fields each
 * wrap this instance, and the static accessors expose its context, database path, provider and
 * timestamp writer.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PushStatManager {

    public Context context;

    public FileActionListener listener;
    public String accountId;
    public String sessionId;

    public ContextCallback dbProvider;

    /**
     * volatile is needed for the double-checked locking in getInstance to publish a fully built
     * instance.
     */
    public static volatile PushStatManager instance;

    public final String prefsName = "push_stat_sp";
    public final String uploadTimeKey = "upload_time";
    public final String deleteTimeKey = "delete_time";
    public final String checkTimeKey = "check_time";

    public BackgroundJobScheduler.Job uploadCallback = new UploadCallbackImpl(this);
    public BackgroundJobScheduler.Job deleteCallback = new DeleteCallbackImpl(this);
    public BackgroundJobScheduler.Job checkCallback = new CheckCallbackImpl(this);

    /**
     * Only the first caller's context is kept; contexts passed later are ignored.
     */
    public static PushStatManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PushStatManager.class) {
                if (instance == null) {
                    instance = new PushStatManager(context);
                }
            }
        }
        return instance;
    }

    public PushStatManager(Context context) {
        this.context = context;
    }

    public static Context getContext(PushStatManager sr) {
        return sr.context;
    }

    public static String getDbPathOf(PushStatManager sr) {
        return sr.getDbPath();
    }

    public static ContextCallback getDbProviderOf(PushStatManager sr) {
        return sr.dbProvider;
    }

    public static void recordTime(PushStatManager sr, String key) {
        sr.putTimestamp(key);
    }

    private boolean isStatEnabled() {
        // Statistics count as enabled when the switch has never been set.
        return SwitchManager.getInstance(context).getBoolean(DataSwitch.StatDataSwitch.getKey(), true);
    }

    private void putTimestamp(String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // Stores the current time in milliseconds under key, replacing any earlier value.
        edit.putLong(key, System.currentTimeMillis());
        PrefsUtils.applyEditor(edit);
    }

    private String getDbPath() {
        return context.getDatabasePath(DbConstants.DB_NAME).getAbsolutePath();
    }

    public String getSessionId() {
        return sessionId;
    }

    public void reportEvent(StatEvent event) {
        if (!isStatEnabled()) {
            return;
        }

        String eventId = event.getEventId();
        // Events with an invalid id are dropped without notice.
        if (!StatValidator.isValid(eventId)) {
            return;
        }

        String dbPath = getDbPath();
        // Each event becomes its own database task, built against the app's statistics database
        // file.
        DbManager.DbTask callback = DbRecordFactory.create(context, dbPath, event);
        addCallback(callback);
    }

    public void addCallback(DbManager.DbTask callback) {
        DbManager.getInstance(context).submitTask(callback);
    }

    public void reportRaw(String vm) {
        if (!isStatEnabled()) {
            return;
        }

        // Null or empty raw strings are dropped.
        if (TextUtils.isEmpty(vm)) {
            return;
        }
        DbManager.DbTask callback = RawEventFactory.create(context, vm);
        addCallback(callback);
    }


    public void dispatchEvent(String id, String fileName, Boolean isFolder) {
        // With no listener set, the request is dropped.
        if (listener != null) {
            // isFolder is unboxed here, so it must not be null.
            if(isFolder){
                listener.openFolder(context,fileName,id);
            } else {
                listener.openFile(context,fileName,id);
            }
        }
    }


    public String getAccountId() {
        return accountId;
    }
}
