/*
 * Downloads a URL and returns the body as a string, or an empty string after an I/O error is
 * logged. The connection and streams are kept in fields so that close, run from fetch's finally
 * block, can release whatever was opened; one instance therefore serves one fetch at a time.
 */
package unnamed;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.activity.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpFetcher {

    public HttpURLConnection con = null;

    /** For holding the downloaded data */
    public ByteArrayOutputStream bb = null;
    public InputStream in = null;
    public OutputStream out = null;

    /**
     * Get content from given url(http OR https),method GET
     */
    public String fetch(String url, int timeout) {
        // Zero or a negative value falls back to 30000, used for both the connect and the read
        // timeout.
        if (timeout <= 0) {
            timeout = 30000;
        }
        try {
            URL url2 = new URL(url);
            con = (HttpURLConnection) url2.openConnection();
            con.setConnectTimeout(timeout);
            con.setReadTimeout(timeout);
            // The language is cut to its first two characters, so "zh_CN" becomes "zh".
            con.setRequestProperty("Accept-Language", BaseActivity.getLang()
                    .replace("_", "-").substring(0, 2));
            con.setRequestProperty("Content-Type",
                    "text/plain;charset=UTF-8");
            con.connect();
            in = con.getInputStream();
            byte[] tmp = new byte[1024];
            int n;
            bb = new ByteArrayOutputStream();
            // A read returning 0 or -1 ends the loop.
            while ((n = in.read(tmp)) > 0) {
                bb.write(tmp, 0, n);
            }
            // ByteArrayOutputStream.toString decodes with the platform default charset.
            return "" + bb.toString();
        } catch (IOException e) {
            Log.e(AppConfig.EMPTY, e.getMessage(),
                    e);
        } finally {
            close();
        }
        return "";
    }

    /**
     * release resource
     */
    public void close() {
        try {
            if (con != null) {
                con.disconnect();
            }
            if (bb != null) {
                bb.close();
            }
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        } catch (Exception e) {
            Log.e(AppConfig.EMPTY, e.getMessage(),
                    e);
        }

    }

}
