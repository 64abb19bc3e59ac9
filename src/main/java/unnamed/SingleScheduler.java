package unnamed;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Runs all work, of every worker, on one shared thread.
 */
public final class SingleScheduler extends Scheduler {
    public static final NamedThreadFactory THREAD_FACTORY = new NamedThreadFactory("RxSingleScheduler");

    public volatile ScheduledExecutorService executor = SchedulerPoolFactory.create(THREAD_FACTORY);

    @Override
    public Worker createWorker() {
        return new ExecutorScheduler.ExecutorWorker(executor);
    }

    @Override
    public void shutdown() {
        executor.shutdownNow();
    }

    @Override
    public void start() {
        if (executor.isShutdown()) {
            executor = SchedulerPoolFactory.create(THREAD_FACTORY);
        }
    }
}
