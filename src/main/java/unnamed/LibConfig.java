/*
 * Compile-time constants for the library package, the build mode and empty or -1 defaults;
 * DEBUG_ENABLED parses "true", so it is true.
 */
package unnamed;

public final class LibConfig
{
    public static final String LIBRARY_PACKAGE = "com.ralreno.cnflib";
    public static final String BUILD_MODE = "debug";

    public static final String DEFAULT_TEXT = "";
    public static final int UNSET_INT = -1;
    public static final boolean DEBUG_ENABLED = Boolean.parseBoolean("true");
    public static final String DEFAULT_NAME = "";
}
