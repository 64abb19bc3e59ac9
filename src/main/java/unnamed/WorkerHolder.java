/*
 * Keeps one DelayedTaskThread for the process, started lazily when tasks arrive and only while a
 * phone is bound. The static fields are shared by every caller. Startup checks first, then
 * rechecks under lock, so concurrent callers create at most one thread.
 */
package unnamed;

import com.ralreno.core.util.Log;

public class WorkerHolder {
    public static DelayedTaskThread worker;

    public static final Object lock = new Object();

    public static void startWorker() {
        try {
            if (worker == null || worker.getState() == Thread.State.TERMINATED) {
                synchronized (lock) {
                    if (worker == null
                            || worker.getState() == Thread.State.TERMINATED) {
                        // No thread starts without a bound phone; if worker is still null,
                        // enqueueTask then drops the task.
                        if (AppLifecycleManager.hasBoundPhone()) {
                            worker = new DelayedTaskThread();
                            worker.start();
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure, including one from the lifecycle check, is logged and swallowed.
            Log.e(e);
        }
    }

    public static void stopWorker() {
        try {
            if (worker != null && worker.getState() != Thread.State.TERMINATED) {
                worker.requestStop();
            }
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    public static void dispatchEvent(TaskEvent event) {
        enqueueTask(event.getTask());
    }

    public static void enqueueTask(DelayedTask task) {
        if (worker == null || worker.getState() == Thread.State.TERMINATED)
            startWorker();

        if (worker != null) {
            worker.schedule(task);
        }
    }
}
