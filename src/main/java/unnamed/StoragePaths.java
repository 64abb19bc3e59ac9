package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Folders for downloaded message archives and skins, each ending with a separator, the login
 * type chosen on the login screen, and unzipping.
 */
public class StoragePaths {

    /** Folder of downloaded archives. */
    public static String basePath = AppConfig.getBasePath();
    public static String downloadDir = basePath + "download" + File.separator;
    /** Folder an archive is unpacked into for reading; it is emptied after each sync. */
    public static String ROOT_DIR = basePath + "unzip" + File.separator;
    public static String skinDir = basePath + "skin" + File.separator;

    /** "0" Weibo, "1" username, "5" QQ, "6" WeChat, as the login screen last set it. */
    public static String loginType = "";

    /** Unpacks the zip file into destDir; existing files are replaced when overwrite. True when all went well. */
    public static boolean unzip(String zipPath, String destDir, boolean overwrite) {
        ZipFile zip = null;
        try {
            File dest = new File(destDir);
            dest.mkdirs();
            zip = new ZipFile(zipPath);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            byte[] buf = new byte[8192];
            String destCanon = dest.getCanonicalPath() + File.separator;
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dest, entry.getName());
                if (!(out.getCanonicalPath() + File.separator).startsWith(destCanon)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                if (out.exists() && !overwrite) {
                    continue;
                }
                out.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                OutputStream os = new FileOutputStream(out);
                try {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                } finally {
                    os.close();
                    in.close();
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
