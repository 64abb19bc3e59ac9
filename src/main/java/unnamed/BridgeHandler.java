package unnamed;

public interface BridgeHandler {
}
