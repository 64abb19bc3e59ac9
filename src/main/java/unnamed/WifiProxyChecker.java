package unnamed;

public class WifiProxyChecker {
}
