package unnamed;

/**
 * Sends messages from the app to the page of a bridge web view.
 */
public interface BridgeWebViewInterface {
    void send(String message);

    void send(String message, ResponseCallback responseCallback);
}
