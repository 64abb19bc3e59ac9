/*
 * Lifecycle callback that times how long an activity stays in the foreground. On resume it stores
 * the current time in seconds. On pause it builds a record of the package, the activity name, the
 * resume seconds and the pause seconds, wraps it in a ReportItem and hands it to ReportUploader.
 * resumeTime and activityName are shared between the two callbacks, so a pause with an empty
 * resumeTime produces no report. The other lifecycle callbacks do nothing.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

public class ActivityTimeTracker implements Application.ActivityLifecycleCallbacks {

    public Context context;

    /**
     * Resume moment as a decimal string of whole seconds since the epoch; an empty string means
     * there is no pending resume to report.
     */
    public String resumeTime = "";

    public String activityName;

    public ActivityTimeTracker(Context context, String resumeTime) {
        this.context = context;
        this.resumeTime = resumeTime;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (TextUtils.isEmpty(activityName)) {
            activityName = activity.getLocalClassName();
        }
        long now = System.currentTimeMillis();
        // Integer division drops the milliseconds; for example, 5123 ms becomes "5".
        resumeTime = String.valueOf(now / 1000);

    }

    @Override
    public void onActivityPaused(Activity activity) {
        String activityName = activity.getLocalClassName();
        if (TextUtils.isEmpty(resumeTime) || TextUtils.isEmpty(activityName)) {
            return;
        }

        this.activityName = "";
        if (!TextUtils.isEmpty(this.activityName) && !TextUtils.equals(this.activityName, activityName)) {
            resumeTime = "";
            return;
        }

        //格式：包名|页面名称：onresume时间戳，onPause时间戳
        long now = System.currentTimeMillis();
        String report = context.getPackageName() + "|" + activityName + ":" + resumeTime + "," + String.valueOf(now / 1000);
        reportActivity(report);

        // Clearing both fields means a second pause without a new resume hits the empty check
        // above and is skipped.
        this.resumeTime = "";
        this.activityName = "";
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    private void reportActivity(String report) {
        ReportItem activityTimeData = new ReportItem();
        activityTimeData.setContent(report);
        activityTimeData.setTime(System.currentTimeMillis());
        activityTimeData.setType(ReportType.ActivityActiveTimeStamp);

        ReportUploader.upload(context, activityTimeData);
    }
}
