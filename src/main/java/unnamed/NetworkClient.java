package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends cache uploads to the upload address of the "app.api.cacheUploadUrl" setting (the app's
 * server by default): a POST of the bytes with the key as a query parameter.
 */
public class NetworkClient {

    public static String uploadUrl;

    /** Reads the upload address from its setting. */
    public static void init() {
        uploadUrl = AppConfig.setting("app.api.cacheUploadUrl", AppConfig.serverUrl("/cache/upload"));
    }

    public static HttpResponse execute(UploadRequest request) throws IOException {
        if (uploadUrl == null) {
            init();
        }
        HttpRequest http = new HttpRequest();
        http.url = Uri.parse(uploadUrl).buildUpon().appendQueryParameter("key", request.key).build().toString();
        http.method = "POST";
        http.body = request.content;
        Map<String, List<String>> headers = new HashMap<String, List<String>>();
        List<String> type = new ArrayList<String>();
        type.add("application/octet-stream");
        headers.put("Content-Type", type);
        http.headers = headers;
        return new HttpCall(http).execute();
    }
}
