package unnamed;

import java.io.File;

/**
 * Folders of downloads and face (emoticon) images under the app's folder on external storage,
 * each ending with a separator; and the login type of a Weibo account.
 */
public class AppPaths {

    /** Login (and server url) type of a Weibo account. */
    public static final String WEIBO_TYPE = "0";

    public static String downloadDir = AppConfig.getBasePath() + "download" + File.separator;
    public static String faceDir = AppConfig.getBasePath() + "face" + File.separator;
    public static String faceImageDir = faceDir + "images" + File.separator;
}
