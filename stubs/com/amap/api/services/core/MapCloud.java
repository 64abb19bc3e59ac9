// Part of the AMap SDK stand-in (not an SDK class): the searches' HTTP call to the map cloud's stand-in on the
// "app.server" address (standin.LocationRequests); an answer whose status is not "1" is an error.
package com.amap.api.services.core;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class MapCloud {

    /** The error code of a search that could not reach the map cloud or was refused. */
    public static final int CODE_FAILED = 1802;

    private MapCloud() {
    }

    public static JSONObject get(String pathAndQuery) throws Exception {
        URL url = new URL(System.getProperty("app.server", "http://localhost:8080") + pathAndQuery);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setConnectTimeout(10000);
        c.setReadTimeout(10000);
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            JSONObject answer = new JSONObject(out.toString("UTF-8"));
            if (!"1".equals(answer.optString("status"))) {
                throw new Exception(answer.optString("info"));
            }
            return answer;
        } finally {
            c.disconnect();
        }
    }

    public static String enc(String s) throws Exception {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }

    /** The point of an answer's "LON,LAT". */
    public static LatLonPoint point(String lonLat) {
        String[] p = lonLat.split(",");
        return new LatLonPoint(Double.parseDouble(p[1]), Double.parseDouble(p[0]));
    }
}
