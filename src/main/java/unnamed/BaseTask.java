package unnamed;

/**
 * A task a worker runs; it can be paused by the subclass and cancelled before it starts.
 */
public abstract class BaseTask implements Runnable {
    public volatile boolean cancelled;

    public BaseTask() {
    }

    @Override
    public void run() {
        if (!cancelled) {
            runTask();
        }
    }

    public abstract void runTask();

    public abstract void pauseTask();

    public void cancelTask() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
