/*
 * Holds the temp directory segment, with a slash at both ends.
 */
package unnamed;

public class TempPaths {
    /**
     * 临时目录
     */
   public static final String TEMP_DIR = "/Temp/";
}
