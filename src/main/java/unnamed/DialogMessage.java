/*
 * Parses a JSON dialog-box payload carried in an IM message into plain fields. parseMessage
 * decodes the message body, keeps the parsed JSONObject and hands it to parseFields. parseFields
 * fills type and position and, when present, builds a Display2, which in turn may build an
 * Intent2. getText and getContent read only display.content, so they yield an empty string until
 * parsing has produced a display. Each parse step catches and logs its own errors and keeps
 * whatever fields were set before the failure.
 */
package unnamed;

import android.view.View;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;

import org.json.JSONObject;

public class DialogMessage extends MessageContent {
    public static final String EMPTY_STRING = "";
    public static final String DIALOG_BOX_TYPE = "dialogbox";
    public static final String WINDOW_TOP_RIGHT_POSITION = "window-top-right";
    public static final String DIALOG_MIDDLE_TIP_TYPE = "dialogbox-middle-tip";
    public String type;
    public String position;
    public Display2 display;
    public JSONObject json;

    @Override
    public String getText() {
        return getContent();
    }

    /**
     * Returns EMPTY_STRING when no "display" object was parsed; otherwise the content is passed
     * through StringUtils2.toDisplayText before it is returned.
     */
    @Override
    public String getContent() {
        return display == null ? EMPTY_STRING : StringUtils2.toDisplayText(display.content);
    }

    @Override
    public void parseMessage(SIXmppMessage message) {
        this.message = message;
        // The decoded body is stored back on the message itself, so later readers of the message
        // see the decoded text; the JSON parsing below works on that decoded copy.
        message.deTextContent = OnconIMMessage.de000MsgBody(message.textContent);
        try {
            this.json = new JSONObject(message.deTextContent);
            parseFields(json);
        } catch (Throwable e) {
            Log.error(e);
        }
    }

    /**
     * Missing keys become EMPTY_STRING rather than null. display is only assigned when its key
     * exists, so otherwise it stays null, or keeps a value from an earlier call.
     */
    public void parseFields(JSONObject json) {
        try {
            type = json.has("type") ? json.getString("type") : EMPTY_STRING;
            position = json.has("position") ? json.getString("position") : EMPTY_STRING;
            if (json.has("display")) {
                display = new Display2();
                display.parse(json.getJSONObject("display"));
            }
        } catch (Throwable e) {
            Log.error(e);
        }
    }

    @Override
    public void bindView(View messageContainer) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Non-static inner class, so each instance is bound to the DialogMessage that created it.
     */
    public class Display2 {
        public boolean enabled;
        public String title;
        public String content;
        public String image;
        public String sound;
        public String messageType;
        public Intent2 intent;

        public void parse(JSONObject jsonObject) {
            try {
                // enabled defaults to true when the key is absent, while every string field below
                // defaults to EMPTY_STRING.
                enabled = jsonObject.has("enabled") ? jsonObject.getBoolean("enabled") : true;
                title = jsonObject.has("title") ? jsonObject.getString("title") : EMPTY_STRING;
                content = jsonObject.has("content") ? jsonObject.getString("content") : EMPTY_STRING;
                image = jsonObject.has("image") ? jsonObject.getString("image") : EMPTY_STRING;
                sound = jsonObject.has("sound") ? jsonObject.getString("sound") : EMPTY_STRING;
                messageType = jsonObject.has("messageType") ? jsonObject.getString("messageType") : EMPTY_STRING;
                // An explicit JSON null for "intent" is treated like a missing key and leaves
                // intent null.
                if (jsonObject.has("intent") && !jsonObject.isNull("intent")) {
                    intent = new Intent2();
                    intent.parse(jsonObject.getJSONObject("intent"));
                }
            } catch (Throwable e) {
                Log.error(e);
            }
        }

        public class Intent2 {

            public String title;
            public String chatId;

            public void parse(JSONObject jsonObject) {
                try {
                    title = jsonObject.has("title") ? jsonObject.getString("title") : EMPTY_STRING;
                    chatId = jsonObject.has("chatId") ? jsonObject.getString("chatId") : EMPTY_STRING;
                } catch (Throwable e) {
                    Log.error(e);
                }
            }

        }
    }

}
