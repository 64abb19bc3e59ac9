package unnamed;

/**
 * Serves a call a page makes through the bridge by handler name; answers through the callback.
 */
public interface BridgeHandler {
    void handle(String data, ResponseCallback callback);
}
