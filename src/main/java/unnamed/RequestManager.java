package unnamed;

/**
 * Decides how requests may fall back when they fail: an HTTPS request never falls back (that
 * would give up the secure connection).
 */
public class RequestManager {

    private static final RequestManager instance = new RequestManager();

    public static RequestManager getInstance() {
        return instance;
    }

    public static boolean shouldNeverDegrade(NetRequest request) {
        return request.httpProtocol == NetRequest.HttpProtocol.HTTPS;
    }
}
