package unnamed;

/**
 * The scheduled sync run: each pending throttled task gets its turn (it runs only when due), then
 * the manager is marked idle.
 */
public class SyncJob extends BackgroundJobScheduler.Job {

    private final SyncManager manager;

    public SyncJob(SyncManager manager) {
        this.manager = manager;
    }

    @Override
    public String getJobId() {
        return "sync";
    }

    @Override
    public void run() {
        try {
            for (Object task : SyncManager.getPendingTasks(manager).values()) {
                ((SyncManager.ThrottledTask) task).run();
            }
        } finally {
            SyncManager.setSyncing(manager, false);
        }
    }
}
