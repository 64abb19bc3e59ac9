/*
 * Sends a raw byte stream to a URL as an HTTP POST and returns the response body as text. A static
 * initializer runs once when the class loads. If UploadConfig2.uploadUrl begins with "https", it
 * builds a TLSv1.2 context around TrustAllManager and installs it, together with a strict hostname
 * verifier, as the process-wide default for later HttpsURLConnections. Both POST methods follow
 * the same steps: copy the stream in 1 KB chunks, read a 200 reply as UTF-8 in 4 KB chunks, return
 * an empty string for any other status, then close the stream and disconnect once a connection was
 * opened.
 */
package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class HttpUtils {

    static {
        try {
            // UploadConfig2 is read only at class load, so changing uploadUrl later neither
            // installs nor removes these defaults.
            if(UploadConfig2.uploadUrl.startsWith("https")){
                SSLContext sc = SSLContext.getInstance("TLSv1.2");
                sc.init(null, new TrustManager[]{new TrustAllManager()},new SecureRandom());
                HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
                // These defaults apply to HTTPS connections opened anywhere in the process, not
                // only to the ones made by this class.
                HttpsURLConnection.setDefaultHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            }
        } catch (Exception e) {
        }
    }

    /**
     * This is the only trust manager of the context above. For server certificates, it hands the
     * chain on to the platform's default trust manager.
     */
    public static class TrustAllManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] arg0, String arg1)throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String arg1)throws CertificateException {
            try {
                // Only the first certificate is checked for its validity dates before the whole
                // chain goes to the system trust manager. An empty chain fails here and surfaces
                // as a CertificateException.
                X509Certificate x509Certificate = chain[0];
                x509Certificate.checkValidity();
                // 同时要求证书链被系统信任
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default trusted
                // certificates.
                factory.init((KeyStore) null);
                // Only the first X509TrustManager found is consulted. If none exists, the throw
                // below rejects the chain.
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        ((X509TrustManager) manager).checkServerTrusted(chain, arg1);
                        return;
                    }
                }
                throw new CertificateException();
            } catch (Exception e) {
                // Any failure is rethrown with this single message, and the original cause is not
                // attached.
                throw new CertificateException("Certificate not valid or trusted.");
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }

    }


    /**
     * The stream must not be null, since it is both read and closed. Only a 5-second connect
     * timeout is set, so reading the reply uses the connection's default read timeout.
     */
    public static String postStream(String url, InputStream is) throws Exception {
        HttpURLConnection httpurlconnection = null;
        try {
            URL url1 = new URL(url);
            httpurlconnection = (HttpURLConnection) url1.openConnection();
            httpurlconnection.setRequestProperty("Content-Type", "application/octet-stream");
            httpurlconnection.setRequestMethod("POST");
            httpurlconnection.setDoOutput(true);
            httpurlconnection.setConnectTimeout(5000);
            byte[] buffer = new byte[1024];
            // The loop stops on a read of 0 or -1. getOutputStream returns the same stream on each
            // call, so the chunks append to one request body.
            for (int count; (count = is.read(buffer)) > 0; ) {
                httpurlconnection.getOutputStream().write(buffer, 0, count);
            }
            httpurlconnection.getOutputStream().flush();
            httpurlconnection.getOutputStream().close();
            // getResponseCode sends the request. Only 200 counts as success, so a 201 or 204 also
            // yields an empty string, the same as an empty body.
            if (HttpURLConnection.HTTP_OK == httpurlconnection.getResponseCode()) {
                InputStreamReader inputstreamreader = new InputStreamReader(httpurlconnection.getInputStream(), "UTF-8");
                StringWriter stringwriter = new StringWriter();
                char[] buffer2 = new char[4096];
                for (int count2; -1 != (count2 = inputstreamreader.read(buffer2)); ) {
                    stringwriter.write(buffer2, 0, count2);
                }
                return stringwriter.toString();
            }
            return "";
        } catch (Exception e) {
            throw e;
        } finally {
            // The stream is closed only when a connection was opened. If the URL is malformed, the
            // caller still owns the stream.
            if (null != httpurlconnection) {//释放流和连接
                is.close();
                httpurlconnection.disconnect();
            }
        }
    }


    /**
     * Performs the same steps as postStream and has no retry loop of its own. Another attempt
     * needs a fresh stream, because this one is consumed and closed.
     */
    public static String postStreamRetry(String url, InputStream is) throws Exception {
        HttpURLConnection httpurlconnection = null;

        try {
            URL url1 = new URL(url);
            httpurlconnection = (HttpURLConnection) url1.openConnection();
            httpurlconnection.setRequestProperty("Content-Type", "application/octet-stream");
            httpurlconnection.setRequestMethod("POST");
            httpurlconnection.setDoOutput(true);
            httpurlconnection.setConnectTimeout(5000);
            byte[] buffer = new byte[1024];
            for (int count; (count = is.read(buffer)) > 0; ) {
                httpurlconnection.getOutputStream().write(buffer, 0, count);
            }
            httpurlconnection.getOutputStream().flush();
            httpurlconnection.getOutputStream().close();
            if (HttpURLConnection.HTTP_OK ==  httpurlconnection.getResponseCode()) {
                InputStreamReader inputstreamreader = new InputStreamReader(httpurlconnection.getInputStream(), "UTF-8");
                StringWriter stringwriter = new StringWriter();
                char[] buffer2 = new char[4096];
                for (int count2; -1 != (count2 = inputstreamreader.read(buffer2)); ) {
                    stringwriter.write(buffer2, 0, count2);
                }
                return stringwriter.toString();
            }
            return "";
        } catch (Exception e) {
            throw e;
        } finally {
            if (null != httpurlconnection) {//释放流和连接
                is.close();
                httpurlconnection.disconnect();
            }
        }
    }
}
