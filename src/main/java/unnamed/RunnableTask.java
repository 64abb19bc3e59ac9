package unnamed;

/**
 * A plain Runnable as a dispatcher task.
 */
public class RunnableTask extends TaskDispatcher.Task {

    public final Runnable runnable;

    public RunnableTask(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        runnable.run();
    }
}
