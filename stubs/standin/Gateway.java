package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's JSON gateway: POST .../app_credential/{type}/v{version}?issecurity=true&...
 * with a JSON envelope ({version, id, type, action:"request", ...}), sent as Base64 of AES/ECB/PKCS5
 * under the "V5" setting (its UTF-8 bytes zero-padded to 16, 24 or 32) when issecurity=true. The
 * answer is a JSON object ("status" "0" on success, "desc") encrypted the same way. Each area's file
 * registers the types it serves; any other type answers status "1".
 */
public final class Gateway {

    /** Computes the answer to one request from the request and the Store. */
    public interface Handler {
        JSONObject answer(JSONObject request) throws Exception;
    }

    private static final Map<String, Handler> handlers = new HashMap<String, Handler>();

    private Gateway() {
    }

    static synchronized void clear() {
        handlers.clear();
    }

    /** Serves requests of the type named in the URL. */
    public static synchronized void on(String type, Handler handler) {
        handlers.put(type, handler);
    }

    static void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        int at = path.indexOf("/app_credential/");
        if (at < 0) {
            StandIns.reply(exchange, 404, new byte[0]);
            return;
        }
        String[] parts = path.substring(at + "/app_credential/".length()).split("/");
        String type = parts[0];
        boolean secure = "true".equals(StandIns.query(exchange).get("issecurity"));
        String body = new String(StandIns.read(exchange), StandardCharsets.UTF_8);
        String json = secure ? decrypt(body, key()) : body;
        JSONObject request = json.trim().startsWith("{") ? new JSONObject(json) : new JSONObject();
        Store.received(type, request);
        Handler handler;
        synchronized (Gateway.class) {
            handler = handlers.get(type);
        }
        JSONObject answer = handler == null ? null : handler.answer(request);
        if (answer == null) {
            answer = failure(request, "not served: " + type);
        }
        String text = answer.toString();
        StandIns.reply(exchange, 200, (secure ? encrypt(text, key()) : text).getBytes(StandardCharsets.UTF_8));
    }

    /** The answer envelope with the request's id and type, status "0". */
    public static JSONObject ok(JSONObject request) throws Exception {
        return answer(request, "0", "");
    }

    public static JSONObject failure(JSONObject request, String desc) throws Exception {
        return answer(request, "1", desc);
    }

    public static JSONObject answer(JSONObject request, String status, String desc) throws Exception {
        JSONObject a = new JSONObject();
        a.put("id", request.optString("id"));
        a.put("type", request.optString("type"));
        a.put("version", request.optString("version"));
        a.put("action", "response");
        a.put("status", status);
        a.put("desc", desc);
        return a;
    }

    /** The transport key: the "V5" setting, as the app reads it. */
    static String key() {
        return System.getProperty("V5", "");
    }

    static byte[] keyBytes(String key) {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        return Arrays.copyOf(k, k.length <= 16 ? 16 : k.length <= 24 ? 24 : 32);
    }

    /** AES/ECB/PKCS5 under key, as Base64: the cipher of the app's bodies and stored secrets. */
    public static String encrypt(String text, String key) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes(key), "AES"));
        return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String base64, String key) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes(key), "AES"));
        return new String(c.doFinal(Base64.getMimeDecoder().decode(base64.trim())), StandardCharsets.UTF_8);
    }
}
