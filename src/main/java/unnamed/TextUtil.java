package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Text helpers: null-safe strings and "key=value" lists such as "a=1;b=2;a=3".
 */
public abstract class TextUtil {

    /** "" for null. */
    public static String toSafeString(String s) {
        return s == null ? "" : s;
    }

    /** The value of the first entry whose key matches, or null. */
    public static String matchValue(String paramsStr, String key, char separator, boolean caseSens) {
        String[] values = matchValues(paramsStr, key, separator, caseSens);
        return values.length > 0 ? values[0] : null;
    }

    /** The values of all entries whose key matches, in order. */
    public static String[] matchValues(String paramsStr, String key, char separator, boolean caseSens) {
        List<String> values = new ArrayList<String>();
        if (paramsStr != null && key != null) {
            for (String part : paramsStr.split(java.util.regex.Pattern.quote(String.valueOf(separator)))) {
                int eq = part.indexOf('=');
                if (eq < 0) {
                    continue;
                }
                String k = part.substring(0, eq).trim();
                if (caseSens ? k.equals(key) : k.equalsIgnoreCase(key)) {
                    values.add(part.substring(eq + 1).trim());
                }
            }
        }
        return values.toArray(new String[0]);
    }
}
