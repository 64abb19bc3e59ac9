/*
 * Build constants of the push SDK: release build, debug and tracing off, and a three-second
 * timeout.
 */
package unnamed;

public final class PushSdkBuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final String PACKAGE_NAME = "com.pushsdk";
  public static final int TIMEOUT_MS = 3000;
  public static final String VERSION_NAME = "3.0.0";
  public static final boolean ENABLE_TRACE = false;
}
