package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs work on a given Executor; delayed work waits on a timer thread first.
 */
public final class ExecutorScheduler extends Scheduler {
    public static final NamedThreadFactory TIMER_FACTORY = new NamedThreadFactory("RxExecutorSchedulerTimer");
    public static final ScheduledExecutorService TIMER = SchedulerPoolFactory.create(TIMER_FACTORY);

    public final Executor executor;

    public ExecutorScheduler(Executor executor) {
        this.executor = executor;
    }

    @Override
    public Worker createWorker() {
        return new ExecutorWorker(executor);
    }

    /** Hands each task to the executor, or to the timer first when it is delayed. */
    public static final class ExecutorWorker extends Worker {
        public final Executor executor;
        public final java.util.Set<NewThreadWorker.FutureDisposable> tasks =
                java.util.Collections.newSetFromMap(new java.util.concurrent.ConcurrentHashMap<NewThreadWorker.FutureDisposable, Boolean>());
        public volatile boolean disposed;

        public ExecutorWorker(Executor executor) {
            this.executor = executor;
        }

        @Override
        public Disposable schedule(final Runnable run, long delay, TimeUnit unit) {
            if (disposed) {
                return EmptyDisposable.INSTANCE;
            }
            final NewThreadWorker.FutureDisposable[] self = new NewThreadWorker.FutureDisposable[1];
            final NewThreadWorker.FutureDisposable task = new NewThreadWorker.FutureDisposable(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!disposed) {
                            run.run();
                        }
                    } finally {
                        tasks.remove(self[0]);
                    }
                }
            });
            self[0] = task;
            tasks.add(task);
            try {
                if (delay <= 0L) {
                    executor.execute(task);
                } else if (executor instanceof ScheduledExecutorService) {
                    task.setFuture(((ScheduledExecutorService) executor).schedule(task, delay, unit));
                } else {
                    task.setFuture(TIMER.schedule(new Runnable() {
                        @Override
                        public void run() {
                            executor.execute(task);
                        }
                    }, delay, unit));
                }
            } catch (java.util.concurrent.RejectedExecutionException ex) {
                tasks.remove(task);
                RxJavaPlugins2.onError(ex);
                return EmptyDisposable.INSTANCE;
            }
            return task;
        }

        @Override
        public void dispose() {
            if (!disposed) {
                disposed = true;
                for (NewThreadWorker.FutureDisposable t : tasks) {
                    t.dispose();
                }
                tasks.clear();
            }
        }

        @Override
        public boolean isActive() {
            return disposed;
        }
    }
}
