package unnamed;

import android.os.Environment;

/**
 * Local folders of the friend circle (pictures, covers, downloads) and the server prefix of
 * picture thumbnails.
 */
public class PathConfig {
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory() + "/" + AppConfig.APP_DIR_NAME + "/friendcircle/";
    public static final String WEB_IMAGE_DIR = ROOT_DIR + "webimage/";
    public static final String COVER_DIR = ROOT_DIR + "cover/";
    public static final String DOWNLOAD_DIR = ROOT_DIR + "download/";
    public static String imagePathPrefix = AppConfig.serverUrl("/fc/image/small/");
}
