package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an app's package into a folder, telling the listener its size and then the bytes so
 * far (flag 1: an absolute count); with auto-install the package is installed once it is in.
 */
public class AppDownloader {

    private final Context context;
    private boolean autoInstall = false;
    private volatile boolean downloading = false;

    public AppDownloader(Context context) {
        this.context = context;
    }

    public void setAutoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public boolean isDownloading() {
        return downloading;
    }

    /**
     * Downloads the package url into dir unless it is there already and overwrite is false; true if
     * it was downloaded.
     */
    public boolean downloadPackage(String url, File dir, AppDownloadListener listener, boolean overwrite) throws Exception {
        File file = new File(dir, AppInstaller.fileNameOf(url));
        if (file.exists() && !overwrite) {
            return false;
        }
        download(url, dir, listener);
        return true;
    }

    /** Downloads url into dir (on the calling thread); returns the file. */
    public File download(String url, File dir, AppDownloadListener listener) throws Exception {
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IllegalStateException("cannot make " + dir);
        }
        File file = new File(dir, AppInstaller.fileNameOf(url));
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        downloading = true;
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            int size = conn.getContentLength();
            if (listener != null) {
                listener.onSizeKnown(url, size);
            }
            byte[] buf = new byte[8192];
            int n;
            int total = 0;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                total += n;
                if (listener != null) {
                    listener.onDownloadProgress(url, total, 1);
                    listener.onProgressChanged(url, total, 1);
                }
            }
        } catch (Exception e) {
            file.delete();
            throw e;
        } finally {
            downloading = false;
            conn.disconnect();
        }
        if (autoInstall) {
            new AppInstaller(context).install(url);
        }
        return file;
    }
}
