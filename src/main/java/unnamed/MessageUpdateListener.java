package unnamed;

import com.ralreno.oncon.api.SIXmppMessage;

/**
 * Takes a changed message (e.g. its translation) into the shown list.
 */
public interface MessageUpdateListener {
    void updateMessage(SIXmppMessage message);

    default void onMessageUpdate(SIXmppMessage message) {
        updateMessage(message);
    }

    default void onMessageUpdated(SIXmppMessage message) {
        updateMessage(message);
    }
}
