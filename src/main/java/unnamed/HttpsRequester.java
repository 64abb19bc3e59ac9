/*
 * Sends HTTPS POST requests and returns the response body as a string, or on failure a string
 * built by ErrorResponse.create. postParams form-encodes a map and hands it to post, which opens a
 * TLSv1.2 connection using ValidityTrustManager and WhitelistHostnameVerifier, writes the body and
 * reads the reply. The responseCode and responseBody fields are reset at the start of each post
 * and filled only on failure, so they belong to the latest call on this instance.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.activity.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class HttpsRequester {
    /**
     * -1 means no status was read; it stays -1 after a successful request.
     */
    public int responseCode = -1;
    public String responseBody = "";

    public String postParams(String url, Map<String, Object> params, int timeout) {
        // Keys and values each pass through Uri.encode, values after String.valueOf, so a null
        // value is sent as the text 'null'; e.g. {a=1, b=x y} becomes 'a=1&b=x%20y' in the map's
        // iteration order.
        StringBuffer sb = new StringBuffer();
        String ret;
        if (params != null) {
            int i = 0;
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (i > 0) {
                    sb.append("&");
                }
                sb.append(Uri.encode(entry.getKey()) + "=" + Uri.encode(String.valueOf(entry.getValue())));
                i++;
                Log.d(AppConfig.EMPTY, entry.getKey() + "---" + entry.getValue());
            }
        }
        // An empty content type is passed, so post sets no Content-type header for these form
        // posts.
        ret = post(url, sb.toString().getBytes(), timeout, "");
        if (!TextUtils.isEmpty(ret)) {
            // Carriage returns are removed from a non-empty reply, so CRLF line ends become LF.
            ret = ret.replaceAll("\r", "");
        }
        return ret;
    }

    public String post(String url, byte[] bodyData, int timeout, String contentType) {
        StringBuffer output = new StringBuffer();
        HttpsURLConnection conn = null;
        OutputStream os = null;
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        InputStream es = null;

        responseCode = -1;
        responseBody = "";
        try {
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            ValidityTrustManager rtm = new ValidityTrustManager();
            sslContext.init(null, new TrustManager[]{rtm}, new SecureRandom());

            URL postUrl = new URL(url);
            conn = (HttpsURLConnection) postUrl.openConnection();
            conn.setSSLSocketFactory(sslContext.getSocketFactory());
            conn.setHostnameVerifier(new WhitelistHostnameVerifier());

            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod("POST");
            // The header value is the first two characters of BaseActivity.getLang with '_' turned
            // into '-'; a value shorter than two characters makes substring throw, which leads
            // into the error path.
            conn.setRequestProperty("Accept-Language", BaseActivity.getLang().replace("_", "-").substring(0, 2));
            conn.setRequestProperty("Content-Length", bodyData.length + "");
            if (!TextUtils.isEmpty(contentType)) {
                conn.setRequestProperty("Content-type", contentType);
            }
            conn.connect();
            os = conn.getOutputStream();
            os.write(bodyData);
            os.flush();
            is = conn.getInputStream();
            byte[] tmp = new byte[1024];
            int les;
            baos = new ByteArrayOutputStream();
            // Reads in 1 KB chunks until read returns 0 or less; the bytes become a string in the
            // platform default charset.
            while ((les = is.read(tmp)) > 0) {
                baos.write(tmp, 0, les);
            }
            output.append(baos.toString());
        } catch (Throwable e) {
            try {
                if (conn != null) {
                    responseCode = conn.getResponseCode();
                    es = conn.getErrorStream();
                    byte[] tmpErr = new byte[1024];
                    int l;
                    baos = new ByteArrayOutputStream();
                    while ((l = es.read(tmpErr)) > 0) {
                        baos.write(tmpErr, 0, l);
                    }
                    responseBody = baos.toString();
                    Log.e(AppConfig.EMPTY, url + ":getResponseCode:" + conn.getResponseCode() + ":getResponseMessage:" + conn.getResponseMessage() + ":responseMsg:" + responseBody);
                }
            } catch (Throwable e1) {
                Log.e(e);
            }
            //error code, error message, error description
            String code = "";

            // The error string joins the parts that exist with ':' as status, error body, then
            // exception message; e.g. 404, body 'nf' and message 'x' give '404:nf:x', and a
            // failure before any response gives just the message.
            if (responseCode > 0) {
                code = String.valueOf(responseCode);
            }
            if (!TextUtils.isEmpty(responseBody)) {
                code += (code.length() > 0 ? ":" : "") + responseBody;
            }
            code += (code.length() > 0 ? ":" : "") + e.getMessage();
            output.append(ErrorResponse.create(code));
            Log.e(e);
        } finally {
            // Streams are closed and the connection disconnected on every path; an exception while
            // closing is logged and ends the cleanup.
            try {
                if (os != null) {
                    os.close();
                }
                if (baos != null) {
                    baos.close();
                }
                if (is != null) {
                    is.close();
                }
                if (es != null) {
                    es.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e) {
                Log.e(e);
            }
        }

        return output.toString();
    }

}
