package unnamed;

/**
 * Periodic job of the push stats: removes the stored events older than the age limit.
 */
public class DeleteCallbackImpl extends BackgroundJobScheduler.Job {

    public final PushStatManager manager;

    public DeleteCallbackImpl(PushStatManager manager) {
        this.manager = manager;
    }

    @Override
    public String getJobId() {
        return "100885";
    }

    @Override
    public void run() {
        manager.addCallback(CleanTaskFactory.createPrimaryTask(PushStatManager.getDbPathOf(manager)));
        PushStatManager.recordTime(manager, manager.deleteTimeKey);
    }
}
