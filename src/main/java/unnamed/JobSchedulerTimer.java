/*
 * Drives a repeating timer through JobScheduler with the fixed job id 1, which both scheduling and
 * cancel use, so each new schedule replaces the previous one. The scheduled flag is the only
 * state. reschedule either aligns the next run to the ping interval or, when a run is already
 * scheduled, queues another full interval. scheduleJob builds the job that starts XMJobService.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.SystemClock;

import com.xiaomi.push.service.XMJobService;

@TargetApi(21)
public class JobSchedulerTimer implements TimerManager.Timer {
    public Context context;
    public boolean scheduled = false;
    public JobScheduler jobScheduler;

    public JobSchedulerTimer(Context context) {
        this.context = context;
        this.jobScheduler = (JobScheduler) context.getSystemService("jobscheduler");
    }

    @Override
    public boolean isScheduled() {
        return this.scheduled;
    }

    /**
     * Cancels the scheduled job
     */
    @Override
    public void cancelScheduled() {
        this.scheduled = false;
        this.jobScheduler.cancel(1);
    }

    @Override
    public void onTick(long tickTime) {
    }


    /**
     * Reschedules the timer.
     *
     * @param force force re-scheduling to recalculate the elapsedRealTime
     */
    @Override
    public void reschedule(boolean force) {
        if (force || this.scheduled) {
            long interval = PingConfig.getInterval();
            if (force) {
                cancelScheduled();
                // Aligns the run to the next multiple of the interval on the elapsed-realtime
                // clock: an interval of 300000 at elapsed 1000000 leaves a remainder of 100000, so
                // the delay is 200000.
                long timeDelta = SystemClock.elapsedRealtime() % interval;

                interval = interval - timeDelta;
            }

            scheduled = true;
            scheduleJob(interval);
        }
    }

    public void scheduleJob(long delay) {
        JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName(context.getPackageName(), XMJobService.class.getName()));
        // Setting the minimum latency and the deadline to the same value asks for the job to run
        // at exactly that delay; it needs any network and is not kept across reboots.
        builder.setMinimumLatency(delay);
        builder.setOverrideDeadline(delay);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        builder.setPersisted(false);
        ErrorLogger.log("schedule Job = " + builder.build().getId() + " in " + delay);
        jobScheduler.schedule(builder.build());
    }
}
