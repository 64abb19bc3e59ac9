package unnamed;

import android.content.Context;

import com.amap.api.services.cloud.CloudItemDetail;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to the cloud data search service (ServerUrls.getSearchUrl()): a subclass gives its
 * address, parameters and body, and reads the answer. The answer's items sit in "datas"; each has
 * its system fields under names starting with "_" and its custom fields under the others.
 */
public abstract class CloudRequestHandler {

    public Context context;
    public Object query;

    public CloudRequestHandler(Context context, Object query) {
        this.context = context;
        this.query = query;
    }

    public abstract Object parseResponse(String s) throws AMapException;

    public abstract Map<String, String> getParams();

    public abstract String getURL();

    public abstract String getBody();

    /** The items of an answer, or null when it has none. */
    public static JSONArray getDataArray(JSONObject json) throws JSONException {
        return json.has("datas") ? json.getJSONArray("datas") : null;
    }

    /** An item's system fields: id, name, address, location ("lon,lat"), times and distance. */
    public static CloudItemDetail parseDetail(JSONObject item) throws JSONException {
        LatLonPoint point = null;
        String[] lonLat = item.optString("_location").split(",");
        if (lonLat.length == 2) {
            point = new LatLonPoint(Double.parseDouble(lonLat[1]), Double.parseDouble(lonLat[0]));
        }
        CloudItemDetail detail = new CloudItemDetail(item.optString("_id"), point,
                item.optString("_name"), item.optString("_address"));
        detail.setCreatetime(item.optString("_createtime"));
        detail.setUpdatetime(item.optString("_updatetime"));
        detail.setDistance(item.optInt("_distance", -1));
        return detail;
    }

    /** An item's custom fields: every field whose name does not start with "_". */
    public static void parseCustomFields(CloudItemDetail detail, JSONObject item) {
        HashMap<String, String> fields = new HashMap<>();
        Iterator<String> names = item.keys();
        while (names.hasNext()) {
            String name = names.next();
            if (!name.startsWith("_")) {
                fields.put(name, item.optString(name));
            }
        }
        detail.setCustomfield(fields);
    }
}
