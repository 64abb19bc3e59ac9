package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server response reduced to its status ("0" success) and description; create gives the JSON
 * text of a failed response, {"status":"1","desc":...}, for a request that could not be sent.
 */
public class ErrorResponse {

    private String status;
    private String desc;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /** The response text of a failure described by desc. */
    public static String create(String desc) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", "1");
            json.put("desc", desc == null ? "" : desc);
        } catch (JSONException e) {
            return "{\"status\":\"1\"}";
        }
        return json.toString();
    }
}
