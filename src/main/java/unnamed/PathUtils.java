/*
 * Builds the app's storage directory paths, each ending in a separator. Four root paths come from
 * the Android Context. Each is computed once, lazily, with a check-lock-check on the shared lock
 * object, so setAppContext or init must run before any of them is used. Most other directories are
 * fixed names appended to those roots, chiefly to getOnconDir, which is the external files dir
 * plus "oncon"; the alias methods near the end return one of these. Only ensureSoundDir, and
 * getHashedCacheFile through it, creates a directory on disk.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class PathUtils {

    public static Context appContext;
    /**
     * Guards the first-time computation of the four cached roots; reading a field that is already
     * filled takes no lock.
     */
    public static final Object lock = new Object();
    /**
     * Empty and null both count as not yet computed, because the getters test with
     * TextUtils.isEmpty.
     */
    public static String internalRootDir = "";
    public static String externalRootDir = "";
    public static String externalFilesRootDir;
    public static String externalCacheRootDir;

    /**
     * 获取系统默认download文件夹目录
     *
     * @return default public download dir path
     */
    public static String getDownloadsDir() {
        // The public shared Downloads folder on external storage, not inside the app's own
        // directories.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator;
    }

    public static String getPicturesDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator;
    }

    /**
     * 设置app Context对象。
     *
     * @param context application context
     */
    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static String getExternalAppFilesDir() {
        return getExternalFilesDirPath() + "app" + File.separator;
    }

    public static String getExternalAppDir() {
        // Nests "app" under the external pic dir, whereas getExternalAppFilesDir nests it directly
        // under the external files dir.
        return getExternalPicDir() + "app" + File.separator;

    }

    public static String getOnconFilesDir() {

        // Uses a capital "Oncon" under the external cache dir, which is a different folder from
        // the lowercase "oncon" under the external files dir used by getOnconDir.
        return new StringBuffer(getExternalCacheDirPath()).append("Oncon").append(File.separator).append("Files").append(File.separator).toString();
    }

    public static String getOnconPicDir() {

        return new StringBuffer(getExternalCacheDirPath()).append("Oncon").append(File.separator).append("Pic").append(File.separator).toString();
    }

    public static String getOnconDownloadsDir() {
        return getOnconDir() + "Downloads" + File.separator;
    }

    public static String getExternalRootDir() {
        if (TextUtils.isEmpty(externalRootDir)) {
            synchronized (lock) {
                // Checked again inside the lock, so two threads that both pass the first check
                // compute the value only once.
                if (TextUtils.isEmpty(externalRootDir)) {
                    // appContext must be set; as in the other root getters, a null context throws
                    // NullPointerException here.
                    externalRootDir = Environment.getExternalStorageDirectory() + File.separator + appContext.getPackageName() + File.separator;
                }
            }
        }
        return externalRootDir;
    }

    public static String getExternalCacheDirPath() {
        if (TextUtils.isEmpty(externalCacheRootDir)) {
            synchronized (lock) {
                if (TextUtils.isEmpty(externalCacheRootDir)) {
                    externalCacheRootDir = appContext.getExternalCacheDir().getAbsolutePath() + File.separator;
                }
            }
        }
        return externalCacheRootDir;
    }

    public static String getExternalFilesDirPath() {
        if (TextUtils.isEmpty(externalFilesRootDir)) {
            synchronized (lock) {
                if (TextUtils.isEmpty(externalFilesRootDir)) {
                    // Passing null asks for the app's top-level external files dir rather than a
                    // typed subfolder.
                    externalFilesRootDir = appContext.getExternalFilesDir(null).getAbsolutePath() + File.separator;
                }
            }
        }
        return externalFilesRootDir;
    }

    public static String getCoverDir() {
        return new StringBuffer(getFcImageDir()).append("cover").append(File.separator).toString();
    }

    public static String getFcImageDir() {
        return new StringBuffer(getTempDir()).append("fcimage").append(File.separator).toString();
    }

    public static String getLocalImageDir() {
        return new StringBuffer(getFcImageDir()).append("local").append(File.separator).toString();
    }

    public static String getFcVideoDir() {
        return new StringBuffer(getTempDir()).append("fcvideo").append(File.separator).toString();
    }

    public static String getInternalRootDir() {
        if (TextUtils.isEmpty(internalRootDir)) {
            synchronized (lock) {
                if (TextUtils.isEmpty(internalRootDir)) {
                    // The package name is appended below the internal files dir, giving
                    // files/<package>/.
                    internalRootDir = appContext.getFilesDir().getAbsolutePath() + File.separator + appContext.getPackageName() + File.separator;
                }
            }
        }
        return internalRootDir;
    }

    public static String getLogDir() {
        // Logs live under the external files root, outside the oncon folder, whereas logan is
        // inside it.
        return new StringBuffer(getExternalFilesDirPath()).append("log").append(File.separator).toString();
    }

    public static String getLoganDir() {
        return new StringBuffer(getOnconDir()).append("logan").append(File.separator).toString();
    }

    public static File ensureSoundDir() {
        String dirPath = getNotiSoundDir();
        File dir = new File(dirPath);
        if (!dir.exists()) {
            // The File is returned whether or not mkdirs succeeds.
            dir.mkdirs();
        }
        return dir;
    }

    public static String getNotiSoundDir() {
        return new StringBuffer(getOnconDir()).append("sound").append(File.separator).append("noti").append(File.separator).toString();
    }

    public static String getOnconDir() {
        return new StringBuffer(getExternalFilesDirPath()).append("oncon").append(File.separator).toString();
    }

    public static String getPhotoDir() {
        return new StringBuffer(getOnconDir()).append("Photo").append(File.separator).toString();
    }

    public static String getPicDir() {
        return new StringBuffer(getOnconDir()).append("Pic").append(File.separator).toString();
    }

    public static String getTempDir() {
        // With an external files dir of /X/files, this yields /X/files/oncon/temp/, which is the
        // base for fcimage, fcvideo and appad.
        return new StringBuffer(getOnconDir()).append("temp").append(File.separator).toString();
    }

    public static String getThumbnailDir() {
        return new StringBuffer(getOnconDir()).append("Thumbnail").append(File.separator).toString();
    }

    public static String getVideoDir() {
        return new StringBuffer(getOnconDir()).append("Video").append(File.separator).toString();
    }

    public static String getVoiceDir() {
        return new StringBuffer(getOnconDir()).append("Voice").append(File.separator).toString();
    }

    public static String getExternalPicDir() {
        return new StringBuffer(getExternalFilesDirPath()).append("pic").append(File.separator).toString();
    }

    public static File getHashedCacheFile(String url) {
        File cacheDir = ensureSoundDir();
        // The file name is the URL's hashCode in decimal, so "a" becomes "97". URLs with equal
        // hashes share one file, and negative hashes keep their minus sign.
        String fn = String.valueOf(url.hashCode());
        return new File(cacheDir, fn);
    }

    public static String getAppAdDir() {
        return PathUtils.getTempDir().concat("appad").concat(File.separator);
    }

    // ---- Names the callers use for the folders above ----

    public static String getAppDir() {
        // Alias of getOnconDir; several aliases share a target, such as getAudioDir and
        // getRecordDir, which both return the Voice dir.
        return getOnconDir();
    }

    public static String getAppFilesDir() {
        return getOnconFilesDir();
    }

    public static String getAudioDir() {
        return getVoiceDir();
    }

    public static String getBasePath() {
        return getOnconDir();
    }

    public static String getCacheDirPath() {
        return getExternalCacheDirPath();
    }

    public static String getCachePath() {
        return getTempDir();
    }

    public static String getCompressVideoDir() {
        return getVideoDir();
    }

    public static String getDownloadDir() {
        return getOnconDownloadsDir();
    }

    public static String getDownloadPath() {
        return getOnconDownloadsDir();
    }

    public static String getExternalRootPath() {
        return getExternalRootDir();
    }

    public static String getFileDir() {
        return getOnconFilesDir();
    }

    public static String getImageCacheDir() {
        // The image cache is the capital-Oncon Pic folder in the cache dir, while getImageDir
        // returns the lowercase oncon Pic folder in the files dir.
        return getOnconPicDir();
    }

    public static String getImageDir() {
        return getPicDir();
    }

    public static String getInstallDir() {
        // Install files go to the app folder directly under the external files dir.
        return getExternalAppFilesDir();
    }

    public static String getInternalRootPath() {
        return getInternalRootDir();
    }

    public static String getPictureDir() {
        return getPhotoDir();
    }

    public static String getRecordDir() {
        return getVoiceDir();
    }

    public static String getRootDir() {
        return getOnconDir();
    }

    public static String getRootPath() {
        return getOnconDir();
    }

    public static String getStorageRoot() {
        return getOnconDir();
    }

    public static String getSaveVideoPath() {
        return getVideoDir();
    }

    public static String getScreenshotPath() {
        return getPicDir();
    }

    public static String getSharedCacheRoot() {
        return getExternalCacheDirPath();
    }

    public static String getTempPath() {
        return getTempDir();
    }

    public static String getVideoThumbDir() {
        return getThumbnailDir();
    }

    public static void init(Context context) {
        setAppContext(context);
    }

    /** The app's version name, or the configured version before a context is set. */
    public static String getVersion() {
        if (appContext != null) {
            try {
                // Returns the installed package's versionName; if the lookup fails, the catch
                // falls through to the configured version.
                return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
            } catch (Exception e) {
                // fall through to the configured version
            }
        }
        return AppConfig.APP_VERSION;
    }
}
