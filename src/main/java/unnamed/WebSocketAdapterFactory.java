package unnamed;

/**
 * Makes the web socket connections of weex pages; one that answers null gives the pages none.
 */
public interface WebSocketAdapterFactory {
    WebSocketAdapter createWebSocketAdapter();
}
