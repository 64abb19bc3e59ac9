package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One recorded event: when it happened, its level and value, its text and the index of its key in
 * the track key cache. Also decides whether a server report request is meant for this app.
 */
public class EventRecord {

    public long time;
    public int level;
    public int value;
    public String content;
    public short cacheIndex;

    /** Whether a server request for this app id, version and platform concerns this app. */
    public static boolean shouldReport(String appId, String appVersion, String platform) {
        return UploadConfig.matchesApp(appId, appVersion, platform);
    }

    /** The start of a request's time limit in epoch milliseconds (a week back when it names none). */
    public static long parseLimit(String limitTime) {
        return UploadConfig.millisSince(limitTime);
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("time", time);
            json.put("level", level);
            json.put("value", value);
            json.put("content", content == null ? "" : content);
        } catch (JSONException e) {
            return "";
        }
        return json.toString();
    }
}
