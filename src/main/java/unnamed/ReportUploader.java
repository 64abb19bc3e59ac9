package unnamed;

import android.content.Context;

/**
 * Sends one report item through the analytics upload thread, when analytics is on.
 */
public class ReportUploader {

    public static void upload(Context context, ReportItem item) {
        if (context == null || item == null || !AnalyticsConfig.enabled) {
            return;
        }
        ReportWorker.enqueue(item.toJson());
    }
}
