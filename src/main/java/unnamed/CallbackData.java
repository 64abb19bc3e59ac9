package unnamed;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A JSON object as a map of names to values (String, Number, Boolean, CallbackData, JsonList),
 * as the JS bridge and weex modules build their callback data and read request parameters.
 * The typed getters convert as JSON readers do: numbers from their text, booleans from "true".
 */
public class CallbackData extends JsonUtil implements Map<String, Object>, Serializable {

    private final LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();

    @Override
    public String toJSONString() {
        return toOrgJson(map).toString();
    }

    // ---- typed reads ----

    public String getString(String key) {
        Object v = map.get(key);
        return v == null ? null : v instanceof JsonUtil ? ((JsonUtil) v).toJSONString() : String.valueOf(v);
    }

    /** The object under key; a JSON text value is parsed. */
    public CallbackData getJSONObject(String key) {
        Object v = map.get(key);
        if (v instanceof CallbackData) {
            return (CallbackData) v;
        }
        if (v instanceof Map) {
            CallbackData d = new CallbackData();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                d.put(String.valueOf(e.getKey()), e.getValue());
            }
            return d;
        }
        if (v instanceof String) {
            return parseObject((String) v);
        }
        return null;
    }

    public CallbackData getJsonObject(String key) {
        return getJSONObject(key);
    }

    public CallbackData getObject(String key) {
        return getJSONObject(key);
    }

    /** The array under key; a JSON text value is parsed. */
    public JsonList getJsonList(String key) {
        Object v = map.get(key);
        if (v instanceof JsonList) {
            return (JsonList) v;
        }
        if (v instanceof Collection) {
            JsonList l = new JsonList();
            l.addAll((Collection<?>) v);
            return l;
        }
        if (v instanceof String) {
            return parseList((String) v);
        }
        return null;
    }

    private Number number(String key) {
        Object v = map.get(key);
        if (v instanceof Number) {
            return (Number) v;
        }
        if (v instanceof Boolean) {
            return ((Boolean) v) ? 1 : 0;
        }
        if (v == null) {
            return 0;
        }
        String s = String.valueOf(v).trim();
        if (s.length() == 0 || "null".equals(s)) {
            return 0;
        }
        return Double.valueOf(s);
    }

    public boolean getBooleanValue(String key) {
        Object v = map.get(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue() == 1;
        }
        return v != null && ("true".equalsIgnoreCase(String.valueOf(v).trim()) || "1".equals(String.valueOf(v).trim()));
    }

    public byte getByteValue(String key) {
        return number(key).byteValue();
    }

    public short getShortValue(String key) {
        return number(key).shortValue();
    }

    public int getIntValue(String key) {
        return number(key).intValue();
    }

    public long getLongValue(String key) {
        Object v = map.get(key);
        if (v instanceof String) {
            try {
                return Long.parseLong(((String) v).trim());
            } catch (NumberFormatException ignored) {
                // not a whole number; read as a decimal below
            }
        }
        return number(key).longValue();
    }

    public float getFloatValue(String key) {
        return number(key).floatValue();
    }

    public double getDoubleValue(String key) {
        return number(key).doubleValue();
    }

    // ---- Map ----

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return map.containsValue(value);
    }

    @Override
    public Object get(Object key) {
        return map.get(key);
    }

    @Override
    public Object put(String key, Object value) {
        return map.put(key, value);
    }

    @Override
    public Object remove(Object key) {
        return map.remove(key);
    }

    @Override
    public void putAll(Map<? extends String, ?> m) {
        map.putAll(m);
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public Set<String> keySet() {
        return map.keySet();
    }

    @Override
    public Collection<Object> values() {
        return map.values();
    }

    @Override
    public Set<Entry<String, Object>> entrySet() {
        return map.entrySet();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CallbackData && map.equals(((CallbackData) o).map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }
}
