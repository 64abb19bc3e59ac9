/*
 * Plain response holder whose public status code, headers and body are set through a Builder. The
 * Builder wraps one instance and build returns that same instance, so setter calls made after
 * build still change the response already returned.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public final class HttpResponse {
    public int statusCode;
    public Map<String, List<String>> headers;
    public byte[] body;

    /** Collects a response as it is read: status line and headers first, body later. */
    public static final class Builder {
        private final HttpResponse response = new HttpResponse();

        public Builder statusCode(int statusCode) {
            response.statusCode = statusCode;
            return this;
        }

        public Builder headers(Map<String, List<String>> headers) {
            response.headers = headers;
            return this;
        }

        public Builder body(byte[] body) {
            response.body = body;
            return this;
        }

        public HttpResponse build() {
            return response;
        }
    }
}
