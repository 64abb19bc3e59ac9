package unnamed;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Hands its workers' tasks to an executor: each worker queues its tasks and a periodic drain runs
 * them in order, and stops when the queue is empty.
 */
public final class QueueScheduler {
    public final ScheduledExecutorService executor;
    public final long periodMillis;

    public QueueScheduler(ScheduledExecutorService executor, long periodMillis) {
        this.executor = executor;
        this.periodMillis = periodMillis;
    }

    public Worker createWorker() {
        return new Worker(new Worker.DrainState(this));
    }

    /** Queues tasks and starts the drain when none is pending. */
    public static final class Worker {
        public final DrainState state;

        public Worker(DrainState state) {
            this.state = state;
        }

        public void schedule(Runnable task) {
            state.queue.offer(task);
            synchronized (state) {
                if (DrainState.getPendingFuture(state) == null) {
                    DrainState.setPendingFuture(state, state.scheduler.executor.scheduleWithFixedDelay(
                            new QueueDrainTask(state), 0L, state.scheduler.periodMillis, TimeUnit.MILLISECONDS));
                }
            }
        }

        /** The task queue of a worker and its pending drain. */
        public static final class DrainState {
            public final QueueScheduler scheduler;
            public final Queue<Runnable> queue = new ConcurrentLinkedQueue<Runnable>();
            public Future<?> pendingFuture;

            public DrainState(QueueScheduler scheduler) {
                this.scheduler = scheduler;
            }

            /** Runs the queued tasks in order. */
            public static void drain(DrainState state) {
                Runnable r;
                while ((r = state.queue.poll()) != null) {
                    try {
                        r.run();
                    } catch (Throwable ex) {
                        ErrorHandler.throwIfFatal(ex);
                        RxJavaPlugins2.onError(ex);
                    }
                }
            }

            public static synchronized Future<?> getPendingFuture(DrainState state) {
                return state.pendingFuture;
            }

            public static synchronized void setPendingFuture(DrainState state, Future<?> future) {
                state.pendingFuture = future;
            }
        }
    }
}
