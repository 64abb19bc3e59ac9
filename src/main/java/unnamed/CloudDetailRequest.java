/*
 * Looks up one cloud data item by id within a layer: getParams builds the signed query sent to
 * getURL's endpoint, and parseResponse turns the JSON reply into a CloudItemDetail. The inherited
 * query must be a CloudDetailQuery, since getParams casts to it.
 */
package unnamed;

import android.content.Context;

import com.amap.api.services.cloud.CloudItemDetail;
import com.amap.api.services.core.AMapException;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CloudDetailRequest extends CloudRequestHandler {
    public CloudDetailRequest(Context context, CloudDetailQuery store) {
        super(context, store);
    }

    @Override
    public final Object parseResponse(String s) throws AMapException {
        return parseCloudItemDetail(s);
    }

    @Override
    public final Map<String, String> getParams() {
        // Hashtable rejects null values, so a null layerId or id makes this throw
        // NullPointerException.
        Map<String, String> map = new Hashtable<>(16);
        map.put("key", KeyUtils.getApiKey(context));
        map.put("layerId", ((CloudDetailQuery) query).layerId);
        map.put("output", "json");
        map.put("id", ((CloudDetailQuery) query).id);
        String ts = SignUtils.getTimestamp();
        // The signature is taken before ts and scode enter the map, so it covers key, layerId,
        // output and id, with the timestamp passed to sign separately.
        String scode = SignUtils.sign(context, ts, ParamUtils.joinParams(map));
        map.put("ts", ts);
        map.put("scode", scode);
        return map;
    }

    @Override
    public final String getURL() {
        return ServerUrls.getSearchUrl() + "/datasearch/id";
    }

    public static CloudItemDetail parseCloudItemDetail(String s) throws AMapException {
        CloudItemDetail item = null;
        // Null or empty text, or any parse failure, gives null instead of an exception.
        if (s != null && !s.equals("")) {
            try {
                JSONObject json = new JSONObject(s);
                item = parseFirstDetail(json);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return item;
    }

    public static CloudItemDetail parseFirstDetail(JSONObject jsonObject) throws JSONException {
        JSONArray jsonArray = CloudRequestHandler.getDataArray(jsonObject);
        if (jsonArray != null) {
            // Only the first array element is read; a missing or empty array gives null.
            if (jsonArray.length() > 0) {
                JSONObject pois = jsonArray.getJSONObject(0);
                CloudItemDetail detail = CloudRequestHandler.parseDetail(pois);
                CloudRequestHandler.parseCustomFields(detail, pois);
                return detail;
            }
        }
        return null;
    }

    @Override
    public final String getBody() {
        return null;
    }
}
