/*
 * Sends HTTP POST requests and returns the response body as a string. The text, info and form
 * helpers each build a byte body and content type, then pass it to postBytes, which opens the
 * connection, writes the body and reads the reply. On a timeout or any other failure the result is
 * an empty string, and for non-timeout failures the status code and error body are kept in the
 * instance fields for the caller to read.
 */
package unnamed;

import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.activity.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Http 请求处理类.
 *
 */
public class HttpHelper {
    /**
     * Written only when postBytes fails outside a timeout and never reset on success, so a value
     * may remain from an earlier request on the same helper.
     */
    public int responseCode = -1;
    public String responseText = "";

    /**
     * 响应为字符串.
     */
    public String postText(String url, String jsonStr) {
        String respStr = "";
        byte[] jsonbuf = jsonStr.getBytes();
        respStr += postBytes(url, jsonbuf, 15000, "text/html;charset=UTF-8");
        return respStr;
    }

    /**
     * 请求体 info=jsonStr 格式
     */
    public String postInfo(String url, String jsonStr) {
        String respStr = "";
        // The JSON is sent raw after an info= prefix, so {"a":1} goes out as info={"a":1}, with a
        // 30 second timeout.
        byte[] jsonbuf = ("info=" + jsonStr).getBytes();
        respStr += postBytes(url, jsonbuf, 30000,
                "application/x-www-form-urlencoded; charset=UTF-8");
        return respStr;
    }

    /**
     * POST 请求，失败时将响应码和错误内容保存到 responseCode / responseText.
     */
    public String postBytes(String url, byte[] byts, int timeout, String contentType) {
        String respStr = "";

        ByteArrayOutputStream bos = null;
        OutputStream out = null;
        InputStream in = null;
        InputStream errorIn = null;
        HttpURLConnection conn = null;

        try {
            // A zero or negative timeout falls back to 30 seconds, used for both connect and read.
            if (timeout <= 0) {
                timeout = 30000;
            }
            conn = (HttpURLConnection) new URL(url).openConnection();

            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            // Only the first two characters are kept after underscores become hyphens, so a value
            // such as zh_CN yields zh.
            conn.setRequestProperty("Accept-Language",
                    BaseActivity.getLang().replace("_", "-").substring(0, 2));
            conn.setRequestProperty("Content-Length", "" + byts.length);
            if (!TextUtils.isEmpty(contentType)) {
                conn.setRequestProperty("Content-type", contentType);
            }
            out = conn.getOutputStream();
            out.write(byts);
            out.flush();

            in = conn.getInputStream();
            byte[] buf = new byte[1024];
            bos = new ByteArrayOutputStream();
            int size = 0;
            // read returns -1 at end of stream, which ends the loop; the whole body is buffered in
            // memory and decoded with the platform default charset.
            while ((size = in.read(buf)) > 0) {
                bos.write(buf, 0, size);
            }
            respStr += bos.toString();
        } catch (InterruptedIOException e) {
            // 超时或中断：返回空结果
        } catch (Throwable th) {
            // Reached when getInputStream throws, as it does for HTTP error statuses, so the
            // status code and error body can still be captured; problems here are only printed.
            try {
                if (conn != null) {
                    responseCode = conn.getResponseCode();
                    errorIn = conn.getErrorStream();
                    byte[] buf = new byte[1024];
                    bos = new ByteArrayOutputStream();
                    int size = 0;
                    while ((size = errorIn.read(buf)) > 0) {
                        bos.write(buf, 0, size);
                    }
                    responseText = bos.toString();
                    Log.i(AppConstants.P5,
                            url + ":getResponseCode:" + conn.getResponseCode()
                                    + ":getResponseMessage:" + conn.getResponseMessage() + ":responseMsg:" + responseText);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            Log.e(AppConstants.P5, th.getMessage(), th);
        } finally {
            // Each resource is closed only if it was opened; an exception while closing is logged
            // rather than thrown, so respStr is still returned.
            try {

                if (null != conn) {
                    conn.disconnect();
                }
                if (null != bos) {
                    bos.close();
                }
                if (null != in) {
                    in.close();
                }
                if (null != errorIn) {
                    errorIn.close();
                }
                if (null != out) {
                    out.close();
                }
            } catch (Exception e) {
                Log.e(AppConstants.P5, e.getMessage(), e);
            }
        }
        return respStr;
    }

    /**
     * Entries are joined as key=value pairs separated by &, so {a=1, b=2} gives a=1&b=2 in the
     * map's iteration order; a null map sends an empty body.
     */
    public String postForm(String url, Map<String, Object> map, int timeout) {
        StringBuffer params = new StringBuffer();
        int i = 0;
        if (null != map) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                if (i > 0) {
                    params.append("&");
                }
                params.append(entry.getKey() + "=" + entry.getValue());
                i++;
                Log.e(AppConstants.P5, entry.getKey() + "---"
                        + entry.getValue());
            }
        }
        // An empty content type means postBytes sets no Content-type header.
        String respStr = postBytes(url, params.toString().getBytes(), timeout, "");

        if (!TextUtils.isEmpty(respStr)) {
            // Carriage returns are stripped from the reply, turning CRLF line endings into LF.
            respStr = respStr.replaceAll("\r", "");
        }
        return respStr;
    }

}
