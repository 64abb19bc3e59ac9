package unnamed;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the attachment list of a cached item: a JSON array, or an object holding it under
 * "attachments". Anything else gives no attachments.
 */
public class AttachmentParser {
    public final JSONArray attachments;

    public AttachmentParser(String json) {
        JSONArray parsed = null;
        if (!TextUtils.isEmpty(json)) {
            String text = json.trim();
            try {
                if (text.startsWith("[")) {
                    parsed = new JSONArray(text);
                } else if (text.startsWith("{")) {
                    parsed = new JSONObject(text).optJSONArray("attachments");
                }
            } catch (Exception e) {
                parsed = null;
            }
        }
        this.attachments = parsed;
    }

    public JSONArray getAttachments() {
        return attachments;
    }
}
