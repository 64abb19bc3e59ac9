/*
 * Fixed build constants: a non-debug release build with no flavor, plus its library package name,
 * version code and version name.
 */
package unnamed;

public final class AppBuildInfo {
  public static final String LIBRARY_PACKAGE_NAME = "cn.hzw.doodle";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 52;
  public static final String VERSION_NAME = "5.5.2";
}
