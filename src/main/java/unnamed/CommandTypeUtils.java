package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Stats codes of the push commands; -1 for a command it does not know.
 */
public class CommandTypeUtils {

    public static final Map<String, Integer> CODES = new HashMap<>();

    static {
        CODES.put("register", 101);
        CODES.put("unregister", 102);
        CODES.put("set-alias", 103);
        CODES.put("unset-alias", 104);
        CODES.put("set-account", 105);
        CODES.put("unset-account", 106);
        CODES.put("subscribe-topic", 107);
        CODES.put("unsubscibe-topic", 108);
        CODES.put("accept-time", 109);
    }

    public static int getTypeCode(String command) {
        Integer code = CODES.get(command);
        return code == null ? -1 : code;
    }
}
