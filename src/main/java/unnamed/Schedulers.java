/*
 * Gives static access to shared schedulers. Each standard scheduler is built once through an
 * RxJavaPlugins init hook, and each accessor passes it through the matching on-hook before
 * returning it. Each default instance sits in a holder class, so it is created only when its
 * supplier is first called. start and shutdown act on all five schedulers and then the pool
 * factory, in one fixed order.
 */
package unnamed;

import io.reactivex.annotations.NonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class Schedulers {
    /**
     * The init hook gets a supplier rather than a scheduler, so ComputationHolder, and with it the
     * default ComputationScheduler, is initialised only if call() runs.
     */
    @NonNull
    public static final Scheduler COMPUTATION = RxJavaPlugins.initComputationScheduler(new ComputationSupplier());
    @NonNull
    public static final Scheduler IO = RxJavaPlugins.initIoScheduler(new IoSupplier());
    @NonNull
    public static final Scheduler NEW_THREAD = RxJavaPlugins.initNewThreadScheduler(new NewThreadSupplier());
    @NonNull
    public static final Scheduler SINGLE = RxJavaPlugins.initSingleScheduler(new SingleSupplier());
    /**
     * Taken straight from TrampolineScheduler with no init hook, and trampoline() likewise returns
     * it without any on-hook.
     */
    @NonNull
    public static final Scheduler TRAMPOLINE = TrampolineScheduler.getInstance();

    public static final class ComputationHolder {
        public static final Scheduler instance = new ComputationScheduler();
    }

    public static final class ComputationSupplier implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return ComputationHolder.instance;
        }
    }

    public static final class IoHolder {
        public static final Scheduler instance = new IoScheduler();
    }

    public static final class IoSupplier implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return IoHolder.instance;
        }
    }

    public static final class NewThreadHolder {
        public static final Scheduler instance = new NewThreadScheduler();
    }

    public static final class NewThreadSupplier implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return NewThreadHolder.instance;
        }
    }

    public static final class SingleHolder {
        public static final Scheduler instance = new SingleScheduler();
    }

    public static final class SingleSupplier implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return SingleHolder.instance;
        }
    }

    /**
     * Public but always throws, so the class is used only through its static members.
     */
    public Schedulers() {
        throw new IllegalStateException("No instances!");
    }

    @NonNull
    public static Scheduler computation() {
        return RxJavaPlugins.onComputationScheduler(COMPUTATION);
    }

    @NonNull
    public static Scheduler io() {
        return RxJavaPlugins.onIoScheduler(IO);
    }

    @NonNull
    public static Scheduler newThread() {
        return RxJavaPlugins.onNewThreadScheduler(NEW_THREAD);
    }

    public static void shutdown() {
        // Each scheduler is reached through its accessor, so the one shut down is whatever the
        // on-hook returns, which may differ from the stored constant.
        computation().shutdown();
        io().shutdown();
        newThread().shutdown();
        single().shutdown();
        trampoline().shutdown();
        SchedulerPoolFactory.shutdown();
    }

    @NonNull
    public static Scheduler single() {
        return RxJavaPlugins.onSingleScheduler(SINGLE);
    }

    public static void start() {
        computation().start();
        io().start();
        newThread().start();
        single().start();
        trampoline().start();
        SchedulerPoolFactory.start();
    }

    @NonNull
    public static Scheduler trampoline() {
        return TRAMPOLINE;
    }

    @NonNull
    public static Scheduler from(@NonNull Executor executor) {
        // Builds a new ExecutorScheduler on every call; nothing is cached per executor.
        return new ExecutorScheduler(executor);
    }
}
