package unnamed;

/**
 * Told when the enterprise contacts have been synced. The directory sync tells its listeners as
 * SyncResultListeners (AccountController.syncContactsEntry), the server's change notice as these.
 */
public interface SyncContactsListener extends SyncResultListener {
    void onSync(boolean syncSuccess);

    @Override
    default void onResult(boolean success) {
        onSync(success);
    }
}
