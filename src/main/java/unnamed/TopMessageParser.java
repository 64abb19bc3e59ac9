package unnamed;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;

import java.util.HashMap;

/**
 * Reads a pinned message from its extension body (keys title, content, url); null when the body
 * carries none of them.
 */
public class TopMessageParser {

    public static TopMessage parse(String threadId, SIXmppMessage message) {
        if (message == null || message.textContent == null) {
            return null;
        }
        HashMap<String, String> map = OnconIMMessage.parseExtMsg(message.textContent);
        if (map == null || (map.get("title") == null && map.get("content") == null && map.get("url") == null)) {
            return null;
        }
        TopMessage top = new TopMessage();
        top.threadId = threadId;
        top.msgId = message.id;
        top.title = map.get("title");
        top.content = map.get("content");
        top.url = map.get("url");
        top.time = message.time;
        return top;
    }
}
