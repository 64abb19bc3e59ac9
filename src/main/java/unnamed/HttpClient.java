package unnamed;

/**
 * The plain HTTP client of the login and form requests: post(url, body, timeout, contentType)
 * and the status of the last failed request, as UserDataStore gives them.
 */
public class HttpClient extends UserDataStore {

    /** The body of the last failed response. */
    public String getResponseBody() {
        return responseText;
    }
}
