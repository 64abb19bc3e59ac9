package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in servers' state: one JSON object seeded from seed.json (accounts with passwords, one
 * enterprise with departments and members, ...), read and changed by the requests, plus each
 * request as it was received.
 */
public final class Store {

    private static JSONObject data;
    private static final List<JSONObject> received = new ArrayList<JSONObject>();

    private Store() {
    }

    /** Back to the seed, with no request received. */
    static synchronized void reset() {
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            data = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
        received.clear();
    }

    /** The whole state; changes go through it (synchronize on Store.class for several steps). */
    public static synchronized JSONObject data() {
        return data;
    }

    /** The array under key, made when missing. */
    public static synchronized JSONArray list(String key) {
        JSONArray a = data.optJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            try {
                data.put(key, a);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return a;
    }

    /** The first object of the list under key whose field equals value, or null. */
    public static synchronized JSONObject find(String key, String field, String value) {
        JSONArray a = list(key);
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null && value != null && value.equals(o.optString(field, null))) {
                return o;
            }
        }
        return null;
    }

    /** The account whose mobile, username or work number is name, or null. */
    public static synchronized JSONObject account(String name) {
        JSONObject a = find("accounts", "mobile", name);
        if (a == null) {
            a = find("accounts", "username", name);
        }
        return a != null ? a : find("accounts", "workNo", name);
    }

    static synchronized void received(String type, JSONObject request) {
        JSONObject r = new JSONObject();
        try {
            r.put("type", type);
            r.put("request", request);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        received.add(r);
    }

    /** The requests of that type received since the start, oldest first. */
    public static synchronized List<JSONObject> requests(String type) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject r : received) {
            if (type.equals(r.optString("type"))) {
                list.add(r.optJSONObject("request"));
            }
        }
        return list;
    }
}
