package unnamed;

public class BridgeWebViewClient {
}
