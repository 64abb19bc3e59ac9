package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a log (Logan) request saves: the file it goes to, and the type, time and text of the entry.
 */
public class LoganRequestParams {
    public String filePath;
    public int type;
    public long time = System.currentTimeMillis();
    public String content;

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("time", time);
            json.put("content", content == null ? "" : content);
        } catch (JSONException e) {
            return "";
        }
        return json.toString();
    }
}
