package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers the server address of each uploaded local file, so a file shared again is not
 * uploaded again.
 */
public class FileUrlCache {

    public static final Map<String, String> urls = new HashMap<String, String>();

    /** Stores the address of a local file; an address already stored is kept unless replace. */
    public static synchronized void put(String localPath, String url, boolean replace) {
        if (replace || !urls.containsKey(localPath)) {
            urls.put(localPath, url);
        }
    }

    public static synchronized String get(String localPath) {
        return urls.get(localPath);
    }
}
