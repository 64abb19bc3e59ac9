package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Signs gateway requests: the parameters sorted by name as "name=value" joined with "&",
 * followed by the content (the body, the path or an id), HMAC-SHA256 under the encrypt key.
 */
public class ParamSigner {

    public static String sign(Map<String, ?> params, String key, String content) {
        List<String> names = new ArrayList<String>(params.keySet());
        Collections.sort(names);
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            Object value = params.get(name);
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(name).append('=').append(value == null ? "" : value);
        }
        if (content != null) {
            sb.append(content);
        }
        return CryptoUtil.sign(sb.toString(), key);
    }
}
