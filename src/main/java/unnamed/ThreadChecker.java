package unnamed;

/**
 * Refuses to block on the threads of the computation and single schedulers.
 */
public final class ThreadChecker {

    private ThreadChecker() {
        throw new IllegalStateException("No instances!");
    }

    public static void check() {
        String name = Thread.currentThread().getName();
        if (name.startsWith("RxComputationThreadPool") || name.startsWith("RxSingleScheduler")) {
            throw new IllegalStateException("Attempt to block on a Scheduler " + name + " that doesn't support blocking operators as they may lead to deadlock");
        }
    }
}
