package unnamed;

/**
 * Answers bridge calls that name no handler: they are not supported.
 */
public class DefaultHandler implements BridgeHandler {

    public static final String NOT_SUPPORTED = "{\"status\":\"0\",\"desc\":\"not support\"}";

    @Override
    public void handle(String data, ResponseCallback callback) {
        if (callback != null) {
            callback.onResponse(NOT_SUPPORTED);
        }
    }
}
