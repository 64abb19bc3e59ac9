package unnamed;

/**
 * A web socket connection for weex pages (made by a WebSocketAdapterFactory).
 */
public interface WebSocketAdapter {
}
