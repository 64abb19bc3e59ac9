package unnamed;

import android.content.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs background jobs (stats upload, sync, clean-up) off the main thread, each after a delay in
 * seconds, one at a time in the order they come due.
 */
public class BackgroundJobScheduler {

    public static interface Callback {
    }

    /** A job with an id that tells it apart in the logs. */
    public static abstract class Job implements Runnable {
        public abstract String getJobId();
    }

    private static BackgroundJobScheduler instance;

    public Context context;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    private BackgroundJobScheduler(Context context) {
        this.context = context;
    }

    public static synchronized BackgroundJobScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new BackgroundJobScheduler(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** Runs the job once, delaySeconds from now; a failure is logged and does not stop later jobs. */
    public void schedule(final Runnable job, int delaySeconds) {
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    job.run();
                } catch (Throwable e) {
                    com.ralreno.core.util.Log.e(e);
                }
            }
        }, Math.max(0, delaySeconds), TimeUnit.SECONDS);
    }
}
