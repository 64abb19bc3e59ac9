/*
 * Contract for reporting an event and the start and end of a page, each given a Context and a map
 * from attribute names to values.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;

public interface StatTracker {
    void trackEvent(Context context,
                    HashMap<String, String> attributesAndValues);

    void trackPageStart(Context context,
                        HashMap<String, String> attributesAndValues);

    void trackPageEnd(Context context,
                      HashMap<String, String> attributesAndValues);
}
