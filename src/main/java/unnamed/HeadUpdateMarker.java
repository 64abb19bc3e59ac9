package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Remembers when each person's head image was last replaced with a newer one, so that views
 * showing an older copy can tell.
 */
public class HeadUpdateMarker {

    private static HeadUpdateMarker instance;

    private final ConcurrentHashMap<String, Long> updated = new ConcurrentHashMap<String, Long>();

    public static synchronized HeadUpdateMarker getInstance() {
        if (instance == null) {
            instance = new HeadUpdateMarker();
        }
        return instance;
    }

    public void markUpdated(String mobile) {
        if (mobile != null) {
            updated.put(mobile, System.currentTimeMillis());
        }
    }
}
