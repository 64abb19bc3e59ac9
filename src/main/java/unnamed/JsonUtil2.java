package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * org.json helpers for reading server responses: parsing gives null for empty or bad text, and
 * field reads give "" (strings) or null (objects, arrays) for a missing or null field.
 */
public class JsonUtil2 {

    /** The JSON object in text, or null. */
    public static JSONObject parseObject(String text) {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        try {
            return new JSONObject(text.trim());
        } catch (JSONException e) {
            return null;
        }
    }

    public static JSONObject parse(String text) {
        return parseObject(text);
    }

    public static JSONObject parseJsonObject(String text) {
        return parseObject(text);
    }

    public static JSONObject toJSONObject(String text) {
        return parseObject(text);
    }

    /** A response body as its JSON object, or null when there is no body or it is no JSON object. */
    public static JSONObject unwrap(String body) {
        return parseObject(body);
    }

    /** The JSON array in text, or null. */
    public static JSONArray parseArray(String text) {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        try {
            return new JSONArray(text.trim());
        } catch (JSONException e) {
            return null;
        }
    }

    /** The field as text, "" when the object or the field is missing or null. */
    public static String getString(JSONObject obj, String key) {
        if (obj == null || key == null || !obj.has(key) || obj.isNull(key)) {
            return "";
        }
        return obj.optString(key, "");
    }

    public static String getStringField(JSONObject obj, String key) {
        return getString(obj, key);
    }

    public static String optString(JSONObject obj, String key) {
        return getString(obj, key);
    }

    /** The field as a JSON object (a JSON text field is parsed), or null. */
    public static JSONObject getObject(JSONObject obj, String key) {
        if (obj == null || key == null || obj.isNull(key)) {
            return null;
        }
        Object v = obj.opt(key);
        if (v instanceof JSONObject) {
            return (JSONObject) v;
        }
        return v instanceof String ? parseObject((String) v) : null;
    }

    public static JSONObject getJSONObject(JSONObject obj, String key) {
        return getObject(obj, key);
    }

    public static JSONObject getJsonObject(JSONObject obj, String key) {
        return getObject(obj, key);
    }

    /** The field as a JSON array (a JSON text field is parsed), or null. */
    public static JSONArray getArray(JSONObject obj, String key) {
        if (obj == null || key == null || obj.isNull(key)) {
            return null;
        }
        Object v = obj.opt(key);
        if (v instanceof JSONArray) {
            return (JSONArray) v;
        }
        return v instanceof String ? parseArray((String) v) : null;
    }

    public static JSONArray getJSONArray(JSONObject obj, String key) {
        return getArray(obj, key);
    }
}
