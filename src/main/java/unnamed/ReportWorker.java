package unnamed;

import android.text.TextUtils;

import com.ralreno.core.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The analytics upload thread: posts each queued upload request to the analytics upload address,
 * one after another, until it is stopped.
 */
public class ReportWorker extends Thread {

    public static final LinkedBlockingQueue<String> pending = new LinkedBlockingQueue<>();

    public volatile boolean stopped;

    public ReportWorker() {
        super("ReportWorker");
        setDaemon(true);
    }

    public static void enqueue(String request) {
        if (!TextUtils.isEmpty(request)) {
            pending.offer(request);
        }
    }

    @Override
    public void run() {
        while (!stopped) {
            String request;
            try {
                request = pending.take();
            } catch (InterruptedException e) {
                continue;
            }
            if (!post(request)) {
                Log.e(AnalyticsAgent.TAG, "upload failed: " + request.length() + " bytes");
            }
        }
    }

    /** Posts one request; false when there is no upload address or the server does not answer 2xx. */
    public static boolean post(String request) {
        String address = AnalyticsConfig.uploadUrl;
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(address).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(request.getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            return code >= 200 && code < 300;
        } catch (Exception e) {
            Log.e(AnalyticsAgent.TAG, "upload error", e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
