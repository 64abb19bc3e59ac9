package unnamed;

public class WeexDebugConfig {
}
