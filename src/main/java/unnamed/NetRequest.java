/*
 * Mutable description of one network request: the target url, the raw body bytes and a header map.
 * Its defaults are cache on, a 10-second timeout, plain HTTP, the SINGLE degrade ability and
 * DEGRADE_ONLY fallback. Two static helpers build a random request id and a user-agent string from
 * DeviceInfo.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class NetRequest {

    public String url;
    public byte[] body;
    public Map<String, String> headers = new HashMap<>();
    public boolean useCache = true;
    public int timeoutMs = 10_000;
    public HttpProtocol httpProtocol = HttpProtocol.HTTP;
    public DegradeAbility degradeAbility = DegradeAbility.SINGLE;
    public DegradeType degradeType = DegradeType.DEGRADE_ONLY;

    public enum HttpProtocol {
        HTTP, HTTPS
    }

    /** How many fallback addresses a request may try. */
    public enum DegradeAbility {
        SINGLE
    }

    /** Whether a failed request may fall back to another address. */
    public enum DegradeType {
        NEVER_GRADE, DEGRADE_ONLY
    }

    public void setHttpProtocol(HttpProtocol httpProtocol) {
        this.httpProtocol = httpProtocol;
    }

    public void setDegradeAbility(DegradeAbility degradeAbility) {
        this.degradeAbility = degradeAbility;
    }

    public void setDegradeType(DegradeType degradeType) {
        this.degradeType = degradeType;
    }

    public static String newRandomId() {
        // The random value is cast to int before it is appended to "lc_".
        return "lc_" + (int)DeviceInfo.nextRandom();
    }

    public static String buildUserAgent() {
        // Client name and version are joined with "*".
        return DeviceInfo.getClientName() + "*" + DeviceInfo.getClientVersion();
    }
}
