package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A push stat event: its id, its content and when it happened.
 */
public class StatEvent {
    public String eventId;
    public String content;
    public long time = System.currentTimeMillis();

    public String getEventId() {
        return eventId;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("eventId", eventId);
            json.put("content", content == null ? "" : content);
            json.put("time", time);
        } catch (JSONException e) {
            return "{}";
        }
        return json.toString();
    }
}
