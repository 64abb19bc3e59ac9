package unnamed;

import org.json.JSONObject;

/**
 * Collects JSON text.
 */
public class SerializeWriter {
    public final StringBuilder buf = new StringBuilder();

    /** Writes a quoted JSON string. */
    public void writeString(String text) {
        buf.append(JSONObject.quote(text));
    }

    /** Writes separator, then "name":value. */
    public void writeFieldValue(char separator, String name, Object value) {
        buf.append(separator);
        writeString(name);
        buf.append(':');
        if (value == null || value instanceof Number || value instanceof Boolean) {
            buf.append(value);
        } else {
            writeString(value.toString());
        }
    }

    @Override
    public String toString() {
        return buf.toString();
    }
}
