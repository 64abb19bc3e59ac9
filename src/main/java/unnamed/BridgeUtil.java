package unnamed;

/**
 * The URLs the page's bridge script loads to reach the app: "yy://" says messages wait in its
 * queue; "yy://return/NAME/DATA" returns DATA for the script call NAME (such as _fetchQueue).
 */
public class BridgeUtil {

    public static final String OVERRIDE_SCHEMA = "yy://";
    public static final String RETURN_DATA = OVERRIDE_SCHEMA + "return/";
    public static final String JS_PREFIX = "javascript:YixinJSBridge.";

    /** The key a script call is answered under: its function name (javascript:Bridge.NAME(...);). */
    public static String getCallbackKey(String jsUrl) {
        String s = jsUrl.startsWith(JS_PREFIX) ? jsUrl.substring(JS_PREFIX.length()) : jsUrl;
        int paren = s.indexOf('(');
        return paren > -1 ? s.substring(0, paren) : s.replace(";", "");
    }

    /** NAME of a return URL yy://return/NAME/DATA. */
    public static String getResponseId(String url) {
        String rest = url.startsWith(RETURN_DATA) ? url.substring(RETURN_DATA.length()) : url;
        int slash = rest.indexOf('/');
        return slash > -1 ? rest.substring(0, slash) : rest;
    }

    /** DATA of a return URL yy://return/NAME/DATA ("" if it carries none). */
    public static String getResponseData(String url) {
        String rest = url.startsWith(RETURN_DATA) ? url.substring(RETURN_DATA.length()) : url;
        int slash = rest.indexOf('/');
        return slash > -1 ? rest.substring(slash + 1) : "";
    }
}
