package unnamed;

import com.ralreno.core.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain GET requests that can be cancelled from another thread: cancel() drops the connection
 * of the request under way.
 */
public class HttpConnector {

    private static final String TAG = "NetIF";

    private volatile HttpURLConnection current;
    private volatile boolean cancelled;

    /** The reply text (UTF-8) of a GET of url, or null when it fails or is cancelled. */
    public String get(String url, int timeout) {
        cancelled = false;
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            current = conn;
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while (!cancelled && (n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return cancelled ? null : out.toString("UTF-8");
        } catch (IOException e) {
            if (!cancelled) {
                Log.error(TAG, e);
            }
            return null;
        } finally {
            IoUtils.closeQuietly(in);
            if (conn != null) {
                conn.disconnect();
            }
            current = null;
        }
    }

    public void cancel() {
        cancelled = true;
        HttpURLConnection conn = current;
        if (conn != null) {
            conn.disconnect();
        }
    }
}
