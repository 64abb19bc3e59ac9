/*
 * Scheduler whose workers each wrap the supplied thread factory. By default, that factory names
 * threads after THREAD_NAME and uses a priority read once from a system property.
 */
package unnamed;

import io.reactivex.annotations.NonNull;

import java.util.concurrent.ThreadFactory;

public final class NewThreadScheduler extends Scheduler {

    public static final String THREAD_NAME = "RxNewThreadScheduler";

    public static final String PRIORITY_PROPERTY = "rx2.newthread-priority";

    public static final NamedThreadFactory WORKER_THREAD_FACTORY;

    static {
        // The property is clamped into 1..10: unset gives 5, 15 gives 10 and 0 gives 1.
        int priority = Math.max(Thread.MIN_PRIORITY,
                Math.min(Thread.MAX_PRIORITY,
                        Integer.getInteger(PRIORITY_PROPERTY, Thread.NORM_PRIORITY)));
        WORKER_THREAD_FACTORY = new NamedThreadFactory(THREAD_NAME, priority);
    }

    @NonNull
    @Override
    public Scheduler.Worker createWorker() {
        // Creates a new worker on every call; all of them share the one factory.
        return new NewThreadWorker(threadFactory);
    }

    public NewThreadScheduler() {
        this(WORKER_THREAD_FACTORY);
    }

    public final ThreadFactory threadFactory;

    public NewThreadScheduler(ThreadFactory threadFactory) {
        this.threadFactory = threadFactory;
    }
}
