/*
 * Abstraction over one HTTP request/response exchange: it writes request headers, supplies a sink
 * for a request body of a given length, flushes and finishes the request, reads response headers
 * into a builder, opens the response body, and can be cancelled.
 */
package unnamed;

import java.io.IOException;

public interface RequestExchange {
    public static final int DEFAULT_LIMIT = 100;

    public abstract void cancel();

    public abstract HttpResponse.Builder readResponseHeaders(boolean flag)
            throws IOException;

    public abstract RequestBodySink createSink(HttpRequest request,
                                               long length);

    public abstract void finishRequest() throws IOException;

    public abstract void writeRequestHeaders(HttpRequest request)
            throws IOException;

    public abstract void flushRequest() throws IOException;

    public abstract HttpResponseBody openResponseBody(
            HttpResponse response) throws IOException;
}
