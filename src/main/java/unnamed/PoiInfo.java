package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A point of interest near a location fix.
 */
public class PoiInfo {

    public String id;
    public String name;
    public double rank;
    public String address;
    public double latitude;
    public double longitude;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getRank() {
        return rank;
    }

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", id);
            obj.put("name", name);
            obj.put("rank", rank);
            obj.put("address", address);
            obj.put("latitude", latitude);
            obj.put("longitude", longitude);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return obj;
    }
}
