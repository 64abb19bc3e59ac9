package unnamed;

import java.util.List;
import java.util.Map;

/**
 * Plain holder: statusCode is 0 and headers and body are null until assigned.
 */
public final class HttpResponse {
    public int statusCode;
    public Map<String, List<String>> headers;
    public byte[] body;
}
