package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A crash report: the device id and the stack trace text, with the time it was taken.
 */
public class ExceptionInfo {
    public final String deviceId;
    public final String log;
    public final long time;

    public ExceptionInfo(String deviceId, String log) {
        this.deviceId = deviceId;
        this.log = log;
        this.time = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("deviceId", deviceId == null ? "" : deviceId);
            json.put("time", time);
            json.put("log", log);
        } catch (JSONException e) {
            return "";
        }
        return json.toString();
    }
}
