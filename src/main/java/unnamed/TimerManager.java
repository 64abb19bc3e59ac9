package unnamed;

import android.content.Context;

/**
 * Holds the push service's ping timer (a job-scheduler timer on this platform).
 */
public class TimerManager {

    /** A repeating timer that can be scheduled, rescheduled and cancelled. */
    public interface Timer {
        boolean isScheduled();

        void cancelScheduled();

        void onTick(long tickTime);

        void reschedule(boolean force);
    }

    public static Timer timer;

    public static synchronized Timer getTimer(Context context) {
        if (timer == null) {
            timer = new JobSchedulerTimer(context.getApplicationContext());
        }
        return timer;
    }
}
