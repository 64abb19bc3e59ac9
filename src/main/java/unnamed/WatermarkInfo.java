package unnamed;

import org.json.JSONObject;

/** A company's watermark setting for the signed-in user: asked by corpId, answered as JSON. */
public class WatermarkInfo {

    public String corpId;
    /** The answer's "data" object, as the server sent it. */
    public JSONObject data;

    public WatermarkInfo(String corpId) {
        this.corpId = corpId;
    }

    public void parseJson(JSONObject json) {
        this.data = json;
    }
}
