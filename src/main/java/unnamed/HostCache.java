package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Which fallback addresses were picked, and when (epoch ms). */
public class HostCache {

    private static final HostCache instance = new HostCache();

    private final Map<String, Long> picked = new HashMap<String, Long>();

    public static HostCache getInstance() {
        return instance;
    }

    public synchronized void markPicked(String address) {
        picked.put(address, System.currentTimeMillis());
    }
}
