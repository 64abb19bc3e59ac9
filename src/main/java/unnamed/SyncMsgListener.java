package unnamed;

/**
 * A listener under "LISTENER_UPDATE_LISTVIEW_AFTER_SYNC_MSG": reloads its list after a message sync.
 */
public interface SyncMsgListener {
    void onSyncFinished();
}
