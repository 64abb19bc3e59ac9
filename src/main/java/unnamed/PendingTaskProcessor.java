package unnamed;

import java.util.ArrayList;

/**
 * Runs the stat database tasks that piled up since the last run, grouped by database.
 */
public class PendingTaskProcessor implements Runnable {

    public final DbManager manager;

    public PendingTaskProcessor(DbManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        ArrayList<DbManager.DbTask> tasks;
        ArrayList<DbManager.DbTask> pending = DbManager.getTasks(manager);
        synchronized (pending) {
            tasks = new ArrayList<>(pending);
            pending.clear();
        }
        if (!tasks.isEmpty()) {
            manager.submitBatch(tasks);
        }
    }
}
