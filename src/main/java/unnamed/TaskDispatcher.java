/*
 * Runs Task objects and DispatchTarget callbacks on one scheduled thread pool, either at once or
 * after a delay in milliseconds. The execute variant that takes a target pairs each dispatch with
 * a watchdog on the same pool. After TARGET_TIMEOUT_MS, the watchdog cancels a dispatch that has
 * not finished and then calls onTimeout.
 */
package unnamed;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskDispatcher implements BaseDispatcher {

    /** How long a target may run before the timeout callback is called. */
    public static final long TARGET_TIMEOUT_MS = 30 * 1000L;

    /** A unit of work run by the dispatcher. */
    public abstract static class Task implements Runnable {
    }

    public final ScheduledExecutorService executor;

    public TaskDispatcher(final boolean daemon, int poolSize) {
        // Threads are named TaskDispatcher-1, TaskDispatcher-2 and so on, and each takes the
        // daemon flag passed to the constructor.
        executor = new ScheduledThreadPoolExecutor(poolSize, new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "TaskDispatcher-" + count.incrementAndGet());
                thread.setDaemon(daemon);
                return thread;
            }
        });
    }

    @Override
    public void execute(Task task) {
        executor.execute(task);
    }

    @Override
    public void execute(Task task, long delay) {
        executor.schedule(task, delay, TimeUnit.MILLISECONDS);
    }

    public void execute(final DispatchTarget walkerCallback, final Runnable onTimeout) {
        final Future<?> future = executor.submit(new Runnable() {
            @Override
            public void run() {
                walkerCallback.dispatch();
            }
        });
        // cancel(true) interrupts a dispatch that is still running; if the dispatch has already
        // finished, nothing is cancelled and onTimeout is skipped. The watchdog itself needs a
        // free pool thread when its 30 seconds are up.
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                if (!future.isDone()) {
                    future.cancel(true);
                    if (onTimeout != null) {
                        onTimeout.run();
                    }
                }
            }
        }, TARGET_TIMEOUT_MS, TimeUnit.MILLISECONDS);
    }
}
