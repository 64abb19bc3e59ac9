package unnamed;

/**
 * Keeps a finished network request for the log upload when it is worth reporting (slow or failed,
 * see {@link ReportEvent#shouldReport()}).
 */
public class AnalyticsUploader {

    public static void upload(ReportEvent event) {
        if (event == null || !AnalyticsConfig.enabled || !AnalyticsConfig.uploadEnabled) {
            return;
        }
        if (event.shouldReport()) {
            LogLimits.write(event.toString());
        }
    }
}
