package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class NetRequest {

    public String url;
    public byte[] body;
    public Map<String, String> headers = new HashMap<>();
    public boolean useCache = true;
    public int timeoutMs = 10_000;

    /**
     * The cast truncates nextRandom to an int before it is appended after the "lc_" prefix.
     */
    public static String newRandomId() {
        return "lc_" + (int)DeviceInfo.nextRandom();
    }

    /**
     * Client name and version joined by "*".
     */
    public static String buildUserAgent() {
        return DeviceInfo.getClientName() + "*" + DeviceInfo.getClientVersion();
    }
}
