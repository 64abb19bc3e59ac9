package unnamed;

public interface WebSocketAdapterFactory {
}
