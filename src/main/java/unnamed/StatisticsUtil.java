package unnamed;

import android.content.Context;

/**
 * Records an app statistics event (its id, label, value and a count) as an analytics event.
 */
public class StatisticsUtil {

    public static void onEvent(Context context, String eventId, String label, String value, int count) {
        AnalyticsAgent.trackEvent(context, eventId, label, value == null && count > 0 ? String.valueOf(count) : value);
    }
}
