/*
 * Plain holder for an HTTP request's URL, method, headers, body and flags.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public final class HttpRequest {
    public String url;
    public String method;
    public boolean keepAlive;
    public Map<String, List<String>> headers;
    public boolean retry = false;
    public byte[] body;
}
