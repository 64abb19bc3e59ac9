package unnamed;

import android.content.Context;

/**
 *
 * 日志上传的解析任务
 * 判断 当前上传日志 的时间段、 当前是否要上传 日志上次上传时间、周期
 * 判断成功后、并生产要上传的日志，执行上传
 */

public class ScheduledUpdateTask extends PrioritizedTask {



    public boolean manualMode = false;
    public long elapsedMillis = 0;

    public Context context;

    public ScheduledUpdateTask(Context context) {
        this(context, false, 0);
    }

    /**
     *
     * @param manualMode  是否手动操作
     * @param elapsedMillis 手动操作时使用的时间值，为 0 时按默认范围计算
     */
    public ScheduledUpdateTask(Context context, boolean manualMode, long elapsedMillis) {
        this.context = context;
        this.manualMode = manualMode;
        this.elapsedMillis = elapsedMillis;
    }

    @Override
    public void execute() {
        // execute update process
        Context context = AnalyticsAgent.appContext;
        // check app process
        if (null == context || !RomUtils.isMainProcess(context)) {
            // Does nothing outside the main process or before the agent's context is set.
            return;
        }
        UploadPreferences settings = new UploadPreferences(AnalyticsAgent.appContext);
        if (manualMode) {
            if (0 == elapsedMillis) {
                // Zero means a default window ending now; the field is overwritten, so later runs
                // reuse this start value.
                elapsedMillis = System.currentTimeMillis() - LogLimits.DEFAULT_RANGE_MILLIS;
            }
            // perform action
            LogLimits.collectLogs(this.context, elapsedMillis);
        } else {
            // load upload configuration
            UploadConfig config = LogLimits.getUploadConfig();
            if (!config.matchesCurrentApp()) {
                return;
            }
            // check time whether in the rule window
            if (!config.isInTimeWindow(DateFormatter.currentTime())) {
                // specified time is not in the window, bypass then
                return;
            }
            // check duration between limit and current
            long lasted = settings.getLastUploadTime();
            // Skips while the last upload is newer than the period, e.g. last upload 10 minutes
            // ago with a 1 hour period.
            if (System.currentTimeMillis() - lasted < config.getPeriodMillis()) {
                // not in the period window, bypass then
                return;
            }
            // perform action
            LogLimits.collectLogs(this.context, config.getElapsedSinceLimit());
            // Only the scheduled path needs pending logs; the manual path always uploads.
            if (!LogLimits.hasPendingLogs(this.context)) return;
        }
        LogLimits.upload(this.context);
    }

}
