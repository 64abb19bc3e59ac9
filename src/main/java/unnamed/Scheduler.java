package unnamed;

import java.util.concurrent.TimeUnit;

/**
 * Runs work now, later or periodically, directly or through a Worker.
 */
public abstract class Scheduler {

    public abstract Worker createWorker();

    public long now(TimeUnit unit) {
        return unit.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }

    /** Shuts the scheduler down. */
    public void shutdown() {
    }

    /** Starts the scheduler again after shutdown(). */
    public void start() {
    }

    public Disposable scheduleDirect(Runnable run) {
        return scheduleDirect(run, 0L, TimeUnit.NANOSECONDS);
    }

    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        final Worker w = createWorker();
        DisposeTask task = new DisposeTask(run, w);
        w.schedule(task, delay, unit);
        return task;
    }

    public Disposable schedulePeriodicallyDirect(Runnable run, long initialDelay, long period, TimeUnit unit) {
        final Worker w = createWorker();
        Disposable d = w.schedulePeriodically(run, initialDelay, period, unit);
        return d == EmptyDisposable.INSTANCE ? d : w;
    }

    /** Runs the task once on its worker, then disposes the worker. */
    static final class DisposeTask implements Runnable, Disposable {
        final Runnable run;
        final Worker w;
        volatile boolean disposed;

        DisposeTask(Runnable run, Worker w) {
            this.run = run;
            this.w = w;
        }

        @Override
        public void run() {
            try {
                if (!disposed) {
                    run.run();
                }
            } finally {
                dispose();
            }
        }

        @Override
        public void dispose() {
            disposed = true;
            w.dispose();
        }

        @Override
        public boolean isActive() {
            return disposed || w.isActive();
        }
    }

    /**
     * Runs tasks one after another; disposing it drops the tasks not yet run.
     */
    public abstract static class Worker implements Disposable {

        public Disposable schedule(Runnable run) {
            return schedule(run, 0L, TimeUnit.NANOSECONDS);
        }

        public abstract Disposable schedule(Runnable run, long delay, TimeUnit unit);

        public Disposable schedulePeriodically(final Runnable run, long initialDelay, final long period, final TimeUnit unit) {
            final SequentialDisposable sd = new SequentialDisposable();
            final long periodNanos = unit.toNanos(period);
            final long start = now(TimeUnit.NANOSECONDS) + unit.toNanos(initialDelay);
            Runnable periodic = new Runnable() {
                long count;

                @Override
                public void run() {
                    run.run();
                    if (!sd.isActive()) {
                        count++;
                        long next = start + count * periodNanos - now(TimeUnit.NANOSECONDS);
                        sd.replace(schedule(this, Math.max(0L, next), TimeUnit.NANOSECONDS));
                    }
                }
            };
            Disposable d = schedule(periodic, initialDelay, unit);
            if (d == EmptyDisposable.INSTANCE) {
                return d;
            }
            sd.replace(d);
            return sd;
        }

        public long now(TimeUnit unit) {
            return unit.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        }
    }
}
