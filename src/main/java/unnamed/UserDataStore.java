package unnamed;

import java.util.Map;

/**
 * The HTTP client of the API classes: posts bodies or form parameters and keeps the status and
 * error text of the last failed request.
 */
public class UserDataStore extends HttpHelper {

    public String post(String url, byte[] body, int timeout, String contentType) {
        return postBytes(url, body, timeout, contentType);
    }

    public String postParams(String url, Map<String, Object> params, int timeout) {
        return postForm(url, params, timeout);
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getErrorMessage() {
        return responseText;
    }
}
