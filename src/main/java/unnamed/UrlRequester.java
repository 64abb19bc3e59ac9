package unnamed;

import java.util.HashMap;

/**
 * Requests a URL once and returns the reply text (null when it fails): "get" as a plain GET,
 * anything else as an empty form POST.
 */
public class UrlRequester {

    public String request(String url, String method) {
        if ("get".equalsIgnoreCase(method)) {
            return new HttpConnector().get(url, 30 * 1000);
        }
        return new HttpClient().postParams(url, new HashMap<String, Object>(), 30 * 1000);
    }
}
