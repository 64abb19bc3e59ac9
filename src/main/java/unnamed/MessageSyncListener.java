package unnamed;

/**
 * A chat page that reloads its messages after a sync; it answers both sync-finished calls.
 */
public interface MessageSyncListener extends SyncListener, SyncMsgListener {
    void onMessagesSynced();

    @Override
    default void onSyncFinished() {
        onMessagesSynced();
    }
}
