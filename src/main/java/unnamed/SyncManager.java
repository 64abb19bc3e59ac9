package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Manager for the running sync and scheduled tasks.
 */
public final class SyncManager implements Syncable {

    /**
     * A throttled task, meaning it will run only when online and with a limited frequency.
     */
    public static abstract class ThrottledTask implements Runnable {
        public long intervalMillis;
        public String key;

        public ThrottledTask(String key, long intervalMillis) {
            this.key = key;
            this.intervalMillis = intervalMillis;
        }

        public abstract void execute(SyncManager syncManager);

        @Override
        public void run() {
            // Bails out quietly if no instance was ever created; peekInstance never creates one.
            if (SyncManager.peekInstance() == null) return;
            Context ctx = SyncManager.peekInstance().appContext;
            if (!NetworkUtils.isOnline(ctx)) return; // wait for an internet connection
            // A key never run reads as 0, so the elapsed time is huge and the first run always
            // goes through.
            long lastSync =
                    SyncManager.getPrefs(SyncManager.peekInstance())
                            .getLong(PREFIX_TASK_TIMESTAMP + key, 0L);
            // Runs when the interval has passed, or earlier whenever SyncUtils.shouldSync says so,
            // ignoring the throttle.
            if (System.currentTimeMillis() - lastSync > intervalMillis
                    || SyncUtils.shouldSync(ctx)) {
                // The timestamp is stored before execute, so a task that throws still counts as
                // run for this interval.
                PrefsUtils.apply(
                        SyncManager.getPrefs(SyncManager.peekInstance())
                                .edit()
                                .putLong(PREFIX_TASK_TIMESTAMP + key, System.currentTimeMillis()));
                execute(SyncManager.peekInstance());
            }
        }
    }

    public static final String PREFIX_TASK_TIMESTAMP = ":ts-";
    public static volatile SyncManager instance;
    public Context appContext;
    public long lastSyncTime;
    public SharedPreferences prefs;
    public volatile boolean syncing = false;
    public ConcurrentHashMap<String, ThrottledTask> pendingTasks = new ConcurrentHashMap<>();

    public SyncManager(Context ctx) {
        appContext = ctx.getApplicationContext();
        prefs = ctx.getSharedPreferences("sync", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPrefs(SyncManager syncManager) {
        return syncManager.prefs;
    }

    public static ConcurrentHashMap getPendingTasks(SyncManager syncManager) {
        return syncManager.pendingTasks;
    }

    /**
     * Gets a instance without initializing it.
     *
     * @return the current SyncManager instance, which can be <code>null</code>.
     */
    public static SyncManager peekInstance() {
        return instance;
    }

    /**
     * Gets an instance of this singleton.
     *
     * @param appContext the current Context.
     */
    public static SyncManager getInstance(Context appContext) {
        if (instance == null) {
            synchronized (SyncManager.class) {
                if (instance == null) {
                    // Only the application context is kept, so the singleton does not hold on to
                    // the caller's activity.
                    instance = new SyncManager(appContext);
                }
            }
        }
        return instance;
    }

    public static boolean setSyncing(SyncManager syncManager, boolean syncing) {
        syncManager.syncing = syncing;
        return syncing;
    }

    /**
     * This gets a persisted sync value.
     *
     * @param tableName the table name.
     * @param key the key to store the sync value on.
     * @return the stored value, or an empty string.
     */
    public String getStoredValue(String tableName, String key) {
        // The stored key is "tableName:key"; with table "a" and key "b" it is "a:b". Missing keys
        // give "".
        return prefs.getString(tableName + ":" + key, "");
    }

    /** Schedules a sync job unless one is running or the last one started less than an hour ago. */
    @Override
    public void execute() {
        if (syncing) {
            return;
        }
        long now = System.currentTimeMillis();
        // 3600000 ms is one hour; calls inside that window after a started sync are dropped.
        if (now - lastSyncTime < 3600000L) {
            return;
        }
        lastSyncTime = now;
        syncing = true;

        // The delay passed is a random whole number from 0 to 9.
        BackgroundJobScheduler.getInstance(appContext)
                .schedule(new SyncJob(this), (int) (Math.random() * 10.0));
    }

    /**
     * This persists a sync value in the singleton instance's preferences.
     *
     * @param tableName the table name.
     * @param key the key to store the sync value on.
     * @param value the value to store.
     */
    public void putStoredValue(String tableName, String key, String value) {
        // Writes through the static instance, not this object, so it uses the singleton's
        // preferences.
        PrefsUtils.apply(instance.prefs.edit().putString(tableName + ":" + key, value));
    }

    /**
     * Schedule a throttled task.
     *
     * @param task the task to run.
     */
    public void schedule(ThrottledTask task) {
        // One pending task per key; a second task with the same key is dropped, not queued.
        if (pendingTasks.putIfAbsent(task.key, task) != null) {
            return;
        }
        // The delay passed is a random whole number from 10 to 39.
        BackgroundJobScheduler.getInstance(appContext)
                .schedule(task, (int) (Math.random() * 30.0) + 10);
    }
}
