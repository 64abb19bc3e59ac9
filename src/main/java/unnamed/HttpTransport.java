/*
 * Posts a string as text/xml to a single host URL over HttpURLConnection. It either returns the
 * whole response as text or hands back the open response stream. A static instance lets callers
 * share one transport; getOrCreate makes it or points it at a new host. A missing host or any
 * failure is logged and gives null.
 */
package unnamed;

import com.ralreno.core.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * HTTP传输，POST发送数据，并获取服务器返回值
 *
 */
public class HttpTransport implements HttpPostTransport {
    public String host;
    /**
     * In milliseconds, so 3 seconds by default.
     */
    public int timeout = 3*1000;

    /**
     * Shared instance, created or updated by getOrCreate and cleared by reset.
     */
    public static HttpTransport instance;
    public HttpTransport(String host) {
        setHost(host);
    }

    /**
     * A later call with another host changes the host of the one shared instance, and so affects
     * any caller already holding it.
     */
    public static HttpTransport getOrCreate(String host) {
        if (instance == null) {
            instance = new HttpTransport(host);
        } else {
            instance.setHost(host);
        }
        return instance;
    }

    public static HttpTransport getInstance() {
        return instance;
    }

    public static void reset() {
        if (instance != null) {
            instance = null;
        }
    }

    @Override
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public void setHost(String host) {
        this.host = host;
    }

    @Override
    public String post(String data) {
        HttpURLConnection conn;
        String response = null;
        String line;
        byte[] out;
        try {
            // A null host goes through the generic catch below, so post logs and returns null.
            if (host == null) throw new Exception();
            // Uses the platform default charset, and the Content-length below counts these bytes,
            // not characters.
            out = data.getBytes();

            URL url = new URL(host);
            conn = (HttpURLConnection) url.openConnection();
            // Only the connect timeout is set here; unlike postForStream, reading has no timeout.
            conn.setConnectTimeout(timeout);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/xml");
            conn.setRequestProperty("Content-length", String.valueOf(out.length));
            conn.connect();

            DataOutputStream os = new DataOutputStream(conn.getOutputStream());
            os.write(out);
            os.flush();
            os.close();

            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()), 8192);
            StringBuilder builder = new StringBuilder();
            while ( (line  = reader.readLine ()) != null) builder.append(line);
            reader.close();
            response = builder.toString();

        } catch (MalformedURLException e) {
            Log.e(Constants.EMPTY, e.getMessage(), e);
        } catch (IOException e) {
            Log.e(Constants.EMPTY, e.getMessage(), e);
        } catch (Exception e) {
            Log.e(Constants.EMPTY, e.getMessage(), e);
        }
        return response;
    }

    @Override
    public synchronized InputStream postForStream(String data) {
        HttpURLConnection conn = null;
        InputStream response = null;
        byte[] out;
        try {
            if (host == null) throw new Exception();
            out = data.getBytes();

            URL url = new URL(host);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/xml");
            conn.setRequestProperty("Content-length", String.valueOf(out.length));
            conn.connect();

            DataOutputStream os = new DataOutputStream(conn.getOutputStream());
            os.write(out);
            os.flush();
            os.close();

            response = conn.getInputStream();
            return response;

        } catch (MalformedURLException e) {
            Log.e(Constants.EMPTY, e.getMessage(), e);
        } catch (IOException e) {
            Log.e(Constants.EMPTY, e.getMessage(), e);
        } catch (Exception e) {
            Log.e(Constants.EMPTY, e.getMessage(), e);
        }
        // 出错时断开连接
        if (conn != null) {
            // Reached only on failure; on success the return above leaves the connection up for
            // the returned stream.
            conn.disconnect();
        }
        return response;
    }

}
