package unnamed;

import android.content.Context;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks later on one background thread of the app.
 */
public final class BackgroundScheduler {
    public static volatile BackgroundScheduler instance;

    public final Context context;
    public final ScheduledExecutorService executor;

    private BackgroundScheduler(Context context) {
        this.context = context;
        this.executor = SchedulerPoolFactory.create(new NamedThreadFactory("BackgroundScheduler"));
    }

    public static BackgroundScheduler getInstance(Context context) {
        if (instance == null) {
            synchronized (BackgroundScheduler.class) {
                if (instance == null) {
                    instance = new BackgroundScheduler(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
        return instance;
    }

    /** Runs the task once after delaySeconds seconds. */
    public void schedule(Runnable task, int delaySeconds) {
        executor.schedule(task, Math.max(0, delaySeconds), TimeUnit.SECONDS);
    }
}
