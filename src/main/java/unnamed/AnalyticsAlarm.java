/*
 * Schedules one wake-up broadcast to AlarmReceiver for intervalMillis from now, replacing any
 * alarm this class set before. The Intent and PendingIntent are built on the first call and cached
 * in static fields. Each call cancels the cached PendingIntent and sets it again, so repeated
 * calls push the alarm later instead of adding more alarms.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ralreno.analytics.AlarmReceiver;

public class AnalyticsAlarm {

    public static String analyticsId="ONCON_ANALYTICS";

    public static Intent intent = null;

    /**
     * 5 * 60 * 1000 = 300000 ms, five minutes after the moment schedule runs.
     */
    public static long intervalMillis = 5 * 60 * 1000;

    public static PendingIntent pendingIntent = null;

    /**
     * A fixed request code, so getBroadcast on each call refers to the same PendingIntent slot.
     */
    public static final int requestCode = AnalyticsAlarm.class.hashCode();

    public synchronized static void schedule(Context c) {
        Context appContext = c.getApplicationContext();

        analyticsId=LogFileUtils.getMetaData(appContext, "analyticsid");

        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);

        // analyticsId is re-read from metadata on every call, but the action is set only here, so
        // later values never reach the cached intent.
        if (intent == null) {
            intent = new Intent(appContext, AlarmReceiver.class);
            intent.setPackage(appContext.getPackageName());
            intent.setAction(analyticsId);
        }

        if (pendingIntent == null) {
            pendingIntent =
                    PendingIntent.getBroadcast(appContext, requestCode, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // Cancelling first leaves at most one pending alarm for this PendingIntent.
        alarmManager.cancel(pendingIntent);

        // Uses the most exact alarm the running SDK offers; from M it may also fire while the
        // device is idle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intervalMillis, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intervalMillis, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intervalMillis, pendingIntent);
        }
    }
}
