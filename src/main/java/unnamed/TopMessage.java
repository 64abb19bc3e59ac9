package unnamed;

/**
 * The message pinned at the top of a chat (extension message type 176).
 */
public class TopMessage {
    public String threadId;
    public String msgId;
    public String title;
    public String content;
    public String url;
    public long time;
}
