package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Writes a push message to bytes (UTF-8 JSON) and reads it back.
 */
public class PushMessageCodec {

    public static byte[] serialize(PushMessage packet) {
        JSONObject json = new JSONObject();
        try {
            json.put("event", packet.event == null ? -1 : packet.event.getValue());
            json.put("packageName", packet.packageName);
            json.put("appId", packet.appId);
            json.put("messageId", packet.messageId);
            json.put("content", packet.content);
            json.put("topic", packet.topic);
            json.put("alias", packet.alias);
            json.put("userAccount", packet.userAccount);
            json.put("extra", new JSONObject(packet.extra));
            return json.toString().getBytes("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static void deserialize(PushMessage packet, byte[] bytes) throws SessionException {
        try {
            JSONObject json = new JSONObject(new String(bytes, "UTF-8"));
            packet.event = ItemEvent.findByValue(json.optInt("event", -1));
            packet.packageName = json.optString("packageName", null);
            packet.appId = json.optString("appId", null);
            packet.messageId = json.optString("messageId", null);
            packet.content = json.optString("content", null);
            packet.topic = json.optString("topic", null);
            packet.alias = json.optString("alias", null);
            packet.userAccount = json.optString("userAccount", null);
            JSONObject extra = json.optJSONObject("extra");
            if (extra != null) {
                Iterator<String> keys = extra.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    packet.extra.put(key, extra.optString(key));
                }
            }
        } catch (JSONException e) {
            throw new SessionException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new SessionException(e);
        }
    }
}
