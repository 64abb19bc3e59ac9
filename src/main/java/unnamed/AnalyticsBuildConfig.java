/*
 * Compile-time build constants for a release, non-debug build: the flavor and version name are
 * empty and the version code is -1. The deprecated package name equals the current one.
 */
package unnamed;

public final class AnalyticsBuildConfig {
  public static final String ANALYTICS_PACKAGE = "com.ralreno.analytics";
  @Deprecated
  public static final String ANALYTICS_PACKAGE_LEGACY = "com.ralreno.analytics";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
