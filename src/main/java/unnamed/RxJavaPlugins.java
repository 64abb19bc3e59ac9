package unnamed;

import java.util.concurrent.Callable;

/**
 * Global hooks: undeliverable errors, the assembly of Observables and the standard schedulers.
 */
public final class RxJavaPlugins {

    private RxJavaPlugins() {
        throw new IllegalStateException("No instances!");
    }

    public static void onError(Throwable error) {
        RxJavaPlugins2.onError(error);
    }

    public static <T> Observable<T> onAssembly(Observable<T> source) {
        return source;
    }

    /** Makes a standard scheduler from its supplier. */
    static Scheduler callRequireNonNull(Callable<Scheduler> s) {
        try {
            return ObjectHelper.requireNonNull(s.call(), "Scheduler Callable result can't be null");
        } catch (Throwable ex) {
            throw ExceptionHelper.wrapOrThrow(ex);
        }
    }

    /** Init of the computation scheduler. */
    public static Scheduler initComputationScheduler(Callable<Scheduler> s) {
        return callRequireNonNull(ObjectHelper.requireNonNull(s, "Scheduler Callable can't be null"));
    }

    /** Init of the IO scheduler. */
    public static Scheduler initIoScheduler(Callable<Scheduler> s) {
        return callRequireNonNull(ObjectHelper.requireNonNull(s, "Scheduler Callable can't be null"));
    }

    /** Init of the new-thread scheduler. */
    public static Scheduler initNewThreadScheduler(Callable<Scheduler> s) {
        return callRequireNonNull(ObjectHelper.requireNonNull(s, "Scheduler Callable can't be null"));
    }

    /** Init of the single scheduler. */
    public static Scheduler initSingleScheduler(Callable<Scheduler> s) {
        return callRequireNonNull(ObjectHelper.requireNonNull(s, "Scheduler Callable can't be null"));
    }

    /** The computation scheduler in use. */
    public static Scheduler onComputationScheduler(Scheduler defaultScheduler) {
        return defaultScheduler;
    }

    /** The IO scheduler in use. */
    public static Scheduler onIoScheduler(Scheduler defaultScheduler) {
        return defaultScheduler;
    }

    /** The new-thread scheduler in use. */
    public static Scheduler onNewThreadScheduler(Scheduler defaultScheduler) {
        return defaultScheduler;
    }

    /** The single scheduler in use. */
    public static Scheduler onSingleScheduler(Scheduler defaultScheduler) {
        return defaultScheduler;
    }
}
