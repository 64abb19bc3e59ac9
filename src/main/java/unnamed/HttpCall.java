package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * One exchange of an HttpRequest: run now (execute) or on a background thread with the outcome
 * handed to an HttpCallback (enqueue); cancel() drops the connection.
 */
public class HttpCall {

    public final HttpRequest request;
    private volatile HttpURLConnection connection;
    private volatile boolean cancelled;

    public HttpCall(HttpRequest request) {
        this.request = request;
    }

    public HttpResponse execute() throws IOException {
        if (cancelled) {
            throw new IOException("cancelled");
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
        connection = conn;
        try {
            conn.setRequestMethod(request.method == null ? (request.body == null ? "GET" : "POST") : request.method);
            conn.setRequestProperty("Connection", request.keepAlive ? "keep-alive" : "close");
            if (request.headers != null) {
                for (Map.Entry<String, List<String>> h : request.headers.entrySet()) {
                    for (String v : h.getValue()) {
                        conn.addRequestProperty(h.getKey(), v);
                    }
                }
            }
            if (request.body != null) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(request.body);
                out.close();
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    body.write(buf, 0, n);
                }
                in.close();
            }
            return new HttpResponse.Builder().statusCode(code).headers(conn.getHeaderFields())
                    .body(body.toByteArray()).build();
        } finally {
            conn.disconnect();
            connection = null;
        }
    }

    public void enqueue(final HttpCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpResponse response;
                try {
                    response = execute();
                } catch (IOException e) {
                    callback.onFailure(HttpCall.this, e);
                    return;
                }
                try {
                    callback.onResponse(HttpCall.this, response);
                } catch (IOException e) {
                    callback.onFailure(HttpCall.this, e);
                }
            }
        }).start();
    }

    public void cancel() {
        cancelled = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }
}
