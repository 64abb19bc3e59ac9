package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's servers, which can't be had here: one HTTP server on this machine at the
 * address of the "app.server" setting (http://localhost:8080 unless set) serves the JSON gateway
 * (see Gateway) and the other HTTP services under their paths (each area's file adds its own),
 * all answering from one Store. Start it before the app talks to it; stop it when done.
 */
public final class StandIns {

    private static HttpServer http;
    private static final Map<String, Route> routes = new LinkedHashMap<String, Route>();

    /** An HTTP service under a path prefix. */
    public interface Route {
        void handle(HttpExchange exchange) throws Exception;
    }

    private StandIns() {
    }

    /** Seeds the store and starts the servers; a second start while running does nothing. */
    public static synchronized void start() throws IOException {
        if (http != null) {
            return;
        }
        Store.reset();
        routes.clear();
        Gateway.clear();
        URI server = URI.create(System.getProperty("app.server", "http://localhost:8080"));
        http = bind(new InetSocketAddress("localhost", server.getPort() > 0 ? server.getPort() : 80));
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", StandIns::dispatch);
        route("/", Gateway::handle);
        AccountRequests.register();
        LiveRequests.register();
        LocationRequests.register();
        MasRequests.register();
        CircleRequests.register();
        CallRequests.register();
        AppCenterRequests.register();
        ImRequests.register();
        ImMediaRequests.register();
        ImGroupRequests.register();
        ContactRequests.register();
        CardOcrRequests.register();
        LuckyPacketRequests.register();
        http.start();
        MqttBroker.start();
        try {
            Xmpp.start();
        } catch (Exception e) {
            throw new IOException("XMPP stand-in", e);
        }
    }

    /** The server on address; while a test class in another fork holds it, waits for it (up to 5 min). */
    private static HttpServer bind(InetSocketAddress address) throws IOException {
        long end = System.currentTimeMillis() + 300000;
        while (true) {
            try {
                return HttpServer.create(address, 0);
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    throw e;
                }
            }
        }
    }

    public static synchronized void stop() {
        Xmpp.stop();
        if (http != null) {
            MqttBroker.stop();
            http.stop(0);
            http = null;
        }
    }

    /** Serves requests whose path starts with prefix (the longest prefix wins). */
    public static synchronized void route(String prefix, Route route) {
        routes.put(prefix, route);
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Route best = null;
        int len = -1;
        synchronized (StandIns.class) {
            for (Map.Entry<String, Route> e : routes.entrySet()) {
                if (path.startsWith(e.getKey()) && e.getKey().length() > len) {
                    best = e.getValue();
                    len = e.getKey().length();
                }
            }
        }
        try {
            best.handle(exchange);
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 500, e.toString().getBytes("UTF-8"));
        } finally {
            exchange.close();
        }
    }

    public static byte[] read(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    /** The query parameters of the request, undecoded. */
    public static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                map.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
        }
        return map;
    }
}
