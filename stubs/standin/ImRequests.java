package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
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
 * characters) and deletes from (type=delete, answer "0"), keeping the files while it runs; and the
 * gateway requests of the IM HTTP interface (NetInterface: {"biztype": NAME, ...}, answer
 * {status, desc, data}) computed from the Store.
 */
final class ImRequests {

    private static final Map<String, byte[]> files = new HashMap<String, byte[]>();

    private ImRequests() {
    }

    static void register() {
        synchronized (files) {
            files.clear();
        }
        StandIns.route("/plugins/fileproxy/fileproxy", ImRequests::fileProxy);
        StandIns.route("/fastdfs/", ImRequests::download);
        Gateway.on("m1_set_chat_nodisturb", ImRequests::setNodisturb);
        Gateway.on("m1_query_chat_nodisturb", ImRequests::queryNodisturb);
    }

    /** Turns do-not-disturb of one chat of a user on (opttype "1") or off; kept under "nodisturb". */
    private static JSONObject setNodisturb(JSONObject request) throws Exception {
        String user = request.optString("username");
        String chat = request.optString("chatid");
        if (Store.account(user) == null || chat.isEmpty()) {
            return new JSONObject().put("status", "1").put("desc", "unknown user or chat");
        }
        synchronized (Store.class) {
            JSONArray list = Store.list("nodisturb");
            for (int i = list.length() - 1; i >= 0; i--) {
                JSONObject o = list.getJSONObject(i);
                if (user.equals(o.optString("username")) && chat.equals(o.optString("chatid"))) {
                    list.remove(i);
                }
            }
            if ("1".equals(request.optString("opttype"))) {
                JSONObject o = new JSONObject();
                for (String key : new String[]{"username", "chatid", "chattype", "starttime", "endtime", "opttype"}) {
                    o.put(key, request.optString(key));
                }
                list.put(o);
            }
        }
        return ok(null);
    }

    /** The do-not-disturb settings of the user named in "contact". */
    private static JSONObject queryNodisturb(JSONObject request) throws Exception {
        JSONArray found = new JSONArray();
        synchronized (Store.class) {
            JSONArray list = Store.list("nodisturb");
            for (int i = 0; i < list.length(); i++) {
                if (request.optString("contact").equals(list.getJSONObject(i).optString("username"))) {
                    found.put(list.getJSONObject(i));
                }
            }
        }
        return ok(found);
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

    static JSONObject ok(Object data) throws Exception {
        JSONObject a = new JSONObject().put("status", "0").put("desc", "");
        return data == null ? a : a.put("data", data);
    }
}
