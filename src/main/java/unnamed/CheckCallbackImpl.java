package unnamed;

import java.lang.ref.WeakReference;

/**
 * Periodic job of the push stats: cleans the stat database when it has grown too large.
 */
public class CheckCallbackImpl extends BackgroundJobScheduler.Job {

    public final PushStatManager manager;

    public CheckCallbackImpl(PushStatManager manager) {
        this.manager = manager;
    }

    @Override
    public String getJobId() {
        return "100884";
    }

    @Override
    public void run() {
        new CleanDbTask(PushStatManager.getDbPathOf(manager),
                new WeakReference<>(PushStatManager.getContext(manager))).run();
        PushStatManager.recordTime(manager, manager.checkTimeKey);
    }
}
