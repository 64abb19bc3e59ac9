package unnamed;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * A Worker backed by its own single-thread scheduled executor.
 */
public class NewThreadWorker extends Scheduler.Worker {
    public final ScheduledExecutorService executor;
    public volatile boolean disposed;

    public NewThreadWorker(ThreadFactory threadFactory) {
        executor = SchedulerPoolFactory.create(threadFactory);
    }

    @Override
    public Disposable schedule(final Runnable run, long delay, TimeUnit unit) {
        if (disposed) {
            return EmptyDisposable.INSTANCE;
        }
        final FutureDisposable task = new FutureDisposable(run);
        try {
            Future<?> f;
            if (delay <= 0L) {
                f = executor.submit(task);
            } else {
                f = executor.schedule(task, delay, unit);
            }
            task.setFuture(f);
        } catch (java.util.concurrent.RejectedExecutionException ex) {
            RxJavaPlugins2.onError(ex);
            return EmptyDisposable.INSTANCE;
        }
        return task;
    }

    @Override
    public void dispose() {
        if (!disposed) {
            disposed = true;
            executor.shutdownNow();
            SchedulerPoolFactory.POOLS.remove(executor);
        }
    }

    @Override
    public boolean isActive() {
        return disposed;
    }

    /** A scheduled task whose dispose cancels its Future. */
    static final class FutureDisposable implements Runnable, Disposable {
        final Runnable run;
        volatile Future<?> future;
        volatile boolean disposed;

        FutureDisposable(Runnable run) {
            this.run = run;
        }

        void setFuture(Future<?> f) {
            future = f;
            if (disposed) {
                f.cancel(true);
            }
        }

        @Override
        public void run() {
            if (disposed) {
                return;
            }
            try {
                run.run();
            } catch (Throwable ex) {
                ErrorHandler.throwIfFatal(ex);
                RxJavaPlugins2.onError(ex);
            }
        }

        @Override
        public void dispose() {
            disposed = true;
            Future<?> f = future;
            if (f != null) {
                f.cancel(true);
            }
        }

        @Override
        public boolean isActive() {
            return disposed;
        }
    }
}
