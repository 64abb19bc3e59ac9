package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file for a page (progress and end reported on a FileDownloadProgress), and the
 * file helpers the image viewers use.
 */
public class FileDownloader {

    private static final String TAG = "NetIF";

    public interface DownloadListener {
        void onDownload(long downloadLength, long totalLength);

        void onDownloadFinish(FileDownloadProgress progress);
    }

    public final FileDownloadProgress progress;
    public final DownloadListener listener;

    public FileDownloader(FileDownloadProgress progress, DownloadListener listener) {
        this.progress = progress;
        this.listener = listener;
    }

    /**
     * Downloads progress.url into progress.filePath on the calling thread. success is "YES" or
     * "NO" (with error and the HTTP code) when onDownloadFinish is called.
     */
    public void start() {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        File file = new File(progress.filePath);
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            conn = (HttpURLConnection) new URL(progress.url).openConnection();
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            int code = conn.getResponseCode();
            progress.code = String.valueOf(code);
            if (code != HttpURLConnection.HTTP_OK) {
                progress.success = "NO";
                progress.error = "http " + code;
            } else {
                progress.totalLength = conn.getContentLength();
                progress.downloadLength = 0;
                in = conn.getInputStream();
                out = new FileOutputStream(file);
                byte[] buf = new byte[8 * 1024];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    progress.downloadLength += n;
                    listener.onDownload(progress.downloadLength, progress.totalLength);
                }
                progress.success = "YES";
                progress.error = "";
            }
        } catch (IOException e) {
            progress.success = "NO";
            progress.error = e.getMessage();
            Log.error(TAG, e);
        } finally {
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (!"YES".equals(progress.success)) {
            file.delete();
        }
        listener.onDownloadFinish(progress);
    }

    /** The last path segment of url, without a query; "" for an empty url. */
    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** True when path is a file that decodes as an image. */
    public static boolean isValidImageFile(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return false;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        return opts.outWidth > 0 && opts.outHeight > 0;
    }

    /** Copies src to dst (making dst's folder); false when it fails. */
    public static boolean copyFile(Context context, String src, String dst) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File to = new File(dst);
            if (to.getParentFile() != null) {
                to.getParentFile().mkdirs();
            }
            in = new FileInputStream(src);
            out = new FileOutputStream(to);
            byte[] buf = new byte[8 * 1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            Log.error(TAG, e);
            return false;
        } finally {
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(in);
        }
    }

    /** Copies the image into the pictures folder, has the media store scan it, and tells the user. */
    public static void saveImageFile(BaseActivity activity, String path) {
        if (!isValidImageFile(path)) {
            activity.toastToMessage(R.string.fail);
            return;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File dst = new File(dir, new File(path).getName());
        boolean same;
        try {
            same = new File(path).getCanonicalPath().equals(dst.getCanonicalPath());
        } catch (IOException e) {
            same = new File(path).getAbsoluteFile().equals(dst.getAbsoluteFile());
        }
        if (same || copyFile(activity, path, dst.getAbsolutePath())) {
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dst)));
            activity.toastToMessage(activity.getString(R.string.im_images_saveto) + dst.getParent());
        } else {
            activity.toastToMessage(R.string.fail);
        }
    }
}
