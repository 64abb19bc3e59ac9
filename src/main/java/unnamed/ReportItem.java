package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One report line: its kind, its content and when it was made (epoch ms).
 */
public class ReportItem {
    public ReportType type;
    public String content;
    public long time;

    public void setType(ReportType type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type == null ? 0 : type.getCode());
            json.put("content", content == null ? "" : content);
            json.put("time", time);
        } catch (JSONException e) {
            return "{}";
        }
        return json.toString();
    }
}
