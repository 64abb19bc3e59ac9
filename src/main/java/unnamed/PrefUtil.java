package unnamed;

import android.content.Context;

/**
 * Report settings of the analytics agent, kept in the "analytics_config" preferences.
 */
public class PrefUtil {

    /** Report mode: 0 never, 1 on every interval, 2 on every interval over any network (default 1). */
    public static int getReportMode(Context context) {
        return context.getSharedPreferences(AnalyticsConfig.PREFS, Context.MODE_PRIVATE).getInt("reportMode", 1);
    }
}
