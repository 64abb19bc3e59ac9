package unnamed;

import android.content.Context;

/**
 * Runs the push performance work: records counts handed to it and uploads the summed counts when
 * the client's settings allow it.
 */
public class TaskRunner {

    public static TaskRunner instance;

    public final Context context;

    public TaskRunner(Context context) {
        this.context = context;
    }

    public static synchronized TaskRunner getInstance(Context context) {
        if (instance == null) {
            instance = new TaskRunner(context.getApplicationContext());
        }
        return instance;
    }

    public ClientConfig getConfig() {
        return ClientConfig.load(context);
    }

    /** Sends the summed counts through the analytics upload thread. */
    public void uploadPerfData() {
        deliver(NotificationStatsManager.getInstance(context).drain());
    }

    /** Queues a payload for upload (nothing when there is none). */
    public static void deliver(Object payload) {
        if (payload != null) {
            ReportWorker.enqueue(payload.toString());
        }
    }

    public static void processTask(TaskRunner owner, TaskData task) {
        NotificationStatsManager.getInstance(owner.context).recordCount(task.group, task.type, task.value, task.count);
    }
}
