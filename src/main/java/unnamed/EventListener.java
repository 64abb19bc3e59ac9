package unnamed;

/**
 * Marks a page that listens to app events through MyApplication's listener lists.
 */
public interface EventListener {
    void onContactChanged(String xml);

    void onFriendNotice(String uid);

    /** A new message came in; the page reloads what it shows of it. */
    void onNewMessageNotice(String xml);

    void onSwitchChanged(boolean on);

    /** The data behind the page was cleared. */
    void onCleared();
}
