package unnamed;

/**
 * Runs the work of each worker on a thread of its own, for blocking IO.
 */
public final class IoScheduler extends Scheduler {
    public static final NamedThreadFactory THREAD_FACTORY = new NamedThreadFactory("RxCachedThreadScheduler");

    @Override
    public Worker createWorker() {
        return new NewThreadWorker(THREAD_FACTORY);
    }
}
