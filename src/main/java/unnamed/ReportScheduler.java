package unnamed;

import android.content.Context;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Checks every report interval whether the analytics data is due to be reported.
 */
public final class ReportScheduler {
    public static ScheduledExecutorService executor;
    public static ScheduledFuture<?> task;
    public static Context context;

    private ReportScheduler() {
        throw new IllegalStateException("No instances!");
    }

    /** Starts (or restarts) the periodic check of AnalyticsAgent. */
    public static synchronized void start(Context appContext) {
        context = appContext;
        if (executor == null) {
            executor = SchedulerPoolFactory.create(new NamedThreadFactory("ReportScheduler"));
        }
        if (task != null) {
            task.cancel(false);
        }
        long interval = Math.max(1000L, AnalyticsAgent.reportInterval);
        task = executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                AnalyticsAgent.checkReport();
            }
        }, interval, interval, TimeUnit.MILLISECONDS);
    }
}
