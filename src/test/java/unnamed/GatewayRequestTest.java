package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralreno.oncon.application.MyApplication;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * An API call posts the JSON envelope to the gateway the app's server setting names, signed as
 * the gateway checks it (HMAC-SHA256 under the encrypt key over the sorted access_token,
 * client_id, flow_id and ts, followed by the body), with the access token fetched first; the
 * reply becomes an ApiResult.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GatewayRequestTest.App.class)
public class GatewayRequestTest {

    /** The app object the API classes reach through MyApplication, without the app's start-up. */
    public static class App extends MyApplication {
        @Override
        public void onCreate() {
            MyApplication.instance = this;
        }
    }

    private HttpServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void apiCallPostsSignedEnvelopeAndReadsReplyAsApiResult() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("security_config", Context.MODE_PRIVATE).edit()
                .putString("encrypt_key", "enc-key-0123456789abcdef").putString("secret_key", "sec-key-01234567").commit();
        final String transportKey = AppConstants.V5;
        final List<String> tokenQueries = new ArrayList<String>();
        final Map<String, String> call = new LinkedHashMap<String, String>();

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app-service/token2", exchange -> {
            tokenQueries.add(exchange.getRequestURI().getRawQuery());
            reply(exchange, "{\"access_token\":\"tok-1\",\"expires_in\":7200}");
        });
        server.createContext("/app-service/app_credential/", exchange -> {
            call.put("path", exchange.getRequestURI().getPath());
            call.put("query", exchange.getRequestURI().getRawQuery());
            call.put("body", read(exchange.getRequestBody()));
            String answer = "{\"id\":\"1\",\"status\":\"0\",\"desc\":\"ok\",\"blacklist\":\"[\\\"13800000001\\\",\\\"13800000002\\\"]\"}";
            // secured calls are answered in the transport cipher
            reply(exchange, CryptoUtil.encrypt(answer, transportKey));
        });
        server.start();

        // the server setting points at the local gateway; the templates are the app's, with the
        // signing parameters BaseApi fills in
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        AccessTokenManager.tokenUrl = base + "/app-service/token2?client_id=${client_id}&grant_type=${grant_type}"
                + "&client_secret=${client_secret}&signature_code=${signature_code}&ts=${ts}&sign=${sign}";
        NetInterfaceClient.appCredentialUrl = base + "/app-service/app_credential/${NAME}/${VERSION}?issecurity=${SECURITY}"
                + "&client_id=${client_id}&flow_id=${flow_id}&ts=${ts}&access_token=${access_token}&sign=${sign}";
        AppConstants.SECURITY_ENABLED = true;

        NetInterfaceClient client = new NetInterfaceClient();
        client.context = context;
        client.cacheHelper = new ApiClient(context);
        ApiResult result = client.queryBlacklist();

        // the token was fetched once with the client-credential grant
        assertEquals(1, tokenQueries.size());
        assertTrue(tokenQueries.get(0).contains("grant_type=client_credential"));
        Map<String, String> tq = query(tokenQueries.get(0));
        assertEquals(context.getString(com.ralreno.oncon.R.string.client_id), tq.get("client_id"));
        assertTrue(tq.get("client_secret").length() > 0);

        // the envelope went to the gateway under its type and version
        assertEquals("/app-service/app_credential/query_blacklist/v1.0", call.get("path"));
        Map<String, String> q = query(call.get("query"));
        assertEquals("true", q.get("issecurity"));
        assertEquals("tok-1", q.get("access_token"));
        String json = CryptoUtil.decrypt(call.get("body"), transportKey);
        JSONObject envelope = new JSONObject(json);
        assertEquals("query_blacklist", envelope.getString("type"));
        assertEquals("request", envelope.getString("action"));
        assertEquals("1.0", envelope.getString("version"));

        // signed over the sorted parameters and the body, under the encrypt key
        String signed = "access_token=tok-1&client_id=" + q.get("client_id") + "&flow_id=" + q.get("flow_id")
                + "&ts=" + q.get("ts") + json;
        assertEquals(hmacSha256Hex(signed, "enc-key-0123456789abcdef"), q.get("sign"));

        // the reply became the ApiResult the callers read
        assertEquals("0", result.getStatus());
        assertEquals("ok", result.getDesc());
        List<?> blacklist = (List<?>) result.getObjects()[0];
        assertEquals(2, blacklist.size());
        assertEquals("13800000002", blacklist.get(1));
    }

    private static void reply(HttpExchange exchange, String text) throws java.io.IOException {
        byte[] bytes = text.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static Map<String, String> query(String raw) throws Exception {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static String hmacSha256Hex(String content, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
        StringBuilder sb = new StringBuilder();
        for (byte b : mac.doFinal(content.getBytes("UTF-8"))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
