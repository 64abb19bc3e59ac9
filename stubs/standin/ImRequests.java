package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the IM servers' HTTP side, on the app.server address: the file proxy (FastDFS) that
 * FastdfsHttp uploads raw bytes to (POST /plugins/fileproxy/fileproxy?type=upload&fileNameOrId=NAME,
 * answer {@code <result>FILEID</result>}), downloads from (GET /fastdfs/ + the id less its first 11
 * characters) and deletes from (type=delete, answer "0"), keeping the files while it runs; and the IM
 * HTTP interface (NetInterface: POST /im-service/common of JSON {"biztype": NAME, ...}, answer
 * {status, desc, data}) computed from the Store.
 */
final class ImRequests {

    private static final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private static final Map<String, Gateway.Handler> interfaces = new HashMap<String, Gateway.Handler>();

    private ImRequests() {
    }

    static void register() {
        synchronized (files) {
            files.clear();
        }
        interfaces.clear();
        StandIns.route("/plugins/fileproxy/fileproxy", ImRequests::fileProxy);
        StandIns.route("/fastdfs/", ImRequests::download);
        StandIns.route("/im-service/common", ImRequests::common);
    }

    private static void fileProxy(HttpExchange exchange) throws Exception {
        Map<String, String> q = StandIns.query(exchange);
        String name = URLDecoder.decode(q.getOrDefault("fileNameOrId", ""), "UTF-8");
        byte[] body = StandIns.read(exchange);
        if ("delete".equals(q.get("type"))) {
            boolean had;
            synchronized (files) {
                had = files.remove(name) != null;
            }
            StandIns.reply(exchange, 200, (had ? "0" : "1").getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (!"upload".equals(q.get("type")) || body.length == 0) {
            StandIns.reply(exchange, 400, "<result></result>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int dot = name.lastIndexOf('.');
        String id = "group1/M00/00/01/" + UUID.randomUUID().toString().replace("-", "")
                + (dot >= 0 ? name.substring(dot) : "");
        synchronized (files) {
            files.put(id, body);
        }
        StandIns.reply(exchange, 200, ("<result>" + id + "</result>").getBytes(StandardCharsets.UTF_8));
    }

    private static void download(HttpExchange exchange) throws Exception {
        String id = "group1/M00/" + exchange.getRequestURI().getPath().substring("/fastdfs/".length());
        byte[] data;
        synchronized (files) {
            data = files.get(id);
        }
        StandIns.reply(exchange, data == null ? 404 : 200, data == null ? new byte[0] : data);
    }

    /** The stored file of that id, or null (for tests). */
    static byte[] file(String id) {
        synchronized (files) {
            return files.get(id);
        }
    }

    private static void common(HttpExchange exchange) throws Exception {
        JSONObject request = new JSONObject(new String(StandIns.read(exchange), StandardCharsets.UTF_8));
        String type = request.optString("biztype");
        Store.received(type, request);
        Gateway.Handler handler = interfaces.get(type);
        JSONObject answer = handler == null ? null : handler.answer(request);
        if (answer == null) {
            answer = new JSONObject().put("status", "1").put("desc", "not served: " + type);
        }
        StandIns.reply(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    static JSONObject ok(Object data) throws Exception {
        JSONObject a = new JSONObject().put("status", "0").put("desc", "");
        return data == null ? a : a.put("data", data);
    }
}
