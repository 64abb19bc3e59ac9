package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The keys the server already knows (segments and events); a payload sends a key's index instead
 * of the key when it is cached.
 */
public class KeyCache {

    /** A cacheable key and its code. */
    public interface Key {
        long getKey();

        int getCode();
    }

    public static KeyCache instance;

    public final List<Key> segmentKeys = new ArrayList<Key>();
    public final List<Key> eventKeys = new ArrayList<Key>();

    public static synchronized KeyCache getInstance() {
        if (instance == null) {
            instance = new KeyCache();
        }
        return instance;
    }

    public synchronized void updateSegmentKeys(List<Key> keys) {
        segmentKeys.clear();
        segmentKeys.addAll(keys);
    }

    public synchronized void updateEventKeys(List<Key> keys) {
        eventKeys.clear();
        eventKeys.addAll(keys);
    }

    /** The index of the segment key, -1 when it is not cached. */
    public synchronized short lookupSegmentCode(long key) {
        return indexOf(segmentKeys, key);
    }

    public synchronized short lookupEventCode(long eventTime) {
        return indexOf(eventKeys, eventTime);
    }

    static short indexOf(List<Key> keys, long key) {
        for (int i = 0; i < keys.size() && i <= Short.MAX_VALUE; i++) {
            if (keys.get(i).getKey() == key) {
                return (short) i;
            }
        }
        return -1;
    }
}
