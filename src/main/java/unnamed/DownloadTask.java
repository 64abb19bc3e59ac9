package unnamed;

import android.text.TextUtils;

import com.ralreno.core.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Downloads one URL into a local file (or hands the bytes to a Downloader listener), on the
 * calling thread. The address is url (sourceUrl when url is empty); the file is filePath,
 * savePath or localPath, whichever is set. The file is written to "name.tmp" and renamed when
 * complete, so a failed download leaves no partial file under the name.
 */
public class DownloadTask {

    private static final String TAG = "NetIF";

    /** Progress and end of a download; a listener overrides the pair of end names it knows. */
    public interface Listener {
        void onProgress(long total, long loaded);

        default void onFinished() {
            onComplete();
        }

        default void onFailed() {
            onError();
        }

        default void onComplete() {
        }

        default void onError() {
        }
    }

    public String url;
    public String sourceUrl;
    public String filePath;
    public String savePath;
    public String localPath;
    public int bufferSize = 8 * 1024;
    public Listener listener;
    /** Set to stop the download at the next buffer. */
    public volatile boolean cancelled = false;

    public long maxSize = -1;
    public long connectTimeout = 0;
    private String errorMessage = "";

    public void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
    }

    public void setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean download() {
        return start();
    }

    /** Downloads; tag names the download in the log (AppUpdater passes the version). */
    public boolean start(String tag) {
        Log.debug(TAG, "download " + tag + ": " + address());
        return start();
    }

    /** Downloads url into the target file; true when the whole file was written. */
    public boolean start() {
        String target = !TextUtils.isEmpty(filePath) ? filePath : !TextUtils.isEmpty(savePath) ? savePath : localPath;
        errorMessage = "";
        if (TextUtils.isEmpty(address()) || TextUtils.isEmpty(target)) {
            errorMessage = "no url or file";
            notifyFailed();
            return false;
        }
        File file = new File(target);
        File tmp = new File(target + ".tmp");
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        boolean ok = false;
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            conn = open(address(), null);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                errorMessage = "http " + code;
            } else {
                long total = conn.getContentLength();
                in = conn.getInputStream();
                out = new FileOutputStream(tmp);
                byte[] buf = new byte[bufferSize > 0 ? bufferSize : 8 * 1024];
                long loaded = 0;
                int n;
                while (!cancelled && (n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    loaded += n;
                    if (maxSize > 0 && loaded > maxSize) {
                        errorMessage = "larger than " + maxSize;
                        break;
                    }
                    if (listener != null) {
                        listener.onProgress(total, loaded);
                    }
                }
                out.close();
                out = null;
                if (cancelled) {
                    errorMessage = "cancelled";
                } else if (errorMessage.length() == 0 && (total < 0 || loaded == total)) {
                    file.delete();
                    ok = tmp.renameTo(file);
                    if (!ok) {
                        errorMessage = "cannot write " + target;
                    }
                } else if (errorMessage.length() == 0) {
                    errorMessage = "incomplete: " + loaded + "/" + total;
                }
            }
        } catch (IOException e) {
            errorMessage = e.getMessage() == null ? e.toString() : e.getMessage();
            Log.error(TAG, e);
        } finally {
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(in);
            if (conn != null) {
                conn.disconnect();
            }
            tmp.delete();
        }
        if (ok) {
            if (listener != null) {
                listener.onFinished();
            }
        } else {
            notifyFailed();
        }
        return ok;
    }

    /** Streams the request's reply to the Downloader listener: the bytes, then finish, stop or the error. */
    public void start(NetRequest request, Downloader.DownloadListener downloadListener) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = open(request.url, request.headers);
            in = conn.getInputStream();
            byte[] buf = new byte[bufferSize > 0 ? bufferSize : 8 * 1024];
            long size = 0;
            int n;
            while (!cancelled && (n = in.read(buf)) != -1) {
                size += n;
                if (maxSize > 0 && size > maxSize) {
                    throw new IOException("larger than " + maxSize);
                }
                byte[] data = new byte[n];
                System.arraycopy(buf, 0, data, 0, n);
                downloadListener.onDownload(data, size);
            }
            if (cancelled) {
                downloadListener.onStop();
            } else {
                downloadListener.onFinish();
            }
        } catch (Throwable t) {
            downloadListener.onException(t);
        } finally {
            IoUtils.closeQuietly(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private String address() {
        return !TextUtils.isEmpty(url) ? url : sourceUrl;
    }

    private HttpURLConnection open(String address, Map<String, String> headers) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        int timeout = connectTimeout > 0 ? (int) connectTimeout : 30 * 1000;
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(30 * 1000);
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
        }
        return conn;
    }

    private void notifyFailed() {
        if (listener != null) {
            listener.onFailed();
        }
    }
}
