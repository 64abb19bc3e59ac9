package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

/**
 * Makes the scheduled executors of the schedulers and shuts them all down on shutdown().
 */
public final class SchedulerPoolFactory {

    public static final Map<ScheduledThreadPoolExecutor, Object> POOLS = new ConcurrentHashMap<ScheduledThreadPoolExecutor, Object>();

    private SchedulerPoolFactory() {
        throw new IllegalStateException("No instances!");
    }

    public static ScheduledExecutorService create(ThreadFactory factory) {
        ScheduledExecutorService exec = Executors.newScheduledThreadPool(1, factory);
        if (exec instanceof ScheduledThreadPoolExecutor) {
            ScheduledThreadPoolExecutor e = (ScheduledThreadPoolExecutor) exec;
            e.setRemoveOnCancelPolicy(true);
            POOLS.put(e, exec);
        }
        return exec;
    }

    /** Shuts down the executors made so far. */
    public static void shutdown() {
        for (ScheduledThreadPoolExecutor e : POOLS.keySet()) {
            e.shutdownNow();
        }
        POOLS.clear();
    }

    /** Drops the executors that were shut down, so new ones are tracked from here on. */
    public static void start() {
        for (ScheduledThreadPoolExecutor e : POOLS.keySet()) {
            if (e.isShutdown()) {
                POOLS.remove(e);
            }
        }
    }
}
