package unnamed;

/**
 * Told when a message sync has finished; listeners register under
 * "LISTENER_UPDATE_LISTVIEW_AFTER_SYNC_MSG". Those with nothing to reload keep the default.
 */
public interface SyncListener {
    default void onSyncFinished() {
    }

    /** The contacts finished syncing. */
    default void onContactsSynced() {
    }

    /** The sync with num failed. */
    default void onSyncError(String num) {
    }
}
