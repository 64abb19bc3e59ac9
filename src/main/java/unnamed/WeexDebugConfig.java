package unnamed;

/**
 * Debug switches of the weex pages.
 */
public class WeexDebugConfig {

    public static boolean debugMode;
    public static boolean logEnabled;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }
}
