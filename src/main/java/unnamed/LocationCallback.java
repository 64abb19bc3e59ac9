package unnamed;

import org.json.JSONObject;

/**
 * Receives the position picked on the location screen for a web page: longitude, latitude and
 * locAddrStr.
 */
public interface LocationCallback {

    void onLocationResult(JSONObject result);
}
