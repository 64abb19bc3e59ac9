package unnamed;

public class BridgeMessage {
}
