package unnamed;

public interface BridgeWebViewInterface {
}
