package unnamed;

/**
 * Message content that acts at once when its message arrives (e.g. a popup).
 */
public interface ClickHandler {
    void handle();
}
