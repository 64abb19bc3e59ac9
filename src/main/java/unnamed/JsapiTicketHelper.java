package unnamed;

import android.text.TextUtils;

import com.ralreno.oncon.widget.WebViewUI;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the jsapi tickets that the server has validated, per page URL, and answers whether a page
 * may call a function that needs one.
 */
public class JsapiTicketHelper {

    /** Functions that hand out credentials: a page calls them only with a validated ticket. */
    private static final Set<String> CHECKED_FUNCS = new HashSet<>();

    static {
        CHECKED_FUNCS.add("getloginauthcode");
        CHECKED_FUNCS.add("ssoticketinfo");
    }

    private static final Map<String, Set<String>> tickets = new HashMap<>();

    public static boolean needsTicketCheck(String func) {
        return func != null && CHECKED_FUNCS.contains(func.toLowerCase());
    }

    /** The URL without its fragment, as tickets are signed for it. */
    public static String normalizeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int i = url.indexOf('#');
        return i > -1 ? url.substring(0, i) : url;
    }

    public static synchronized void saveTicket(JsCheckTicketData data) {
        Set<String> funcs = new HashSet<>();
        for (String f : data.jsApiList) {
            funcs.add(f.toLowerCase());
        }
        tickets.put(normalizeUrl(data.url), funcs);
    }

    public static synchronized boolean verifyTicket(String url, String func) {
        Set<String> funcs = tickets.get(normalizeUrl(url));
        return funcs != null && func != null && funcs.contains(func.toLowerCase());
    }

    public static synchronized void clear() {
        tickets.clear();
    }

    public static synchronized void clear(WebViewUI webView) {
        if (webView != null && webView.getUrl() != null) {
            tickets.remove(normalizeUrl(webView.getUrl()));
        }
    }
}
