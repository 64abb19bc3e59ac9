package unnamed;

public class BridgeUtil {
}
