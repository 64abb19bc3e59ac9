package unnamed;

/**
 * A chat message as the search and message views show it: its text.
 */
public abstract class ChatMessage {
    public abstract String getText();
}
