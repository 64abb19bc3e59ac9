package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON text to and from the app's JSON values: CallbackData (an object, a map) and JsonList (an
 * array, a list). Both are JsonUtil values and write themselves out with toJSONString. Parsing is
 * done by org.json; bad text gives null.
 */
public abstract class JsonUtil {

    /** This value as JSON text. */
    public abstract String toJSONString();

    @Override
    public String toString() {
        return toJSONString();
    }

    /** The JSON object in text, or null when the text is empty or not an object. */
    public static CallbackData parse(String text) {
        return parseObject(text);
    }

    public static CallbackData parseObject(String text) {
        Object value = parseJson(text);
        return value instanceof CallbackData ? (CallbackData) value : null;
    }

    public static CallbackData parseMap(String text) {
        return parseObject(text);
    }

    /** The JSON array in text, or null when the text is empty or not an array. */
    public static JsonList parseList(String text) {
        Object value = parseJson(text);
        return value instanceof JsonList ? (JsonList) value : null;
    }

    /** Any JSON value in text: a CallbackData, a JsonList, a String, a Number or a Boolean; null when bad. */
    public static Object parseJson(String text) {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        try {
            return fromOrgJson(new JSONTokener(text).nextValue());
        } catch (JSONException e) {
            return null;
        }
    }

    /** An org.json value (JSONObject, JSONArray, JSONObject.NULL or a plain value) as the app's value. */
    public static Object fromOrgJson(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject o = (JSONObject) value;
            CallbackData map = new CallbackData();
            Iterator<String> keys = o.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, fromOrgJson(o.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray a = (JSONArray) value;
            JsonList list = new JsonList();
            for (int i = 0; i < a.length(); i++) {
                list.add(fromOrgJson(a.get(i)));
            }
            return list;
        }
        if (value == JSONObject.NULL) {
            return null;
        }
        return value;
    }

    /** A value (map, list, array or plain value) as an org.json value, for writing out. */
    static Object toOrgJson(Object value) {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof Map) {
            JSONObject o = new JSONObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                try {
                    o.put(String.valueOf(e.getKey()), toOrgJson(e.getValue()));
                } catch (JSONException ignored) {
                    // a NaN or infinite number has no JSON form; it is left out
                }
            }
            return o;
        }
        if (value instanceof List) {
            JSONArray a = new JSONArray();
            for (Object item : (List<?>) value) {
                a.put(toOrgJson(item));
            }
            return a;
        }
        if (value instanceof Object[]) {
            JSONArray a = new JSONArray();
            for (Object item : (Object[]) value) {
                a.put(toOrgJson(item));
            }
            return a;
        }
        if (value instanceof JSONObject || value instanceof JSONArray || value instanceof Number
                || value instanceof Boolean || value instanceof String) {
            return value;
        }
        return String.valueOf(value);
    }
}
