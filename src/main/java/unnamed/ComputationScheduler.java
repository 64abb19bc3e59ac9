package unnamed;

/**
 * Runs the work of each worker on a thread of its own, for computation.
 */
public final class ComputationScheduler extends Scheduler {
    public static final NamedThreadFactory THREAD_FACTORY = new NamedThreadFactory("RxComputationThreadPool");

    @Override
    public Worker createWorker() {
        return new NewThreadWorker(THREAD_FACTORY);
    }
}
